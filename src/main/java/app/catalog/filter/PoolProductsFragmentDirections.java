/*
 * Builds the navigation actions that leave the pool's product list, one to the catalogue and one
 * to a product's detail. Each public method fills a fresh Bundle with its arguments and passes it,
 * with an action id, to directions(). That method wraps both in an anonymous NavDirections, from
 * which the navigator reads the id and the arguments.
 */
package app.catalog.filter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

public class PoolProductsFragmentDirections {

    @NonNull
    public static NavDirections actionPoolProductsFragmentToProductCatalog(int poolId) {
        Bundle arguments = new Bundle();
        arguments.putInt("poolId", poolId);
        return directions(R.id.action_poolProductsFragment_to_productCatalogFragment, arguments);
    }

    /** Opened from the pool's products, so the detail offers to change the product. */
    @NonNull
    public static NavDirections actionPoolProductsFragmentToProductDetail(int poolId, @NonNull Product product) {
        Bundle arguments = new Bundle();
        arguments.putInt("poolId", poolId);
        arguments.putParcelable("product", product);
        // Always true on this route; ProductDetailFragmentArgs reads the key with false as its
        // default, so other routes can leave it out.
        arguments.putBoolean("fromPoolProductList", true);
        return directions(R.id.action_poolProductsFragment_to_productDetailFragment, arguments);
    }

    private static NavDirections directions(int actionId, Bundle arguments) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                return actionId;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return arguments;
            }
        };
    }
}
