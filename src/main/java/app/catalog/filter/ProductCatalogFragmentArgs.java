/*
 * Reads the catalogue screen's arguments from a navigation Bundle through fromBundle and keeps
 * them in an immutable field.
 */
package app.catalog.filter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The catalogue's arguments: productType is the type to preselect, 0 for none.
 */
public class ProductCatalogFragmentArgs implements NavArgs {

    private final int productType;

    private ProductCatalogFragmentArgs(int productType) {
        this.productType = productType;
    }

    @NonNull
    public static ProductCatalogFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(ProductCatalogFragmentArgs.class.getClassLoader());
        // An absent key yields 0, the no-preselection value, so senders may leave it out.
        return new ProductCatalogFragmentArgs(bundle.getInt("productType", 0));
    }

    public int getProductType() {
        return productType;
    }
}
