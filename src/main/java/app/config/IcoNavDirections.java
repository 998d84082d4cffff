/*
 * Navigation directions for four global actions that each carry one int pool id. Each static
 * factory wraps the id in a NavDirections class, which exposes an action id and a Bundle as that
 * interface requires; getArguments copies the id from the public arguments map into the Bundle
 * under the key poolId. The four inner classes share the same code and differ only in class name
 * and action id, so a change to one has to be repeated in the other three.
 */
package app.config;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class IcoNavDirections {

    /**
     * Each factory builds a new object per call; two calls with the same id give objects that are
     * equal by equals but are different instances.
     */
    @NonNull
    public static ActionGlobalIcoInitBeforeSwimmingFragment toBeforeSwimming(int poolId) {
        return new ActionGlobalIcoInitBeforeSwimmingFragment(poolId);
    }

    @NonNull
    public static ActionGlobalIcoInitConnectBleFragment toConnectBle(int poolId) {
        return new ActionGlobalIcoInitConnectBleFragment(poolId);
    }

    @NonNull
    public static ActionGlobalIcoInitConnectWifiFragment toConnectWifi(int poolId) {
        return new ActionGlobalIcoInitConnectWifiFragment(poolId);
    }

    @NonNull
    public static ActionGlobalIcoFinishInit toIcoFinishInit(int poolId) {
        return new ActionGlobalIcoFinishInit(poolId);
    }

    /**
     * Holds the pool id in a raw HashMap keyed by the string poolId, boxed to Integer by the
     * constructor.
     */
    public static class ActionGlobalIcoInitBeforeSwimmingFragment implements NavDirections {
        /**
         * Public and mutable: anything that removes poolId from it changes what getArguments,
         * equals and getPoolId see.
         */
        public final HashMap arguments = new HashMap();

        public ActionGlobalIcoInitBeforeSwimmingFragment(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The key is present unless it was removed from the public map; if it is missing the
            // Bundle is returned empty.
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_icoInitBeforeSwimmingFragment;
        }

        public int getPoolId() {
            // Unboxes the stored Integer; if poolId was removed, get returns null and the unboxing
            // throws NullPointerException.
            return (Integer) arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // getClass rather than instanceof, so only objects of exactly this class can be equal.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalIcoInitBeforeSwimmingFragment that = (ActionGlobalIcoInitBeforeSwimmingFragment) object;
            // Differing key presence returns false before getPoolId is reached; if both maps lack
            // the key, the getPoolId calls below still throw.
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
            // Example: poolId 5 gives 31*1+5 = 36, then 36*31 = 1116 plus the action id. Objects
            // equal by equals share pool id and action id, so they share this hash.
            result = (31 * result) + getPoolId();
            result = (31 * result) + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Yields text such as ActionGlobalIcoInitBeforeSwimmingFragment(actionId=<resource
            // id>){poolId=5}.
            return "ActionGlobalIcoInitBeforeSwimmingFragment(actionId=" + getActionId() + "){" +
                    "poolId=" + getPoolId() +
                    "}";
        }
    }

    /**
     * Same behavior as ActionGlobalIcoInitBeforeSwimmingFragment; because equals checks the exact
     * class, instances of the two never compare equal even with the same pool id.
     */
    public static class ActionGlobalIcoInitConnectBleFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionGlobalIcoInitConnectBleFragment(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // This resource id is what sets this class apart from the other three; equals and
            // hashCode both include it.
            return R.id.action_global_IcoInitConnectBleFragment;
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalIcoInitConnectBleFragment that = (ActionGlobalIcoInitConnectBleFragment) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            // Compared as unboxed ints through getPoolId, so two maps holding distinct but equal
            // Integer objects still match.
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
            // Same 31-based combination as the other classes; two of them holding the same pool id
            // hash differently only if their action ids differ.
            result = (31 * result) + getPoolId();
            result = (31 * result) + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalIcoInitConnectBleFragment(actionId=" + getActionId() + "){" +
                    "poolId=" + getPoolId() +
                    "}";
        }
    }

    /**
     * Same layout as the other three classes apart from its class name and action id.
     */
    public static class ActionGlobalIcoInitConnectWifiFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionGlobalIcoInitConnectWifiFragment(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("poolId")) {
                // Stored as Integer in the map and written to the Bundle as a primitive int under
                // the same key.
                int poolId = (Integer) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_IcoInitConnectWifiFragment;
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalIcoInitConnectWifiFragment that = (ActionGlobalIcoInitConnectWifiFragment) object;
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
            result = (31 * result) + getPoolId();
            result = (31 * result) + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalIcoInitConnectWifiFragment(actionId=" + getActionId() + "){" +
                    "poolId=" + getPoolId() +
                    "}";
        }
    }

    /**
     * Fourth copy of the same pattern, with its own action id.
     */
    public static class ActionGlobalIcoFinishInit implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionGlobalIcoFinishInit(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_icoFinishInit;
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalIcoFinishInit that = (ActionGlobalIcoFinishInit) object;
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
            result = (31 * result) + getPoolId();
            result = (31 * result) + getActionId();
            // int arithmetic wraps silently on overflow, so a large action id still yields a
            // usable hash.
            return result;
        }

        @Override
        public String toString() {
            // The class name in this text is a literal; renaming the class does not change it.
            return "ActionGlobalIcoFinishInit(actionId=" + getActionId() + "){" +
                    "poolId=" + getPoolId() +
                    "}";
        }
    }
}
