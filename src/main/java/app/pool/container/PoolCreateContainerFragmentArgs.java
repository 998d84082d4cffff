/*
 * Holds the pool id that the pool-creation container screen receives through navigation, stored
 * under the key "poolId" in a raw map. fromBundle reads the id from an Android Bundle and rejects
 * a bundle that lacks it, and toBundle writes it back under the same key, so the two round-trip.
 * The nested builder copies an existing instance's map, lets the id be overwritten, and build
 * wraps the result in a new instance. equals, hashCode and toString all read the same map entry.
 */
package app.pool.container;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PoolCreateContainerFragmentArgs implements NavArgs {
    /**
     * Every accessor reads this map; keys are argument names and the id is stored boxed as an
     * Integer.
     */
    public final HashMap arguments = new HashMap();

    public PoolCreateContainerFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public PoolCreateContainerFragmentArgs(HashMap argumentsMap) {
        // putAll copies the entries into this instance's own map, so later changes to the passed
        // map do not show up here.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static PoolCreateContainerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PoolCreateContainerFragmentArgs __result = new PoolCreateContainerFragmentArgs();
        // The class loader is set before any read, which Bundle needs in order to unparcel
        // application classes.
        bundle.setClassLoader(PoolCreateContainerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("poolId")) {
            int poolId;
            poolId = bundle.getInt("poolId");
            __result.arguments.put("poolId", Integer.valueOf(poolId));
        } else {
            // poolId has no default, so a missing key fails here rather than surfacing later as a
            // silent 0 id.
            throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
        // Unboxes the stored value; the cast relies on every writer storing an Integer under this
        // key.
        return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is written only when present, so an instance made with the empty constructor
        // yields an empty Bundle.
        if (arguments.containsKey("poolId")) {
            int poolId = (int) arguments.get("poolId");
            __result.putInt("poolId", poolId);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || PoolCreateContainerFragmentArgs.class != object.getClass()) {
            return false;
        }
        PoolCreateContainerFragmentArgs that = (PoolCreateContainerFragmentArgs) object;
        // Presence must match before values are compared, and two instances that both lack the id
        // count as equal.
        if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
            return false;
        }
        if (arguments.containsKey("poolId") && getPoolId() != that.getPoolId()) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, an id of 5 gives 31 * 1 + 5 = 36.
        result = 31 * result + (getPoolId());
        return result;
    }

    @Override
    public String toString() {
        return "PoolCreateContainerFragmentArgs{"
                + "poolId=" + getPoolId()
                + "}";
    }

    public static class PoolCreateContainerFragmentArgsBuilder {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public PoolCreateContainerFragmentArgsBuilder(PoolCreateContainerFragmentArgs original) {
            // The builder works on its own copy of the map, so setPoolId leaves the original
            // instance unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public PoolCreateContainerFragmentArgs build() {
            // The constructor copies this map again, so later builder calls do not alter an
            // instance already built.
            PoolCreateContainerFragmentArgs result = new PoolCreateContainerFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public PoolCreateContainerFragmentArgsBuilder setPoolId(int poolId) {
            this.arguments.put("poolId", Integer.valueOf(poolId));
            return this;
        }
    }
}
