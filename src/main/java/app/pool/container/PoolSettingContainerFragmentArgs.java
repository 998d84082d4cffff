/*
 * Parses the pool id and a PoolSettingMode from a navigation Bundle for the pool settings
 * container screen. fromBundle is the only method here that fills the map. Both keys are required,
 * and an absent key or a null mode raises IllegalArgumentException. The getters, equals, hashCode
 * and toString read the map entries by name.
 */
package app.pool.container;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import fr.garbelix.ico.icomanager.fragments.settings.PoolSettingMode;

import java.io.Serializable;
import java.util.HashMap;

public class PoolSettingContainerFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static PoolSettingContainerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PoolSettingContainerFragmentArgs __result = new PoolSettingContainerFragmentArgs();
        // The class loader must be set before bundle.get so that the PoolSettingMode value can be
        // unparcelled.
        bundle.setClassLoader(PoolSettingContainerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("poolId")) {
            int poolId;
            poolId = bundle.getInt("poolId");
            __result.arguments.put("poolId", Integer.valueOf(poolId));
        } else {
            throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("mode")) {
            PoolSettingMode mode;
            // mode is read with the untyped Bundle.get, which works only for Parcelable or
            // Serializable types (enums are Serializable), so any other type throws
            // UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(PoolSettingMode.class) || Serializable.class.isAssignableFrom(PoolSettingMode.class)) {
                mode = (PoolSettingMode) bundle.get("mode");
            } else {
                throw new UnsupportedOperationException(PoolSettingMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A key that is present but holds null is rejected separately from a missing key,
            // because mode is declared non-null.
            if (mode == null) {
                throw new IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("mode", mode);
        } else {
            throw new IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PoolSettingMode getMode() {
        // Returns null only when the map lacks "mode"; an instance built by fromBundle always has
        // it.
        return (PoolSettingMode) arguments.get("mode");
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
        return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || PoolSettingContainerFragmentArgs.class != object.getClass()) {
            return false;
        }
        PoolSettingContainerFragmentArgs that = (PoolSettingContainerFragmentArgs) object;
        // Equality requires the same key presence and the same id, then modes compared with
        // equals, where null matches only null.
        if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
            return false;
        }
        if (getPoolId() != that.getPoolId()) {
            return false;
        }
        if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
            return false;
        }
        if (getMode() != null ? !getMode().equals(that.getMode()) : that.getMode() != null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getPoolId());
        // A null mode contributes 0; for example, id 3 with mode hash h gives 31 * (31 + 3) + h =
        // 1054 + h.
        result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PoolSettingContainerFragmentArgs{"
                + "poolId=" + getPoolId()
                + ", mode=" + getMode()
                + "}";
    }
}
