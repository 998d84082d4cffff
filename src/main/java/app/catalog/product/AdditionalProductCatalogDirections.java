/*
 * Builds the navigation action from the product catalog destination to the product detail
 * destination, carrying a pool id and a product. toProductDetail wraps both values in a
 * ToProductDetailAction, which keeps them in a map. A navigation controller reads getActionId for
 * the target and getArguments for a Bundle with the keys poolId and product. equals and hashCode
 * cover pool id, product and action id, so actions built from equal inputs compare equal.
 */
package app.catalog.product;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

import java.io.Serializable;
import java.util.HashMap;

public class AdditionalProductCatalogDirections {
    @NonNull
    public static ToProductDetailAction toProductDetail(int poolId, @NonNull Product product) {
        return new ToProductDetailAction(poolId, product);
    }

    public static class ToProductDetailAction implements NavDirections {
        /**
         * Raw map keyed by argument name: poolId holds a boxed Integer and product holds a
         * Product, and the getters cast back to exactly those types.
         */
        public final HashMap arguments = new HashMap();

        public ToProductDetailAction(int poolId, @NonNull Product product) {
            arguments.put("poolId", poolId);
            // The product is checked only after poolId is stored, so a null product throws
            // IllegalArgumentException and the partly filled action is discarded; an action built
            // here starts with a non-null product.
            if (product == null) {
                throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
            }
            arguments.put("product", product);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ToProductDetailAction.class != object.getClass()) {
                return false;
            }

            ToProductDetailAction that = (ToProductDetailAction) object;
            if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                return false;
            }
            if (getPoolId() != that.getPoolId()) {
                return false;
            }
            if (arguments.containsKey("product") != that.arguments.containsKey("product")) {
                return false;
            }
            // Products are compared with Product.equals, and two nulls count as equal.
            if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Worked example: poolId 4 gives 31 * 1 + 4 = 35, then 35 * 31 = 1085 plus the product
            // hash, and that total times 31 plus the action id.
            result = 31 * result + getPoolId();
            result = 31 * result + (getProduct() != null ? getProduct().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("poolId")) {
                int poolId = (int) arguments.get("poolId");
                __outBundle.putInt("poolId", poolId);
            }

            if (arguments.containsKey("product")) {
                Product product = (Product) arguments.get("product");
                // The route is chosen by Product's declared type, not by the instance: if Product
                // implements Parcelable the value goes in as a parcelable, otherwise as a
                // serializable; a null value is written with putParcelable.
                if (Parcelable.class.isAssignableFrom(Product.class) || product == null) {
                    __outBundle.putParcelable("product", Parcelable.class.cast(product));
                } else if (Serializable.class.isAssignableFrom(Product.class)) {
                    __outBundle.putSerializable("product", Serializable.class.cast(product));
                } else {
                    throw new UnsupportedOperationException(Product.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_additionalProductCatalogFragment_to_additionalProductDetailFragment;
        }

        @SuppressWarnings("unchecked")
        public int getPoolId() {
            return (int) arguments.get("poolId");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Product getProduct() {
            return (Product) arguments.get("product");
        }

        @Override
        public String toString() {
            return "ActionAdditionalProductCatalogFragmentToAdditionalProductDetailFragment(actionId="
                    + getActionId() + "){" + "poolId=" + getPoolId() + ", product=" + getProduct() + "}";
        }
    }
}
