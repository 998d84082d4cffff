/*
 * Reads the required pool id for the share-pool screen from a navigation Bundle into a map entry
 * keyed "poolId", and throws IllegalArgumentException when the key is absent. The getter, equals,
 * hashCode and toString all read that single entry, so two instances filled by fromBundle are
 * equal exactly when they hold the same id.
 */
package app.pool.dashboard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SharePoolFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static SharePoolFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SharePoolFragmentArgs __result = new SharePoolFragmentArgs();
        // The class loader is set on the bundle before reading, as the other argument classes here
        // also do.
        bundle.setClassLoader(SharePoolFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("poolId")) {
            int poolId;
            poolId = bundle.getInt("poolId");
            __result.arguments.put("poolId", Integer.valueOf(poolId));
        } else {
            throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
        // Unboxing relies on fromBundle having stored an Integer, the only writer shown for this
        // map.
        return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || SharePoolFragmentArgs.class != object.getClass()) {
            return false;
        }
        SharePoolFragmentArgs that = (SharePoolFragmentArgs) object;
        if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
            return false;
        }
        if (getPoolId() != that.getPoolId()) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        int result = 1;
        // An id of 12 gives 31 * 1 + 12 = 43.
        result = 31 * result + (getPoolId());
        return result;
    }

    @Override
    public String toString() {
        return "SharePoolFragmentArgs{"
                + "poolId=" + getPoolId()
                + "}";
    }
}
