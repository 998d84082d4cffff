/*
 * Builds the NavDirections for the five navigation actions that start at the remote control
 * fragment, each carrying one pool id. Each static factory wraps its int in an action object that
 * stores it in a HashMap. The navigation component reads getActionId for the target and
 * getArguments for a Bundle holding the id under "poolId". equals and hashCode combine the pool id
 * with the action id, so two objects match only for the same action class, action and pool.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess","unused"})
public class RemoteControlFragmentDirections {
  @NonNull
  public static ActionToIcoFirmwareUpdateFragment toIcoFirmwareUpdateFragment(int poolId) {
    return new ActionToIcoFirmwareUpdateFragment(poolId);
  }

  @NonNull
  public static ActionToIcoInitConnectWifiFragment toIcoInitConnectWifiFragment(int poolId) {
    return new ActionToIcoInitConnectWifiFragment(poolId);
  }

  @NonNull
  public static ActionToIcoInitTestWifiFragment toIcoInitTestWifiFragment(int poolId) {
    return new ActionToIcoInitTestWifiFragment(poolId);
  }

  @NonNull
  public static ActionToOrpCalibrationFragment toOrpCalibrationFragment(int poolId) {
    return new ActionToOrpCalibrationFragment(poolId);
  }

  @NonNull
  public static ActionToPhCalibrationFragment toPhCalibrationFragment(int poolId) {
    return new ActionToPhCalibrationFragment(poolId);
  }

  // Firmware update action. The constructor stores its single argument once, as a boxed Integer
  // under "poolId".
  public static class ActionToIcoFirmwareUpdateFragment implements NavDirections {
    /**
     * The map is raw-typed and public. getPoolId and getArguments both cast the "poolId" entry
     * back to Integer, so only an Integer may be stored there.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToIcoFirmwareUpdateFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each call builds a new Bundle. The key check leaves the Bundle empty if "poolId" has been
      // removed from the public map.
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_remoteControlFragment_to_icoFirmwareUpdateFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Unboxes the stored Integer. The constructor always stores one, so a freshly built action
      // never yields null here.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToIcoFirmwareUpdateFragment that = (ActionToIcoFirmwareUpdateFragment) object;
      // Key presence is compared first, then the pool id values, then the action id.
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

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the usual 31-multiplier combination. For poolId 2, result becomes 31*1+2 = 33, then
      // 31*33 + actionId = 1023 + actionId.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The debug text names both ends of the action, e.g. actionId, then {poolId=7}.
      return "ActionRemoteControlFragmentToIcoFirmwareUpdateFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }

  // Same shape as the firmware update action; only the action id it returns and its toString label
  // differ.
  public static class ActionToIcoInitConnectWifiFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToIcoInitConnectWifiFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        // The cast and auto-unboxing turn the stored Integer into an int. putInt stores it as a
        // primitive, so the destination reads it with getInt under the same key.
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_remoteControlFragment_to_IcoInitConnectWifiFragment;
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
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToIcoInitConnectWifiFragment that = (ActionToIcoInitConnectWifiFragment) object;
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      // Objects built through the constructor always both hold the key, so in practice equality is
      // decided by this pool id comparison and the action id check.
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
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
      return "ActionRemoteControlFragmentToIcoInitConnectWifiFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }

  // Also shares the firmware update action's structure, differing only in its action id and label.
  public static class ActionToIcoInitTestWifiFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToIcoInitTestWifiFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      // The value is a generated R.id constant. Because equals and hashCode both use it, two
      // different actions with the same pool id never compare equal.
      return R.id.action_remoteControlFragment_to_IcoInitTestWifiFragment;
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
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToIcoInitTestWifiFragment that = (ActionToIcoInitTestWifiFragment) object;
      // Prevents an object missing "poolId" from being compared by value with one that has it.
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

    @Override
    public int hashCode() {
      int result = 1;
      // Consistent with equals: objects that are equal share both poolId and actionId, the only
      // inputs to this hash.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRemoteControlFragmentToIcoInitTestWifiFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }

  // Another copy of the same pattern, differing from the others only in the action id and label.
  public static class ActionToOrpCalibrationFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToOrpCalibrationFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_remoteControlFragment_to_orpCalibrationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // If "poolId" were removed from the public map, the cast would unbox null and throw
      // NullPointerException.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToOrpCalibrationFragment that = (ActionToOrpCalibrationFragment) object;
      // Key presence is checked before the unboxing calls below, which need the key to be present.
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

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRemoteControlFragmentToOrpCalibrationFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }

  // Last of the five actions; again only the action id and label distinguish it.
  public static class ActionToPhCalibrationFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToPhCalibrationFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      // Copies the pool id into the Bundle under the same key that getPoolId reads from the map.
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_remoteControlFragment_to_phCalibrationFragment;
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
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToPhCalibrationFragment that = (ActionToPhCalibrationFragment) object;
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

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getPoolId();
      // For poolId 0 the first step leaves 31, so the hash is 961 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label names this action's source and target, followed by the stored pool id.
      return "ActionRemoteControlFragmentToPhCalibrationFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }
}
