/*
 * Provides two navigation requests out of the admin settings screen. One needs no arguments and
 * uses ActionOnlyNavDirections. The other, SharePoolAction, carries the pool id. That action keeps
 * poolId in a public map, copies it into a Bundle as an int in getArguments, and bases equals,
 * hashCode and toString on the pool id and its action id.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class SettingsAdminDirections {
    @NonNull
    public static NavDirections actionToCoverflow() {
        // Returns a fresh ActionOnlyNavDirections whose Bundle is empty, so the destination
        // receives no pool id from this route.
        return new ActionOnlyNavDirections(R.id.action_settingsAdminFragment_to_coverflowFragment);
    }

    @NonNull
    public static SharePoolAction toSharePool(int poolId) {
        return new SharePoolAction(poolId);
    }

    public static class SharePoolAction implements NavDirections {
        /**
         * Holds poolId as a boxed Integer. getPoolId casts and unboxes it, so the value must stay
         * an Integer.
         */
        public final HashMap arguments = new HashMap();

        public SharePoolAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Skips poolId if the key has been removed, and returns an empty Bundle instead of
            // throwing.
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsAdminFragment_to_sharePoolFragment;
        }

        public int getPoolId() {
            // Throws NullPointerException on unboxing if poolId is no longer in the map.
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SharePoolAction.class == object.getClass()) {
                SharePoolAction that = (SharePoolAction) object;
                if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                    return false;
                } else if (this.getPoolId() != that.getPoolId()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int __result = 1;
            // For poolId 8: 31+8 = 39, then 31*39 = 1209 plus the action id. Int overflow wraps.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsAdminFragmentToSharePoolFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }
}
