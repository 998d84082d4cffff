/*
 * Reads the required poolId navigation argument out of a Bundle into a map and exposes it with
 * value semantics, so two argument objects holding the same poolId are equal, hash alike and print
 * the same.
 */
package pool.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DetailsContainerArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @NonNull
    public static DetailsContainerArgs fromBundle(@NonNull Bundle bundle) {
        DetailsContainerArgs result = new DetailsContainerArgs();
        // The bundle gets this class's loader before any value is read from it.
        bundle.setClassLoader(DetailsContainerArgs.class.getClassLoader());
        // poolId has no default: if the key is absent the method throws instead of returning an
        // object.
        if (bundle.containsKey("poolId")) {
            result.arguments.put("poolId", Integer.valueOf(bundle.getInt("poolId")));
            return result;
        }
        throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
    }

    public int getPoolId() {
        // Unboxes the stored Integer; an instance created directly, not through fromBundle, has an
        // empty map, so this throws NullPointerException.
        return ((Integer) this.arguments.get("poolId")).intValue();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || DetailsContainerArgs.class != object.getClass()) {
            return false;
        }
        DetailsContainerArgs that = (DetailsContainerArgs) object;
        // Key presence is compared first, so getPoolId on the next line only runs when both sides
        // hold the key.
        if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
            return false;
        }
        if (getPoolId() == that.getPoolId()) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: poolId 5 gives 5 + 31 = 36.
        return getPoolId() + 31;
    }

    public String toString() {
        return "DetailsContainerFragmentArgs{poolId=" + getPoolId() + "}";
    }
}
