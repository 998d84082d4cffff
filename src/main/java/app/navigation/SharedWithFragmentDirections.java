/*
 * Builds the single navigation action from the shared-with fragment to the pool sharing fragment.
 * The factory wraps a pool id in ActionToSharePoolFragment, which keeps it in a HashMap.
 * getArguments exposes it as a Bundle int under "poolId", and getActionId supplies the action.
 * equals and hashCode rely on the pool id and action id together.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess","unused"})
public class SharedWithFragmentDirections {
  @NonNull
  public static ActionToSharePoolFragment toSharePoolFragment(int poolId) {
    return new ActionToSharePoolFragment(poolId);
  }

  // Its only argument, "poolId", is stored once as a boxed Integer by the constructor.
  public static class ActionToSharePoolFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToSharePoolFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        // Uses the same key that getPoolId reads from the map, so the destination sees the same
        // value under "poolId".
        int poolId = (Integer) arguments.get("poolId");
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_sharedWithFragment_to_sharePoolFragment;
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
      ActionToSharePoolFragment that = (ActionToSharePoolFragment) object;
      // Key presence is compared before the values, so getPoolId below is only reached once both
      // sides agree on it.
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
      // For poolId 5 the running value becomes 31+5 = 36, and the hash is 1116 + actionId.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSharedWithFragmentToSharePoolFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }
}
