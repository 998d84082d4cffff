/*
 * Builds the navigation actions that leave the pool settings container: one to the pool products
 * screen and one to the shared-with screen, each carrying a pool id, plus an argument-less action
 * to the coverflow screen. Each of the two argument-carrying classes stores its id in a map,
 * reports its destination through getActionId and turns the map into a Bundle through
 * getArguments, which navigation reads when the action is followed. Their equality and hash cover
 * both the id and the action id.
 */
package app.pool.container;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class PoolSettingContainerFragmentDirections {
    @NonNull
    public static ActionPoolSettingToPoolProductsAction actionToPoolProducts(int poolId) {
        return new ActionPoolSettingToPoolProductsAction(poolId);
    }

    @NonNull
    public static ActionPoolSettingToSharedWithAction actionToSharedWith(int poolId) {
        return new ActionPoolSettingToSharedWithAction(poolId);
    }

    @NonNull
    public static NavDirections actionToCoverflowFragment() {
        return new ActionOnlyNavDirections(R.id.action_poolSettingContainerFragment_to_coverflowFragment);
    }

    /**
     * Pairs the resource id of the transition to the products screen with its poolId argument.
     */
    public static class ActionPoolSettingToPoolProductsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ActionPoolSettingToPoolProductsAction(int poolId) {
            // The constructor always sets poolId, so getPoolId and getArguments always find it on
            // instances built here.
            this.arguments.put("poolId", Integer.valueOf(poolId));
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The Bundle key must match the key the receiving screen reads, here "poolId", as
            // SharePoolFragmentArgs.fromBundle does.
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_poolSettingContainerFragment_to_poolProductsFragment;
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
            if (object == null || ActionPoolSettingToPoolProductsAction.class != object.getClass()) {
                return false;
            }
            ActionPoolSettingToPoolProductsAction that = (ActionPoolSettingToPoolProductsAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // Comparing action ids keeps actions with the same pool id but different destinations
            // distinct.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPoolId());
            // For pool id 2 and action id A the hash is 31 * (31 + 2) + A = 1023 + A.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The action id is placed ahead of the argument list so that logged actions can be
            // told apart.
            return "ActionPoolSettingContainerFragmentToPoolProductsFragment(actionId=" + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }

    /**
     * Mirrors the products action with the shared-with destination; the Bundle layout is
     * identical, so only getActionId tells the two apart.
     */
    public static class ActionPoolSettingToSharedWithAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ActionPoolSettingToSharedWithAction(int poolId) {
            this.arguments.put("poolId", Integer.valueOf(poolId));
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_poolSettingContainerFragment_to_sharedWithFragment;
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
            if (object == null || ActionPoolSettingToSharedWithAction.class != object.getClass()) {
                return false;
            }
            ActionPoolSettingToSharedWithAction that = (ActionPoolSettingToSharedWithAction) object;
            // Same checks in the same order as the products action: key presence, then id, then
            // action id.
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
            result = 31 * result + (getPoolId());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPoolSettingContainerFragmentToSharedWithFragment(actionId=" + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }
}
