/*
 * Builds the four navigation requests out of the main settings screen. They lead to pool/spa,
 * threshold, MyIco and chemicals-and-equipments settings, and each carries only the pool id. Each
 * static factory returns a new action. Its constructor stores poolId in a public HashMap, and
 * getArguments copies poolId into a Bundle as an int when a NavController navigates. The four
 * classes share one layout and differ only in the action resource id and the toString label.
 * equals requires the exact same class, so actions from different classes are never equal, even
 * with matching pool ids.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class SettingsDirections {
    @NonNull
    public static SettingsPoolSpaAction toSettingsPoolSpa(int poolId) {
        return new SettingsPoolSpaAction(poolId);
    }

    @NonNull
    public static SettingsThresholdAction toSettingsThreshold(int poolId) {
        return new SettingsThresholdAction(poolId);
    }

    @NonNull
    public static SettingsMyIcoAction toSettingsMyIco(int poolId) {
        return new SettingsMyIcoAction(poolId);
    }

    @NonNull
    public static SettingsChemicalsEquipmentsAction toSettingsChemicalsEquipments(int poolId) {
        return new SettingsChemicalsEquipmentsAction(poolId);
    }

    public static class SettingsPoolSpaAction implements NavDirections {
        /**
         * Keeps the single argument under the key poolId. The getters and getArguments all depend
         * on this exact key and on the value being an Integer.
         */
        public final HashMap arguments = new HashMap();

        public SettingsPoolSpaAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Adds poolId only when the key is present. If someone has removed it from the public
            // map, the result is an empty Bundle.
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsFragment_to_settingsPoolSpaFragment;
        }

        public int getPoolId() {
            // Unboxes the stored Integer. This is the only getter, and it throws
            // NullPointerException if poolId has been removed.
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsPoolSpaAction.class == object.getClass()) {
                SettingsPoolSpaAction that = (SettingsPoolSpaAction) object;
                // Compares presence, then value, then action id. An instance without poolId never
                // reaches the getter comparison unless the other also lacks it, and in that case
                // getPoolId throws.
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
            // Combines the pool id and the action id with multiplier 31. For poolId 2: 31+2 = 33,
            // then 31*33 = 1023 plus the action id.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsFragmentToSettingsPoolSpaFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsThresholdAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsThresholdAction(int poolId) {
            // Stores the pool id for the threshold destination, using the same key and type as the
            // other settings actions.
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Selects the threshold settings destination. This constant is all that separates the
            // action from its siblings, whose Bundles look identical.
            return R.id.action_settingsFragment_to_settingsThresholdFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsThresholdAction.class == object.getClass()) {
                SettingsThresholdAction that = (SettingsThresholdAction) object;
                // Follows the same presence-then-value comparison as the other actions, so a
                // missing key on only one side returns false without unboxing.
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
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsFragmentToSettingsThresholdFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsMyIcoAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsMyIcoAction(int poolId) {
            // Stores the pool id for the MyIco destination.
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Selects the MyIco settings destination.
            return R.id.action_settingsFragment_to_settingsMyIcoFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsMyIcoAction.class == object.getClass()) {
                SettingsMyIcoAction that = (SettingsMyIcoAction) object;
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
            // Hashes in the same way as the sibling actions. Equal pool ids produce distinct
            // hashes only through the action id.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsFragmentToSettingsMyIcoFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsChemicalsEquipmentsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsChemicalsEquipmentsAction(int poolId) {
            // Stores the pool id for the chemicals-and-equipments destination. That destination
            // passes it on through toSettingsChemicals or toSettingsEquipments.
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Returns an action id whose source name differs from the other three actions here, so
            // it must exist under this exact name in the navigation graph.
            return R.id.action_settingsFragment2_to_settingsChemicalsEquipmentsFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsChemicalsEquipmentsAction.class == object.getClass()) {
                SettingsChemicalsEquipmentsAction that = (SettingsChemicalsEquipmentsAction) object;
                // Uses the same comparison as the sibling actions: presence of poolId, then its
                // value, then the action id.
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
            // For poolId 1: 31+1 = 32, then 31*32 = 992 plus the action id. Int overflow wraps.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // Builds the label from the getters, so it shows the raw resource integer and throws
            // if poolId is missing.
            return "ActionSettingsFragment2ToSettingsChemicalsEquipmentsFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }
}
