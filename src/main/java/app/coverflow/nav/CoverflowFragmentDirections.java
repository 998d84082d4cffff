/*
 * Builds the navigation requests for each move out of the coverflow screen. Each static factory
 * returns a NavDirections object: getActionId names the navigation-graph action, and getArguments
 * packs its values into a Bundle for the navigation library. Every argument-carrying class keeps
 * its values in a public HashMap keyed by argument name, and its constructor fills in poolId.
 * getArguments copies each present entry and writes a fixed default for the optional step and
 * productType keys when the map lacks them. equals, hashCode and toString read the same map
 * through the getters, so two requests match when they share class, entries and action id.
 */
package app.coverflow.nav;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories and nested direction classes and keeps no state of its own, so each
 * factory call yields a fresh object with its own argument map.
 */
public class CoverflowFragmentDirections {
    /**
     * Wraps poolId in a request for the details container action; the int is boxed into the map
     * here and unboxed again by getPoolId and getArguments.
     */
    @NonNull
    public static ActionToDetailsContainer actionToDetailsContainerFragment(int poolId) {
        return new ActionToDetailsContainer(poolId);
    }

    /**
     * Same shape as the details factory but bound to the UUID association action; the returned
     * class sends poolId and nothing else.
     */
    @NonNull
    public static ActionToIcoInitAssociateUuid actionToIcoInitAssociateUuidFragment(int poolId) {
        return new ActionToIcoInitAssociateUuid(poolId);
    }

    /**
     * Each launching factory takes only poolId; the step the destination receives comes from the
     * default written by the returned class's getArguments, unless a step entry is later put into
     * that object's public map.
     */
    @NonNull
    public static ActionToIcoLaunchingConfigureWifi actionToIcoLaunchingConfigureWifi(int poolId) {
        return new ActionToIcoLaunchingConfigureWifi(poolId);
    }

    /**
     * Differs from the other launching factories only in the class it returns, whose action id and
     * default step, firstIcoConnection, are fixed.
     */
    @NonNull
    public static ActionToIcoLaunchingFirstIcoConnection actionToIcoLaunchingFirstIcoConnection(
            int poolId) {
        return new ActionToIcoLaunchingFirstIcoConnection(poolId);
    }

    /**
     * Returns the launching request whose default step is goToWater.
     */
    @NonNull
    public static ActionToIcoLaunchingGoToWater actionToIcoLaunchingGoToWater(int poolId) {
        return new ActionToIcoLaunchingGoToWater(poolId);
    }

    /**
     * Returns the launching request whose default step is startIco.
     */
    @NonNull
    public static ActionToIcoLaunchingStartIco actionToIcoLaunchingStartIco(int poolId) {
        return new ActionToIcoLaunchingStartIco(poolId);
    }

    /**
     * Takes no parameters, so instead of a dedicated class it returns the library's action-only
     * directions, carrying just the add-pool action id.
     */
    @NonNull
    public static NavDirections actionToAddPoolFragment() {
        return new ActionOnlyNavDirections(R.id.action_coverflowFragment_to_addPoolFragment);
    }

    /**
     * Only poolId is set here; productType stays out of the map, so the destination receives 0
     * unless an entry is added to the returned object's map.
     */
    @NonNull
    public static ActionToProductCatalog actionToProductCatalog(int poolId) {
        return new ActionToProductCatalog(poolId);
    }

    /**
     * Parameterless settings route; it uses a different action id from actionToSettingsFragment2
     * below, which also carries poolId.
     */
    @NonNull
    public static NavDirections actionToSettingsFragment() {
        return new ActionOnlyNavDirections(R.id.action_coverflowFragment_to_settingsFragment);
    }

    /**
     * Settings route that passes poolId, wrapped in its own class so the value reaches the Bundle.
     */
    @NonNull
    public static ActionToSettingsFragment2 actionToSettingsFragment2(int poolId) {
        return new ActionToSettingsFragment2(poolId);
    }

    /**
     * Returns a share request that carries poolId only.
     */
    @NonNull
    public static ActionToSharePool actionToSharePool(int poolId) {
        return new ActionToSharePool(poolId);
    }

