/*
 * Lists the pool and spa kinds and provides helpers that build a picker limited to one family.
 * getNames and getValues apply the same spa filter over values() in declaration order. Position i
 * in the returned names therefore labels position i in the returned types.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.content.Context;

import com.iwc.icare.R;

import java.util.ArrayList;
import java.util.List;

public enum PoolType {
    outdoor_inground_pool, outdoor_aboveground_pool, indoor_inground_pool, indoor_aboveground_pool,
    outdoor_spa, indoor_spa;

    public static PoolType getInitialType(boolean isSpa) {
        return isSpa ? outdoor_spa : outdoor_inground_pool;
    }
    /**
     * baselineType must be non-null. For indoor_spa the result holds the outdoor_spa label and
     * then the indoor_spa label; for any pool type it holds the four pool labels.
     */
    public static String[] getNames(Context context, PoolType baselineType) {
        final PoolType[] values = PoolType.values();
        final boolean isForSpax = baselineType.isSPa();
        final List<String> typeStrings = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            final PoolType type = values[i];
            if (type.isSPa() == isForSpax) {
                typeStrings.add(context.getString(type.getName()));
            }
        }
        return typeStrings.toArray(new String[typeStrings.size()]);
    }

    public static PoolType[] getValues(PoolType baselineType) {
        final PoolType[] values = PoolType.values();
        final boolean isForSpax = baselineType.isSPa();
        final List<PoolType> allowedTypes = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            final PoolType type = values[i];
            if (type.isSPa() == isForSpax) {
                allowedTypes.add(type);
            }
        }
        return allowedTypes.toArray(new PoolType[allowedTypes.size()]);
    }
    /**
     * Returns a string resource id; the trailing 0 is reached only by a constant that has no case.
     */
    public int getName() {
        switch (this) {
            case outdoor_inground_pool:     return R.string.poolTypePicker_types_outdoorIngroundPool;
            case outdoor_aboveground_pool:  return R.string.poolTypePicker_types_outdoorAbovegroundPool;
            case indoor_inground_pool:      return R.string.poolTypePicker_types_indoorIngroundPool;
            case indoor_aboveground_pool:   return R.string.poolTypePicker_types_indoorAbovegroundPool;
            case outdoor_spa:               return R.string.poolTypePicker_types_outdoorSpa;
            case indoor_spa:                return R.string.poolTypePicker_types_indoorSpa;
        }
        return 0;
    }

    /**
     * Exactly two constants count as spas, and every other type is a pool.
     */
    public boolean isSPa() {
        return this == PoolType.outdoor_spa || this == PoolType.indoor_spa;
    }
}
