/*
 * Provides the two navigation actions from the connect-WiFi screen, one to manual WiFi entry and
 * one to the WiFi test, each carrying the pool id. A static factory creates the action. The
 * navigation library takes its resource id from getActionId and its Bundle from getArguments. Each
 * instance keeps the id boxed in its own public map, and every accessor, equals, hashCode and
 * toString read from that map.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoInitConnectWifiDirections {
  @NonNull
  public static ToWifiManualAction toWifiManual(int poolId) {
    return new ToWifiManualAction(poolId);
  }

  @NonNull
  public static ToTestWifiAction toTestWifi(int poolId) {
    return new ToTestWifiAction(poolId);
  }

  public static class ToWifiManualAction implements NavDirections {
    /**
     * Key "poolId" is always put by the constructor. Readers cast the entry straight back to int.
     */
    public final HashMap arguments = new HashMap();

    public ToWifiManualAction(int poolId) {
      arguments.put("poolId", poolId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // The Bundle is rebuilt on each call from the map, so a later change to the map shows up in
      // the next bundle.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __outBundle.putInt("poolId", poolId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_IcoInitConnectWifiFragment_to_connectIcoToWifiManual;
    }

    public int getPoolId() {
      // Unboxing a missing entry throws NullPointerException, so this relies on the constructor's
      // put still being in place.
      return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToWifiManualAction.class != object.getClass()) {
          return false;
      }
      ToWifiManualAction that = (ToWifiManualAction) object;
      // Compares key presence first, then the unboxed ids, then the action ids, which are fixed
      // per class.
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
      // Example: poolId 12 gives 31 + 12 = 43, and 43 * 31 = 1333 before the action id is added.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitConnectWifiFragmentToConnectIcoToWifiManual(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Identical in structure to ToWifiManualAction apart from the destination id and the toString
   * label.
   */
  public static class ToTestWifiAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToTestWifiAction(int poolId) {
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
      return R.id.action_IcoInitConnectWifiFragment_to_IcoInitTestWifiFragment;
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
      if (object == null || ToTestWifiAction.class != object.getClass()) {
          return false;
      }
      ToTestWifiAction that = (ToTestWifiAction) object;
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
      return "ActionIcoInitConnectWifiFragmentToIcoInitTestWifiFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
