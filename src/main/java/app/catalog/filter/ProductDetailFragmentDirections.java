/*
 * Builds the action from the product detail back to the catalogue as a small builder. The factory
 * stores the pool id, and setProductType may then add the type to preselect before the navigator
 * reads the Bundle.
 */
package app.catalog.filter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class ProductDetailFragmentDirections {

    @NonNull
    public static ToProductCatalog actionProductDetailFragmentToProductCatalogFragment(int poolId) {
        return new ToProductCatalog(poolId);
    }

    public static class ToProductCatalog implements NavDirections {
        /**
         * getArguments hands out this same Bundle, so the catalogue receives only what
         * setProductType put before navigating; if it is left unset, the catalogue falls back to
         * its default of 0.
         */
        private final Bundle arguments = new Bundle();

        ToProductCatalog(int poolId) {
            arguments.putInt("poolId", poolId);
        }

        /** The type preselected in the catalogue, 0 for none. */
        @NonNull
        public ToProductCatalog setProductType(int productType) {
            arguments.putInt("productType", productType);
            return this;
        }

        @Override
        public int getActionId() {
            return R.id.action_productDetailFragment_to_productCatalogFragment;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
