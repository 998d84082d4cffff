/*
 * Defines two navigation actions that leave the same screen, each carrying a pool ID: one goes to
 * a finish step and one to a Wi-Fi connection step. The static factories withPoolId and
 * withPoolIdForWifi choose which action is built, and both store the ID in a per-instance map
 * under "poolId". A NavController reads getActionId for the destination and getArguments for the
 * Bundle it hands over. The two classes share one structure and differ only in action resource ID
 * and toString label. Because equals requires identical classes, a finish action never equals a
 * Wi-Fi action with the same pool ID.
 */
package app.ico.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoInitLetsGoSwimmingDirections {
  @NonNull
  public static LetsGoToFinishAction withPoolId(int poolId) {
    return new LetsGoToFinishAction(poolId);
  }

  @NonNull
  public static LetsGoToConnectWifiAction withPoolIdForWifi(int poolId) {
    return new LetsGoToConnectWifiAction(poolId);
  }

  public static class LetsGoToFinishAction implements NavDirections {
    /**
     * Map from argument name to boxed value; the constructor fills it, so each instance holds
     * "poolId".
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public LetsGoToFinishAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Copies the pool ID as an int, so the receiving screen can read it back with
      // Bundle.getInt("poolId").
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_icoInitLetsGoSwimmingFragment_to_icoFinishInit;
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
      // Exact class match rather than instanceof, so subclasses never compare equal.
      if (object != null && LetsGoToFinishAction.class == object.getClass()) {
        LetsGoToFinishAction that = (LetsGoToFinishAction) object;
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
      // For poolId 2 and action ID A the result is 31 * 33 + A = 1023 + A.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitLetsGoSwimmingFragmentToIcoFinishInit(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  public static class LetsGoToConnectWifiAction implements NavDirections {
    /**
     * Same single-entry map as in LetsGoToFinishAction, keyed "poolId".
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public LetsGoToConnectWifiAction(int poolId) {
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
      return R.id.action_icoInitLetsGoSwimmingFragment_to_IcoInitConnectWifiFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Unboxes the Integer the constructor stored.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && LetsGoToConnectWifiAction.class == object.getClass()) {
        LetsGoToConnectWifiAction that = (LetsGoToConnectWifiAction) object;
        if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
          return false;
        }
        // Pool IDs are compared as primitive ints after unboxing.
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
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitLetsGoSwimmingFragmentToIcoInitConnectWifiFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
