/*
 * Base for parcelable product filter values with an id, slug and translated name. Subclasses
 * supply a CREATOR and call the Parcel constructor, which reads translation, id and slug in the
 * order writeToParcel writes them.
 */
package fr.garbelix.ico.icomanager.models.ws.product;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ProductFilter  implements TranslatableValue, Parcelable {

    private int id;
    private String slug;
    private String translation;

    public ProductFilter(Parcel in) {
        translation = in.readString();
        id = in.readInt();
        slug = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The displayed name is the translation, not the slug.
     */
    @Override
    public String getName() {
        return translation;
    }

    public String getSlug() {
        return slug;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(translation);
        dest.writeInt(id);
        dest.writeString(slug);
    }
}
