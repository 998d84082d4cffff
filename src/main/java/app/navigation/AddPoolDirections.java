/*
 * Builds the two navigation actions that leave the add-pool screen, each carrying a pool id as its
 * only argument. A caller gets an action from a static factory, and the navigation library then
 * reads its action id and its arguments bundle. The int id is held boxed in a per-instance map and
 * copied into a fresh Bundle on each getArguments call. equals, hashCode and toString work from
 * that same map plus the action resource id.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class AddPoolDirections {
  @NonNull
  public static ToSpaCreateAction toSpaCreate(int poolId) {
    return new ToSpaCreateAction(poolId);
  }

  @NonNull
  public static ToAddSharedAction toAddShared(int poolId) {
    return new ToAddSharedAction(poolId);
  }

  public static class ToSpaCreateAction implements NavDirections {
    /**
     * Holds the pool id boxed under the key "poolId". The field is public and mutable, so every
     * reader below goes through the map rather than through a separate int.
     */
    public final HashMap arguments = new HashMap();

    public ToSpaCreateAction(int poolId) {
      arguments.put("poolId", poolId);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changing the returned bundle does not touch this
      // action. The key check lets the bundle come out empty if the entry has been removed.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __outBundle.putInt("poolId", poolId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_addPoolFragment_to_poolSpaCreateFragment;
    }

    public int getPoolId() {
      // The cast unboxes the stored Integer. If the "poolId" entry were removed, the unboxing
      // would throw NullPointerException.
      return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToSpaCreateAction.class != object.getClass()) {
          return false;
      }
      ToSpaCreateAction that = (ToSpaCreateAction) object;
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
      // Example: poolId 5 gives 31 * 1 + 5 = 36, then 31 * 36 = 1116 plus the action id. This
      // matches equals, which compares the same two values.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAddPoolFragmentToPoolSpaCreateFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Same shape as ToSpaCreateAction and differs only in the action resource id. Equal pool ids in
   * the two classes are still unequal, because equals requires the same class.
   */
  public static class ToAddSharedAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToAddSharedAction(int poolId) {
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
      return R.id.action_addPoolFragment_to_addSharedFragment;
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
      if (object == null || ToAddSharedAction.class != object.getClass()) {
          return false;
      }
      ToAddSharedAction that = (ToAddSharedAction) object;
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
      return "ActionAddPoolFragmentToAddSharedFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
