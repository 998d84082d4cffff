/*
 * Concrete ProductFilter that Android can rebuild from a Parcel; its CREATOR reads the fields
 * through the parent constructor, in the order ProductFilter writes them.
 */
package fr.garbelix.ico.icomanager.models.ws.product;

import android.os.Parcel;

public class Conditioning extends ProductFilter {

    public static final Creator<Conditioning> CREATOR = new Creator<Conditioning>() {
        @Override
        public Conditioning createFromParcel(Parcel in) {
            return new Conditioning(in);
        }

        @Override
        public Conditioning[] newArray(int size) {
            return new Conditioning[size];
        }
    };

    public Conditioning(Parcel in) {
        super(in);
    }
}
