/*
 * Rebuilds a Brand from a Parcel through CREATOR; Brand declares no fields, so the ProductFilter
 * constructor reads the whole Parcel.
 */
package fr.garbelix.ico.icomanager.models.ws.product;

import android.os.Parcel;

public class Brand extends ProductFilter {

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            // The new array holds size null entries, e.g. size 3 gives three nulls.
            return new Brand[size];
        }
    };

    public Brand(Parcel in) {
        super(in);
    }
}