    /**
     * Carries one int argument; getArguments, equals, hashCode and toString all read the map, so a
     * change to what is stored changes all four together.
     */
    public static class ActionToDetailsContainer implements NavDirections {
        /**
         * Raw map from argument name to boxed value; public and final, so the reference cannot
         * change but other code can still put or remove entries, and the getters and getArguments
         * then see them.
         */
        public final HashMap arguments = new HashMap();

        /**
         * Stores poolId under the same key string that getArguments uses in the Bundle, so the
         * destination reads it back as poolId.
         */
        public ActionToDetailsContainer(int poolId) {
            arguments.put("poolId", poolId);
        }

        /**
         * Unboxes the stored Integer, relying on the constructor having put the poolId entry.
         */
        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_detailsContainerFragment;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so later map changes do not reach Bundles
            // already handed out.
            Bundle __result = new Bundle();
            // The key check leaves poolId out of the Bundle if the entry was removed from the
            // public map; otherwise the constructor guarantees it is there.
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            // Identity short-cut: the same object is equal without reading the map.
            if (this == object) {
                return true;
            }
            // Comparing getClass rather than using instanceof means instances of different
            // direction classes, or subclasses, are never equal, which keeps equals symmetric.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToDetailsContainer that = (ActionToDetailsContainer) object;
            // Presence is compared before value, so a request that lacks poolId never matches one
            // that has it.
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // Within one class getActionId returns one fixed resource id, so this check passes
            // whenever the class check above did.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1 and folds in poolId, then the action id, with multiplier 31; for poolId
            // 5 the result is 31*(31*1+5)+actionId = 1116+actionId, and int overflow wraps
            // silently.
            int result = 1;
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // For poolId 7 this yields
            // ActionCoverflowFragmentToDetailsContainerFragment(actionId=N){poolId=7}, where N is
            // the numeric resource id.
            return "ActionCoverflowFragmentToDetailsContainerFragment(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }

