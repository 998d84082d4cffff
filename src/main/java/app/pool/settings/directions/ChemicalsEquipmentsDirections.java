/*
 * Builds the two navigation requests out of the combined chemicals-and-equipments settings screen.
 * One goes to the chemicals settings and one to the equipment settings, and each forwards only the
 * pool id. Each static factory returns an action whose constructor stores poolId in a public map.
 * getArguments copies poolId into a Bundle as an int, and getActionId supplies the resource id
 * that a NavController resolves against the navigation graph. Both classes follow the same
 * equality, hashing and toString scheme, keyed on pool id and action id.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class ChemicalsEquipmentsDirections {
    @NonNull
    public static SettingsChemicalsAction toSettingsChemicals(int poolId) {
        return new SettingsChemicalsAction(poolId);
    }

    @NonNull
    public static SettingsEquipmentsAction toSettingsEquipments(int poolId) {
        return new SettingsEquipmentsAction(poolId);
    }

    public static class SettingsChemicalsAction implements NavDirections {
        /**
         * Keeps poolId as a boxed Integer under its argument name. getArguments and getPoolId both
         * read this key, so renaming it here would drop the argument from the Bundle and make the
         * getter throw.
         */
        public final HashMap arguments = new HashMap();

        public SettingsChemicalsAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Copies the value only if the key is present. Otherwise the Bundle is returned empty,
            // and the destination finds no poolId.
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsChemicalsEquipmentsFragment_to_settingsChemicalsFragment;
        }

        public int getPoolId() {
            // Unboxes the stored value and throws NullPointerException if the key is missing,
            // unlike getArguments, which skips the key.
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsChemicalsAction.class == object.getClass()) {
                SettingsChemicalsAction that = (SettingsChemicalsAction) object;
                // Requires both instances to agree on whether poolId is present before comparing
                // values.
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
            // Starts from 1 and folds in each field with multiplier 31. For poolId 3: 31+3 = 34,
            // then 31*34 = 1054 plus the action id.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsChemicalsEquipmentsFragmentToSettingsChemicalsFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsEquipmentsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsEquipmentsAction(int poolId) {
            // Stores the pool id for the equipment destination, in the same form as the chemicals
            // action.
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
            // Selects the equipment settings destination from the combined screen.
            return R.id.action_settingsChemicalsEquipmentsFragment_to_settingsEquipmentsFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsEquipmentsAction.class == object.getClass()) {
                SettingsEquipmentsAction that = (SettingsEquipmentsAction) object;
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
            // Hashes the same way as SettingsChemicalsAction. Two actions with equal pool ids hash
            // apart only through their different action ids.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsChemicalsEquipmentsFragmentToSettingsEquipmentsFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }
}
