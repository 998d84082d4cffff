/*
 * Builds the navigation requests leaving the details container: one to the pool weather screen
 * carrying a poolId, one to the coverflow screen with no arguments. The poolId action keeps its
 * argument in a map, copies it into a fresh Bundle whenever the navigator asks, and compares by
 * action id and poolId.
 */
package pool.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class DetailsContainerDirections {
    @NonNull
    public static DetailsContainerToPoolWeatherAction toPoolWeather(int poolId) {
        return new DetailsContainerToPoolWeatherAction(poolId);
    }

    @NonNull
    public static NavDirections toCoverflow() {
        // ActionOnlyNavDirections carries only the action id, so the destination receives an empty
        // argument bundle.
        return new ActionOnlyNavDirections(R.id.action_detailsContainerFragment_to_coverflowFragment);
    }

    /**
     * Pairs the weather action id with a poolId; the value lives in the public map under the key
     * the destination reads.
     */
    public static class DetailsContainerToPoolWeatherAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public DetailsContainerToPoolWeatherAction(int poolId) {
            // The int is boxed to Integer here and unboxed by getPoolId and getArguments.
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The constructor always stores the key, so this guard only skips it if outside code
            // removed it from the public map.
            if (this.arguments.containsKey("poolId")) {
                bundle.putInt("poolId", ((Integer) this.arguments.get("poolId")).intValue());
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_detailsContainerFragment_to_poolWeatherFragment2;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || DetailsContainerToPoolWeatherAction.class != object.getClass()) {
                return false;
            }
            DetailsContainerToPoolWeatherAction that = (DetailsContainerToPoolWeatherAction) object;
            if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            // Both the poolId and the action id must match; the action id is the same constant for
            // every instance of this class.
            if (getPoolId() == that.getPoolId() && getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // Example: poolId 5 gives (5 + 31) * 31 = 1116, plus the action id.
            return ((getPoolId() + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionDetailsContainerFragmentToPoolWeatherFragment2(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
        }
    }
}