    /**
     * Same single-argument layout as the details container class, bound to the UUID association
     * action.
     */
    public static class ActionToIcoInitAssociateUuid implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToIcoInitAssociateUuid(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        /**
         * Apart from the toString label, this resource id is the only thing that sets this class
         * apart from the details container class.
         */
        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_icoInitAssociateUuidFragment;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Like the details variant, only poolId goes into the Bundle; this action has no
            // defaulted arguments.
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            // The cast is safe because the getClass check above has already matched.
            ActionToIcoInitAssociateUuid that = (ActionToIcoInitAssociateUuid) object;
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
            // Hash follows the same 31-based fold as the details class, so equal poolIds with
            // different action ids still hash apart.
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCoverflowFragmentToIcoInitAssociateUuidFragment(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }

    /**
     * Sends poolId plus a step argument; the constructor never stores step, so unless an entry is
     * added to the public map the Bundle carries the configureWifi default.
     */
    public static class ActionToIcoLaunchingConfigureWifi implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToIcoLaunchingConfigureWifi(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_icoLaunchingFragment_configureWifi;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Both entries are written into a fresh Bundle; poolId is handled first, as in the
            // single-argument classes.
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            // A step entry present in the map takes priority over the default, and the branch
            // below decides how to write it.
            if (arguments.containsKey("step")) {
                IcoLaunchingStep step = (IcoLaunchingStep) arguments.get("step");
                // The type test is made on the class, not the value: if IcoLaunchingStep
                // implements Parcelable, or the stored step is null, it goes in with
                // putParcelable, and Class.cast of null returns null, so a null entry is stored as
                // a null value under step.
                if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class)
                        || step == null) {
                    __result.putParcelable("step", (Parcelable) Parcelable.class.cast(step));
                } else if (Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
                    __result.putSerializable("step", (Serializable) Serializable.class.cast(step));
                } else {
                    throw new UnsupportedOperationException(IcoLaunchingStep.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // With no step entry the configureWifi constant is written, so the Bundle holds a
                // step key on every path that returns.
                __result.putSerializable("step", IcoLaunchingStep.configureWifi);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToIcoLaunchingConfigureWifi that =
                    (ActionToIcoLaunchingConfigureWifi) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // Step presence counts as well as its value, so a request whose default comes only
            // from getArguments differs from one whose map holds configureWifi explicitly, even
            // though their Bundles match.
            if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
                return false;
            }
            // getStep reads the map directly, so when neither side has an entry both give null and
            // count as equal.
            if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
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
            result = 31 * result + getPoolId();
            // A null step adds 0, so a request with no step entry hashes as
            // 31*(31*(31+poolId)+0)+actionId.
            result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Returns the map entry as stored, not the default that getArguments writes when the entry
         * is missing.
         */
        @NonNull
        public IcoLaunchingStep getStep() {
            return (IcoLaunchingStep) arguments.get("step");
        }

        @Override
        public String toString() {
            // The step part prints whatever getStep returns, so a request without an explicit
            // entry shows step=null rather than the default.
            return "ActionCoverflowFragmentToIcoLaunchingFragmentConfigureWifi(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + ", step=" + getStep()
                    + "}";
        }
    }

    /**
     * Same logic as the configure-wifi class; only the action id, the default step and the
     * toString label differ.
     */
    public static class ActionToIcoLaunchingGoToWater implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToIcoLaunchingGoToWater(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_icoLaunchingFragment_goToWater;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            // An explicitly stored step replaces goToWater in the Bundle, through the same
            // Parcelable-or-Serializable choice.
            if (arguments.containsKey("step")) {
                IcoLaunchingStep step = (IcoLaunchingStep) arguments.get("step");
                if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class)
                        || step == null) {
                    __result.putParcelable("step", (Parcelable) Parcelable.class.cast(step));
                } else if (Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
                    __result.putSerializable("step", (Serializable) Serializable.class.cast(step));
                } else {
                    throw new UnsupportedOperationException(IcoLaunchingStep.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // The default for this action is goToWater; the other two launching classes write
                // firstIcoConnection and startIco at the same point.
                __result.putSerializable("step", IcoLaunchingStep.goToWater);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToIcoLaunchingGoToWater that =
                    (ActionToIcoLaunchingGoToWater) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // As in the configure-wifi class, an explicit goToWater entry and a missing entry make
            // the two requests unequal.
            if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
                return false;
            }
            if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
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
            result = 31 * result + getPoolId();
            result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * No default is applied here; only getArguments substitutes goToWater.
         */
        @NonNull
        public IcoLaunchingStep getStep() {
            return (IcoLaunchingStep) arguments.get("step");
        }

        @Override
        public String toString() {
            return "ActionCoverflowFragmentToIcoLaunchingFragmentGoToWater(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + ", step=" + getStep()
                    + "}";
        }
    }

    /**
     * Third launching variant; poolId comes from the constructor and the step defaults to
     * firstIcoConnection in getArguments.
     */
    public static class ActionToIcoLaunchingFirstIcoConnection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToIcoLaunchingFirstIcoConnection(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_icoLaunchingFragment_firstIcoConnection;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            // Without a map entry this falls through to the else branch and writes the
            // firstIcoConnection constant.
            if (arguments.containsKey("step")) {
                IcoLaunchingStep step = (IcoLaunchingStep) arguments.get("step");
                if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class)
                        || step == null) {
                    __result.putParcelable("step", (Parcelable) Parcelable.class.cast(step));
                } else if (Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
                    __result.putSerializable("step", (Serializable) Serializable.class.cast(step));
                } else {
                    // This branch is reached only when the step class is neither Parcelable nor
                    // Serializable and the stored value is not null.
                    throw new UnsupportedOperationException(IcoLaunchingStep.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                __result.putSerializable("step", IcoLaunchingStep.firstIcoConnection);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToIcoLaunchingFirstIcoConnection that =
                    (ActionToIcoLaunchingFirstIcoConnection) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
                return false;
            }
            if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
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
            result = 31 * result + getPoolId();
            // The step contributes its own hashCode only when an entry exists in the map.
            result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @NonNull
        public IcoLaunchingStep getStep() {
            return (IcoLaunchingStep) arguments.get("step");
        }

        @Override
        public String toString() {
            return "ActionCoverflowFragmentToIcoLaunchingFragmentFirstIcoConnection(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + ", step=" + getStep()
                    + "}";
        }
    }

    /**
     * Fourth launching variant, defaulting to startIco; structure and argument handling match the
     * other three.
     */
    public static class ActionToIcoLaunchingStartIco implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToIcoLaunchingStartIco(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_icoLaunchingFragment_startIco;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            if (arguments.containsKey("step")) {
                IcoLaunchingStep step = (IcoLaunchingStep) arguments.get("step");
                // A null stored value takes the Parcelable path regardless of the step class, so
                // it never reaches the exception.
                if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class)
                        || step == null) {
                    __result.putParcelable("step", (Parcelable) Parcelable.class.cast(step));
                } else if (Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
                    __result.putSerializable("step", (Serializable) Serializable.class.cast(step));
                } else {
                    throw new UnsupportedOperationException(IcoLaunchingStep.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // startIco is written only when the map holds no step key at all; a key mapped to
                // null is written as null instead.
                __result.putSerializable("step", IcoLaunchingStep.startIco);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToIcoLaunchingStartIco that =
                    (ActionToIcoLaunchingStartIco) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
                return false;
            }
            // Compares through getStep on both sides, so the comparison follows the raw map
            // entries, not the Bundle defaults.
            if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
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
            result = 31 * result + getPoolId();
            result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @NonNull
        public IcoLaunchingStep getStep() {
            return (IcoLaunchingStep) arguments.get("step");
        }

        @Override
        public String toString() {
            return "ActionCoverflowFragmentToIcoLaunchingFragmentStartIco(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + ", step=" + getStep()
                    + "}";
        }
    }

    /**
     * Carries poolId and an optional int productType; only poolId is set by the constructor, and
     * every reader falls back to 0 for productType.
     */
    public static class ActionToProductCatalog implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToProductCatalog(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        /**
         * This unboxes the map entry directly. When the key is absent it returns the same 0 that
         * getArguments writes.
         */
        public int getProductType() {
            Object productType = arguments.get("productType");
            return productType != null ? (Integer) productType : 0;
        }

        @Override
        public int getActionId() {
            return R.id.action_coverflowFragment_to_productCatalog;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            // Unlike getProductType, this branch casts without a null check, so it expects a
            // non-null Integer whenever the key exists; a missing key gets the 0 default.
            if (arguments.containsKey("productType")) {
                int productType = (Integer) arguments.get("productType");
                __result.putInt("productType", productType);
            } else {
                __result.putInt("productType", 0);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToProductCatalog that = (ActionToProductCatalog) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            // Presence is compared first, so an explicit productType of 0 differs from an absent
            // one even though getProductType returns 0 for both.
            if (arguments.containsKey("productType") != that.arguments.containsKey("productType")) {
                return false;
            }
            if (getProductType() != that.getProductType()) {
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
            result = 31 * result + getPoolId();
            // getProductType gives 0 when absent, so for poolId 2 and no productType the hash is
            // 31*(31*(31+2)+0)+actionId = 31713+actionId.
            result = 31 * result + getProductType();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // For poolId 3 with no productType entry this prints productType=0, the same fallback
            // getArguments writes.
            return "ActionCoverflowFragmentToProductCatalog(actionId=" + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + ", productType=" + getProductType()
                    + "}";
        }
    }

    /**
     * Carries poolId for the second settings action; the parameterless settings factory above uses
     * another action id and no class of its own.
     */
    public static class ActionToSettingsFragment2 implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToSettingsFragment2(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            // This resource id is what separates the route from the parameterless settings route.
            return R.id.action_coverflowFragment_to_settingsFragment2;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToSettingsFragment2 that = (ActionToSettingsFragment2) object;
            // Only poolId and the action id take part in equality; the class holds no other
            // argument.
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
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCoverflowFragmentToSettingsFragment2(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }

    /**
     * Single-argument class for the share action, with the same structure as the details container
     * class.
     */
    public static class ActionToSharePool implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionToSharePool(int poolId) {
            arguments.put("poolId", poolId);
        }

        public int getPoolId() {
            return (Integer) arguments.get("poolId");
        }

        @Override
        public int getActionId() {
            // Only the action id and the toString label differ from the other poolId-only classes.
            return R.id.action_coverflowFragment_to_sharePoolFragment;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (Integer) arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }
            return __result;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToSharePool that = (ActionToSharePool) object;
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
            // For poolId 0 the fold gives 31*31+actionId = 961+actionId.
            result = 31 * result + getPoolId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id and poolId only, matching the one entry the constructor stores.
            return "ActionCoverflowFragmentToSharePoolFragment(actionId="
                    + getActionId() + "){"
                    + "poolId=" + getPoolId()
                    + "}";
        }
    }
}
