/*
 * Product catalogue entry passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle fields in the same order, with booleans as 1/0 ints
 * and conditioning, type and brand as nested parcelables. The display helpers join the brand,
 * name, type and conditioning names into labels. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package fr.garbelix.ico.icomanager.models.ws.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class Product implements Parcelable {

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    private Brand brand;
    private Conditioning conditioning;
    private String description;
    private String formulaFormatted;
    private int id;
    private String imageUrl;
    private boolean isPoolProduct;
    private boolean isPoolAdditionalProduct;
    private String name;
    private boolean relevant;
    private String reference;
    private String technicalSheetUrl;
    private Type type;
    private String unitOld;

    /**
     * Each read must match the write order in writeToParcel, or every later field is misread; a
     * boolean is true only when the int read is exactly 1.
     */
    public Product(Parcel in) {
        id = in.readInt();
        name = in.readString();
        reference = in.readString();
        description = in.readString();
        // Each nested parcelable is read with its own class's loader so its CREATOR can be found.
        conditioning = in.readParcelable(Conditioning.class.getClassLoader());
        type = in.readParcelable(Type.class.getClassLoader());
        brand = in.readParcelable(Brand.class.getClassLoader());
        imageUrl = in.readString();
        formulaFormatted = in.readString();
        isPoolProduct = in.readInt() == 1;
        unitOld = in.readString();
        relevant = in.readInt() == 1;
        isPoolAdditionalProduct = in.readInt() == 1;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getBrandAndName(boolean isForSameView) {
        // Gives "Brand\nName" for one view and "Brand - Name" otherwise; brand must be non-null.
        return brand.getName() + (isForSameView ? '\n' : " - ") + name;
    }

    public String getBrandAndType(boolean isForSameView) {
        // Uses a newline or a single space as the separator; brand and type must be non-null.
        return brand.getName() + (isForSameView ? '\n' : ' ') + type.getName();
    }

    public Conditioning getConditioning() {
        return conditioning;
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getTechnicalSheetUrl() {
        return technicalSheetUrl;
    }

    public Type getType() {
        return type;
    }

    public String getTypeAndConditioning() {
        // Conditioning is optional and adds " - " plus its name, e.g. "Type - Cond"; type must be
        // non-null.
        return  type.getName() + (conditioning != null ? " - " + conditioning.getName() : "");
    }

    public boolean hasTechnicalSheetUrl() {
        return !TextUtils.isEmpty(technicalSheetUrl);
    }

    public boolean isPoolAdditionalProduct() {
        return isPoolAdditionalProduct;
    }

    public boolean isPoolProduct() {
        return isPoolProduct;
    }

    public boolean isRelevant() {
        return relevant;
    }

    public void setIsPoolAdditionalProduct(boolean isPoolAdditionalProduct) {
        this.isPoolAdditionalProduct = isPoolAdditionalProduct;
    }

    public void setIsPoolProduct(boolean isPoolProduct) {
        this.isPoolProduct = isPoolProduct;
    }

    public void setRelevant(boolean relevant) {
        this.relevant = relevant;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read in Product(Parcel)
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(reference);
        dest.writeString(description);
        // writeParcelable stores the class name with the content and accepts null, so the nested
        // objects may be absent.
        dest.writeParcelable(conditioning, flags);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(brand, flags);
        dest.writeString(imageUrl);
        dest.writeString(formulaFormatted);
        // Booleans go out as 1 or 0 because the reader tests for == 1.
        dest.writeInt(isPoolProduct ? 1 : 0);
        dest.writeString(unitOld);
        dest.writeInt(relevant ? 1 : 0);
        dest.writeInt(isPoolAdditionalProduct ? 1 : 0);
    }
}
