/*
 * Builds the one navigation action from the WiFi test screen to the finish step, carrying the pool
 * id boxed in a per-instance map. getArguments copies that id into a new Bundle under "poolId" for
 * the navigation library. equals, hashCode and toString read the same map alongside the fixed
 * action resource id.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoInitTestWifiDirections {
  @NonNull
  public static ToFinishInitAction toFinishInit(int poolId) {
    return new ToFinishInitAction(poolId);
  }

  public static class ToFinishInitAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToFinishInitAction(int poolId) {
      arguments.put("poolId", poolId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // When the key has been removed, an empty Bundle is returned instead of failing.
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __outBundle.putInt("poolId", poolId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_IcoInitTestWifiFragment_to_icoFinishInit;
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
      if (object == null || ToFinishInitAction.class != object.getClass()) {
          return false;
      }
      ToFinishInitAction that = (ToFinishInitAction) object;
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
      // Example: poolId 3 gives 31 + 3 = 34, then 34 * 31 = 1054 plus the action id. Equal actions
      // share both inputs and so share the hash.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionIcoInitTestWifiFragmentToIcoFinishInit(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
