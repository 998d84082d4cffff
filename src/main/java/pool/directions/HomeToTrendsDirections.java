/*
 * Builds the navigation request from home to the trends screen, carrying a required poolId and an
 * optional trendPosition. Values are kept in a map and copied into a new Bundle on each
 * getArguments call; an unset trendPosition is written as 0, so the destination always finds both
 * keys. Equality tracks whether trendPosition was set explicitly, while the getters and hashCode
 * see only the value.
 */
package pool.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class HomeToTrendsDirections {
    @NonNull
    public static HomeToTrendsAction toTrends(int poolId) {
        return new HomeToTrendsAction(poolId);
    }

    /**
     * Navigation request whose arguments can be adjusted after construction through chained
     * setters before it is handed to the navigator.
     */
    public static class HomeToTrendsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public HomeToTrendsAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @NonNull
        public HomeToTrendsAction setTrendPosition(int trendPosition) {
            // Returns this so the call can be chained onto toTrends(poolId).
            this.arguments.put("trendPosition", trendPosition);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                bundle.putInt("poolId", ((Integer) this.arguments.get("poolId")).intValue());
            }
            if (this.arguments.containsKey("trendPosition")) {
                bundle.putInt("trendPosition", ((Integer) this.arguments.get("trendPosition")).intValue());
            } else {
                // An unset position is still written, as 0, so the receiving screen never sees the
                // key missing.
                bundle.putInt("trendPosition", 0);
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_homeFragment_to_trendsFragment;
        }

        public int getPoolId() {
            // Unboxes the stored Integer; it throws NullPointerException if the key was removed
            // from the public map.
            return (Integer) this.arguments.get("poolId");
        }

        /**
         * Reads the stored value, or the bundle default of 0 when setTrendPosition
         * has not been called.
         */
        public int getTrendPosition() {
            Object trendPosition = this.arguments.get("trendPosition");
            return trendPosition != null ? (Integer) trendPosition : 0;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || HomeToTrendsAction.class != object.getClass()) {
                return false;
            }
            HomeToTrendsAction that = (HomeToTrendsAction) object;
            if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            // An explicitly set 0 and an unset position both read as 0, yet the presence check
            // makes those two actions unequal.
            if (getPoolId() == that.getPoolId() && this.arguments.containsKey("trendPosition") == that.arguments.containsKey("trendPosition") && getTrendPosition() == that.getTrendPosition() && getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // Example: poolId 2, trendPosition 3 gives ((33 * 31) + 3) * 31 = 31806, plus the
            // action id; set and unset 0 hash alike, which equals allows.
            return ((((getPoolId() + 31) * 31) + getTrendPosition()) * 31) + getActionId();
        }

        public String toString() {
            return "ActionHomeFragmentToTrendsFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + ", trendPosition=" + getTrendPosition() + "}";
        }
    }
}
