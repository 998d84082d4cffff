/*
 * Provides the two navigation actions that leave the connect-BLE screen, toward the
 * before-swimming screen and the firmware update screen, and both carry the pool id. A static
 * factory builds each action. The navigation library then reads getActionId for the destination
 * and getArguments for a Bundle holding the int under "poolId". The id lives boxed in a public
 * per-instance map that getArguments, getPoolId, equals, hashCode and toString all read, so the
 * map must keep that entry for the getters to work.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoInitConnectBleDirections {
  @NonNull
  public static ToBeforeSwimmingAction toBeforeSwimming(int poolId) {
    return new ToBeforeSwimmingAction(poolId);
  }

  @NonNull
  public static ToFirmwareUpdateAction toFirmwareUpdate(int poolId) {
    return new ToFirmwareUpdateAction(poolId);
  }

  public static class ToBeforeSwimmingAction implements NavDirections {
    /**
     * Filled once by the constructor. Later readers unbox from it, so removing the entry makes
     * getPoolId, equals and hashCode throw.
     */
    public final HashMap arguments = new HashMap();

    public ToBeforeSwimmingAction(int poolId) {
      arguments.put("poolId", poolId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // Copies the boxed id into a fresh Bundle with putInt. Nothing is put when the key is
      // absent, so the receiving side then sees no "poolId".
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __outBundle.putInt("poolId", poolId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_IcoInitConnectBleFragment_to_icoInitBeforeSwimmingFragment;
    }

    public int getPoolId() {
      return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToBeforeSwimmingAction.class != object.getClass()) {
          return false;
      }
      ToBeforeSwimmingAction that = (ToBeforeSwimmingAction) object;
      // Both sides must agree on whether the key is present before the ids are compared through
      // unboxing.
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
      // Example: poolId 0 gives 31 * 1 + 0 = 31, then 31 * 31 = 961 plus the action id.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitConnectBleFragmentToIcoInitBeforeSwimmingFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Mirrors ToBeforeSwimmingAction with a different action resource id. equals still rejects the
   * other class even for the same pool id.
   */
  public static class ToFirmwareUpdateAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToFirmwareUpdateAction(int poolId) {
      arguments.put("poolId", poolId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __outBundle.putInt("poolId", poolId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_IcoInitConnectBleFragment_to_icoFirmwareUpdateFragment;
    }

    public int getPoolId() {
      return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToFirmwareUpdateAction.class != object.getClass()) {
          return false;
      }
      ToFirmwareUpdateAction that = (ToFirmwareUpdateAction) object;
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
      return "ActionIcoInitConnectBleFragmentToIcoFirmwareUpdateFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
