/*
 * Unpacks the product detail's navigation Bundle into immutable fields; fromBundle is the only way
 * to build one, because the constructor is private.
 */
package app.catalog.filter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

/**
 * The product detail's arguments: the product shown, and whether it was opened from the pool's
 * own product list.
 */
public class ProductDetailFragmentArgs implements NavArgs {

    private final Product product;
    private final boolean fromPoolProductList;

    private ProductDetailFragmentArgs(Product product, boolean fromPoolProductList) {
        this.product = product;
        this.fromPoolProductList = fromPoolProductList;
    }

    @NonNull
    public static ProductDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set before reading so the Parcelable product can be unmarshalled
        // into its own class.
        bundle.setClassLoader(ProductDetailFragmentArgs.class.getClassLoader());
        // The product has no default, so a Bundle without it fails here rather than later; the
        // poolId that the senders also put is not read by this class.
        if (!bundle.containsKey("product")) {
            throw new IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue");
        }
        return new ProductDetailFragmentArgs(bundle.getParcelable("product"), bundle.getBoolean("fromPoolProductList", false));
    }

    @NonNull
    public Product getProduct() {
        return product;
    }

    public boolean getFromPoolProductList() {
        return fromPoolProductList;
    }
}
