/*
 * Wraps the navigation action from the launching screen to a settings screen, carrying one int
 * pool ID. withPoolId builds the action, and the constructor stores the ID in a map under
 * "poolId". getArguments turns that map into the Bundle that a NavController passes on, together
 * with the action ID from getActionId.
 */
package app.ico.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoLaunchingDirections {
  @NonNull
  public static LaunchingToSettingsAction withPoolId(int poolId) {
    return new LaunchingToSettingsAction(poolId);
  }

  public static class LaunchingToSettingsAction implements NavDirections {
    /**
     * Holds the boxed pool ID under "poolId"; getPoolId and getArguments both read this entry.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public LaunchingToSettingsAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      // Resource ID of the action in the navigation graph; it also takes part in equals and
      // hashCode.
      return R.id.action_icoLaunchingFragment_to_settingsFragment2;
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
      if (object != null && LaunchingToSettingsAction.class == object.getClass()) {
        LaunchingToSettingsAction that = (LaunchingToSettingsAction) object;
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
      // With poolId 7 and action ID A the hash is 31 * 38 + A = 1178 + A.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Label shows both values, so poolId 7 prints as ...(actionId=<id>){poolId=7}.
      return "ActionIcoLaunchingFragmentToSettingsFragment2(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
