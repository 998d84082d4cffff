/*
 * Builds the single navigation action from the catalogue to a product's detail, carrying the pool
 * id and the product as a Parcelable.
 */
package app.catalog.filter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

public class ProductCatalogFragmentDirections {

    @NonNull
    public static NavDirections actionProductCatalogToProductDetail(int poolId, @NonNull Product product) {
        Bundle arguments = new Bundle();
        arguments.putInt("poolId", poolId);
        // fromPoolProductList is not put here, so the detail screen reads its default of false.
        arguments.putParcelable("product", product);
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_productCatalogFragment_to_productDetailFragment;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return arguments;
            }
        };
    }
}
