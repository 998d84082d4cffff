/*
 * Describes the navigation action from the UUID association screen to the launching screen,
 * carrying a pool ID and a launching step. withPoolId sets only the pool ID. getArguments takes
 * the step from the public arguments map if a caller has put one there, and otherwise writes
 * IcoLaunchingStep.firstIcoConnection. The Bundle keys "step" and "poolId" are the ones
 * IcoLaunchingFragmentArgs.fromBundle reads on the receiving side. equals and hashCode include the
 * step, the pool ID and the action ID.
 */
package app.ico.navigation.connect;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep;

import java.io.Serializable;
import java.util.HashMap;

public class AssociateUuidDirections {
  @NonNull
  public static AssociateUuidToLaunchingAction withPoolId(int poolId) {
    return new AssociateUuidToLaunchingAction(poolId);
  }

  public static class AssociateUuidToLaunchingAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public AssociateUuidToLaunchingAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A stored step is written as a Parcelable when the type supports it and as a Serializable
      // otherwise; a null step takes the putParcelable branch and is stored as a null entry.
      if (arguments.containsKey("step")) {
        IcoLaunchingStep step = (IcoLaunchingStep) arguments.get("step");
        if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class) || step == null) {
          __result.putParcelable("step", (Parcelable) Parcelable.class.cast(step));
        } else if (Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
          __result.putSerializable("step", (Serializable) Serializable.class.cast(step));
        } else {
          throw new UnsupportedOperationException(IcoLaunchingStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Without a stored step, the default firstIcoConnection is written with putSerializable,
        // which passes the Parcelable-or-Serializable check in fromBundle.
        __result.putSerializable("step", IcoLaunchingStep.firstIcoConnection);
      }
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_icoInitAssociateUuidFragment_to_icoLaunchingFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public IcoLaunchingStep getStep() {
      return (IcoLaunchingStep) arguments.get("step");
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && AssociateUuidToLaunchingAction.class == object.getClass()) {
        AssociateUuidToLaunchingAction that = (AssociateUuidToLaunchingAction) object;
        if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
          return false;
        }
        // Null-safe comparison: two null steps count as equal, and a null on only one side does
        // not.
        if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
          return false;
        }
        if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
          return false;
        }
        if (getPoolId() != that.getPoolId()) {
          return false;
        }
        if (getActionId() != that.getActionId()) {
          return false;
        }
        return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With step hash h, poolId p and action ID A the result is 31 * (31 * (31 + h) + p) + A; for
      // h 0 and p 1 that is 31 * 962 + A = 29822 + A.
      result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitAssociateUuidFragmentToIcoLaunchingFragment(actionId=" + getActionId() + "){"
          + "step=" + getStep()
          + ", poolId=" + getPoolId()
          + "}";
    }
  }
}
