/*
 * Builds three navigation requests out of the chemicals settings screen, each carrying only the
 * pool id. Each request is tied to its own action resource id. A static factory creates the
 * action, and the constructor puts poolId into the public arguments map. When a NavController
 * navigates with the action, getArguments copies poolId into a Bundle as an int. The three classes
 * share one structure and differ only in the action id they return and the label in toString.
 * equals requires the exact same class, so instances of two different classes never compare equal,
 * even with the same pool id.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

public class ChemicalsDirections {
    @NonNull
    public static SettingsMainChemicalsAction toSettingsMainChemicals(int poolId) {
        return new SettingsMainChemicalsAction(poolId);
    }

    @NonNull
    public static SettingsDisinfectionTypeAction toSettingsDisinfectionType(int poolId) {
        return new SettingsDisinfectionTypeAction(poolId);
    }

    @NonNull
    public static SettingsAdditionalChemicalsAction toSettingsAdditionalChemicals(int poolId) {
        return new SettingsAdditionalChemicalsAction(poolId);
    }

    public static class SettingsMainChemicalsAction implements NavDirections {
        /**
         * Holds the single argument under the key poolId as a boxed Integer. The map is public and
         * mutable, and getPoolId casts and unboxes whatever sits under that key.
         */
        public final HashMap arguments = new HashMap();

        public SettingsMainChemicalsAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Leaves poolId out of the Bundle if the key has been removed from the map, instead of
            // failing here.
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsChemicalsFragment_to_settingsMainChemicalsFragment;
        }

        public int getPoolId() {
            // Throws NullPointerException on unboxing if poolId was removed from the map. Within
            // this class, only the constructor stores it.
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsMainChemicalsAction.class == object.getClass()) {
                SettingsMainChemicalsAction that = (SettingsMainChemicalsAction) object;
                // Checks key presence first, so an instance missing poolId is never compared by
                // value. Then it compares the pool ids and finally the action ids.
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
            // Combines poolId and the action id with multiplier 31. For poolId 12 the value is
            // 31*(31+12) = 1333 plus the action id, and int overflow wraps silently. Equal actions
            // therefore hash alike.
            int __result = 1;
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            // Prints the action label, the raw resource integer of the action id and the pool id.
            // The format depends on the getters, so it throws if poolId is missing.
            return "ActionSettingsChemicalsFragmentToSettingsMainChemicalsFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsDisinfectionTypeAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsDisinfectionTypeAction(int poolId) {
            // Stores the pool id exactly as in the other two actions. The Bundle contents are the
            // same, and only the action id tells the destinations apart.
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
            // Selects the disinfection-type destination. This constant is the only thing that
            // separates this action's navigation from the other two, which send the same poolId
            // key.
            return R.id.action_settingsChemicalsFragment_to_settingsDisinfectionTypeFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsDisinfectionTypeAction.class == object.getClass()) {
                SettingsDisinfectionTypeAction that = (SettingsDisinfectionTypeAction) object;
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
            // Uses the same 31-based mix as the other actions, so two actions of different classes
            // with the same pool id hash apart only through their action ids.
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsChemicalsFragmentToSettingsDisinfectionTypeFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }

    public static class SettingsAdditionalChemicalsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SettingsAdditionalChemicalsAction(int poolId) {
            // Stores the pool id for the additional-chemicals destination. That destination's own
            // actions then pass the pool id onward through toAdditionalProductDetail or
            // toAdditionalProductCatalog.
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
            // Selects the additional-chemicals destination from the chemicals screen.
            return R.id.action_settingsChemicalsFragment_to_settingsAdditionalChemicalsFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && SettingsAdditionalChemicalsAction.class == object.getClass()) {
                SettingsAdditionalChemicalsAction that = (SettingsAdditionalChemicalsAction) object;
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
            return "ActionSettingsChemicalsFragmentToSettingsAdditionalChemicalsFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + "}";
        }
    }
}
