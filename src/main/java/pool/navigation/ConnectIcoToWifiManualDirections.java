/*
 * Builds the navigation request from the manual Wi-Fi connection screen to the Wi-Fi test screen,
 * carrying the poolId as an int argument. The value is kept in a map and copied into a new Bundle
 * each time the navigator asks; equality and hashing use both the poolId and the action id.
 */
package pool.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class ConnectIcoToWifiManualDirections {
    @NonNull
    public static ConnectIcoToWifiManualAction toIcoInitTestWifi(int poolId) {
        return new ConnectIcoToWifiManualAction(poolId);
    }

    /**
     * Pairs the Wi-Fi test action id with a poolId held in the public map under the key the
     * destination reads.
     */
    public static class ConnectIcoToWifiManualAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ConnectIcoToWifiManualAction(int poolId) {
            // The int is boxed to Integer here and unboxed again by getPoolId and getArguments.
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
            return R.id.action_connectIcoToWifiManual_to_IcoInitTestWifiFragment;
        }

        public int getPoolId() {
            // Unboxes the stored Integer; it throws NullPointerException if the key was removed
            // from the map.
            return (Integer) this.arguments.get("poolId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ConnectIcoToWifiManualAction.class != object.getClass()) {
                return false;
            }
            ConnectIcoToWifiManualAction that = (ConnectIcoToWifiManualAction) object;
            // Key presence is compared first, so the getPoolId calls that follow only run when
            // both sides hold the key.
            if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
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
            return "ActionConnectIcoToWifiManualToIcoInitTestWifiFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
        }
    }
}
