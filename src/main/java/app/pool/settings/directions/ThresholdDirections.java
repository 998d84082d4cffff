/*
 * Builds the navigation actions from the threshold settings destination to five settings
 * destinations, each carrying only a pool id. Each static factory returns a new action object. A
 * navigation controller reads its getActionId for the target and its getArguments for a Bundle
 * with the single int key poolId. The five classes differ only in action resource and toString
 * label, and two actions of one class are equal exactly when their pool ids match.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class ThresholdDirections {
    @NonNull
    public static ToTemperatureAction toTemperatureAction(int poolId) {
        return new ToTemperatureAction(poolId);
    }

    @NonNull
    public static ToSaltAction toSaltAction(int poolId) {
        return new ToSaltAction(poolId);
    }

    @NonNull
    public static ToOrpAction toOrpAction(int poolId) {
        return new ToOrpAction(poolId);
    }

    @NonNull
    public static ToPhAction toPhAction(int poolId) {
        return new ToPhAction(poolId);
    }

    @NonNull
    public static ToTdsAction toTdsAction(int poolId) {
        return new ToTdsAction(poolId);
    }

    /**
     * Action to the temperature settings destination. The constructor boxes the pool id into the
     * raw arguments map, and getPoolId unboxes it again.
     */
    public static class ToTemperatureAction implements NavDirections {
        /**
         * Only the key poolId is stored, as an Integer, which getPoolId and getArguments both cast
         * back to int.
         */
        public final HashMap arguments = new HashMap();

        public ToTemperatureAction(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToTemperatureAction.class != object.getClass()) {
                return false;
            }

            ToTemperatureAction that = (ToTemperatureAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // The action id is the same constant for every instance of this class, so the result
            // rests on the pool ids alone.
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Worked example: poolId 3 gives 31 * 1 + 3 = 34, and the final hash is 34 * 31 = 1054
            // plus the action id.
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // After construction the key is present, so the Bundle holds one int under poolId.
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsThresholdFragment_to_settingsTemperatureFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            return (int) arguments.get("poolId");
        }

        @Override
        public String toString() {
            // The label names both ends of the action and prints the action id and pool id.
            return "ActionSettingsThresholdFragmentToSettingsTemperatureFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + "}";
        }
    }

    /**
     * Action to the salt settings destination. Its members mirror the temperature action except
     * for the action id and the label.
     */
    public static class ToSaltAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ToSaltAction(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToSaltAction.class != object.getClass()) {
                return false;
            }

            ToSaltAction that = (ToSaltAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            // Pool ids are compared as plain ints, so equal numbers are enough even if the stored
            // Integer objects differ.
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getPoolId();
            // The hash terms follow the fields compared in equals, so equal actions get equal
            // hashes.
            result = 31 * result + getActionId();
            return result;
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
            // A navigation controller looks up this constant to find the destination.
            return R.id.action_settingsThresholdFragment_to_settingsSaltFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            // Reads back the value the constructor stored, unchanged.
            return (int) arguments.get("poolId");
        }

        @Override
        public String toString() {
            return "ActionSettingsThresholdFragmentToSettingsSaltFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + "}";
        }
    }

    /**
     * Action whose id points to the Orp settings destination, carrying the pool id. Its structure
     * matches the other threshold actions.
     */
    public static class ToOrpAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ToOrpAction(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToOrpAction.class != object.getClass()) {
                return false;
            }

            ToOrpAction that = (ToOrpAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // This line runs only when the pool ids match, and within this class the action ids
            // are always equal, so it returns true.
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so callers may change it without affecting the
            // action.
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsThresholdFragment_to_settingsOrpFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            return (int) arguments.get("poolId");
        }

        @Override
        public String toString() {
            // Output example for pool 2: the label, then (actionId=<id>){poolId=2}.
            return "ActionSettingsThresholdFragmentToSettingsOrpFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + "}";
        }
    }

    /**
     * Action whose id points to the Ph settings destination. It keeps the same single pool id
     * argument.
     */
    public static class ToPhAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ToPhAction(int poolId) {
            arguments.put("poolId", poolId);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToPhAction.class != object.getClass()) {
                return false;
            }

            ToPhAction that = (ToPhAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            // Different pool ids mean different targets, so the actions are unequal even though
            // their action ids match.
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getPoolId();
            // With pool id 0 the hash is 31 * 31 = 961 plus the action id.
            result = 31 * result + getActionId();
            return result;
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
            // Changing this resource changes where every navigation built by toPhAction goes.
            return R.id.action_settingsThresholdFragment_to_settingsPhFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            return (int) arguments.get("poolId");
        }

        @Override
        public String toString() {
            return "ActionSettingsThresholdFragmentToSettingsPhFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + "}";
        }
    }

    /**
     * Action whose id points to the Tds settings destination, built by toTdsAction.
     */
    public static class ToTdsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ToTdsAction(int poolId) {
            // The pool id is the only argument. Any int, including zero or a negative value, is
            // stored as given.
            arguments.put("poolId", poolId);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToTdsAction.class != object.getClass()) {
                return false;
            }

            ToTdsAction that = (ToTdsAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The containsKey check lets a map without the key produce an empty Bundle instead of
            // failing.
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsThresholdFragment_to_settingsTdsFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            // Casting the raw map's Object to int unboxes the stored Integer.
            return (int) arguments.get("poolId");
        }

        @Override
        public String toString() {
            // The label is rebuilt from getActionId and getPoolId on each call.
            return "ActionSettingsThresholdFragmentToSettingsTdsFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + "}";
        }
    }
}
