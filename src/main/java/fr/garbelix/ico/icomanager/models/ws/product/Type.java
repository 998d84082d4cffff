/*
 * Rebuilds a Type from a Parcel through CREATOR; Type declares no fields of its own, so
 * ProductFilter's constructor reads everything.
 */
package fr.garbelix.ico.icomanager.models.ws.product;

import android.os.Parcel;

public class Type extends ProductFilter {

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            // The new array holds size null entries, e.g. size 2 gives two nulls.
            return new Type[size];
        }
    };

    public Type(Parcel in) {
        super(in);
    }
}
