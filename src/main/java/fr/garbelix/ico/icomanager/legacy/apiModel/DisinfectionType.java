/*
 * The three disinfection types, each paired with a numeric value and a title resource. Callers
 * convert between list positions, numeric values and constants with fromOrdinal and getFor.
 * getTitles supplies display labels in the same order as the list positions.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.iwc.icare.R;

public enum DisinfectionType {
    chlorine (19, R.string.commonData_disinfectionType_chlorine),
    salt (21, R.string.commonData_disinfectionType_salt),
    bromine (24, R.string.commonData_disinfectionType_bromine);

    private final int value;
    private final int titleResId;

    DisinfectionType(int value, int titleResId){
        this.value = value;
        this.titleResId = titleResId;
    }

    public int value() {return this.value;}
    public int title() { return this.titleResId;  }

    /** get from index position*/
    public static int fromOrdinal(@IntRange(from = 0, to = 2) @NonNull Integer position){
        return DisinfectionType.values()[position].value;
    }

    /**
     * Any value other than salt's or bromine's, such as 0, falls back to chlorine.
     */
    public static DisinfectionType getFor(int value) {
        if (value == salt.value)
            return salt;

        if (value == bromine.value)
            return bromine;

        return chlorine;
    }

    public static @NonNull String[] getTitles(Context context) {
        // Titles follow values() order, so index i matches fromOrdinal(i).
        final DisinfectionType types[] = DisinfectionType.values();
        final String titles[] = new String[types.length];
        for (int i = 0; i < types.length; i++)
            titles[i] = context.getString(types[i].title());

        return titles;
    }
}
