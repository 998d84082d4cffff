/*
 * Packages a pool ID for one navigation action in a form the AndroidX Navigation component can
 * use. The static factory builds the action, and the constructor stores the ID in a map under
 * "poolId". getArguments copies that ID into a Bundle and getActionId names the action; a
 * NavController reads both values when navigating. equals and hashCode compare the pool ID and
 * action ID, so two actions built from the same ID are interchangeable.
 */
package app.ico.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoInitBeforeSwimmingDirections {
  @NonNull
  public static BeforeSwimmingToLetsGoAction withPoolId(int poolId) {
    return new BeforeSwimmingToLetsGoAction(poolId);
  }

  public static class BeforeSwimmingToLetsGoAction implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the constructor puts the pool ID here, so
     * getPoolId's unboxing finds a value.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public BeforeSwimmingToLetsGoAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only keys present in the map are copied, so the Bundle holds exactly the arguments set,
      // here one int.
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_icoInitBeforeSwimmingFragment_to_icoInitLetsGoSwimmingFragment;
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
      if (object != null && BeforeSwimmingToLetsGoAction.class == object.getClass()) {
        BeforeSwimmingToLetsGoAction that = (BeforeSwimmingToLetsGoAction) object;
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
      // A 31-multiplier fold: poolId 5 and action ID A give 31 * (31 + 5) + A = 1116 + A, wrapping
      // on int overflow.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitBeforeSwimmingFragmentToIcoInitLetsGoSwimmingFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
