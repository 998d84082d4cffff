/*
 * Builds the two navigation requests that leave the additional-chemicals settings screen. One
 * carries a pool id and a Product to a detail destination. The other carries a pool id and an
 * optional product type to a catalog destination. Each action keeps its values in a public HashMap
 * keyed by argument name. When Navigation asks for them, getArguments copies that map into a
 * Bundle under the same keys. Callers get actions from the static factories, may chain
 * setProductType on the catalog action, and then hand the result to a NavController.
 */
package app.pool.settings.directions;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.models.ws.product.Product;

import java.io.Serializable;
import java.util.HashMap;

public class AdditionalChemicalsDirections {
    /**
     * Throws IllegalArgumentException through the constructor if product is null, so the failure
     * appears at the call site and not later, when the Bundle is built.
     */
    @NonNull
    public static AdditionalProductDetailAction toAdditionalProductDetail(
            int poolId, @NonNull Product product) {
        return new AdditionalProductDetailAction(poolId, product);
    }

    @NonNull
    public static AdditionalProductCatalogAction toAdditionalProductCatalog(int poolId) {
        return new AdditionalProductCatalogAction(poolId);
    }

    public static class AdditionalProductDetailAction implements NavDirections {
        /**
         * Holds poolId as a boxed Integer and product under their argument names. The map is
         * public and raw, so any code that writes to it must keep these keys and value types, or
         * the getters' casts fail.
         */
        public final HashMap arguments = new HashMap();

        public AdditionalProductDetailAction(int poolId, @NonNull Product product) {
            this.arguments.put("poolId", poolId);
            // Enforces the @NonNull contract at run time, because the annotation alone does not
            // stop a Java caller from passing null.
            if (product == null) {
                throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("product", product);
            }
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            if (this.arguments.containsKey("product")) {
                Product product = (Product) this.arguments.get("product");
                // Picks the Bundle encoding from Product's declared type. If Product is
                // Parcelable, putParcelable is used. A null product also goes through
                // putParcelable, because Class.cast accepts null. Otherwise putSerializable is
                // used, and a type that is neither makes getArguments throw
                // UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(Product.class) || product == null) {
                    __result.putParcelable("product", (Parcelable) Parcelable.class.cast(product));
                } else {
                    if (!Serializable.class.isAssignableFrom(Product.class)) {
                        throw new UnsupportedOperationException(Product.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("product", (Serializable) Serializable.class.cast(product));
                }
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsAdditionalChemicalsFragment_to_additionalProductDetailFragment;
        }

        public int getPoolId() {
            // Unboxes the stored Integer. The constructor always stores it, so this throws
            // NullPointerException only if the key has been removed from the public map.
            return (Integer) this.arguments.get("poolId");
        }

        @NonNull
        public Product getProduct() {
            return (Product) this.arguments.get("product");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && AdditionalProductDetailAction.class == object.getClass()) {
                AdditionalProductDetailAction that = (AdditionalProductDetailAction) object;
                // Compares key presence before values, so two actions differ if only one holds an
                // argument. Product equality uses Product.equals, and null on both sides counts as
                // equal.
                if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                    return false;
                } else if (this.getPoolId() != that.getPoolId()) {
                    return false;
                } else if (this.arguments.containsKey("product") != that.arguments.containsKey("product")) {
                    return false;
                } else if (this.getProduct() != null ? !this.getProduct().equals(that.getProduct()) : that.getProduct() != null) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Mixes the fields in the order equals checks them, with multiplier 31. For poolId 5
            // and a product whose hashCode is 7: 31+5 = 36, then 31*36+7 = 1123, then 31*1123 =
            // 34813 plus the action id. Int overflow wraps without error.
            int __result = 1;
            __result = 31 * __result + this.getPoolId();
            __result = 31 * __result + (this.getProduct() != null ? this.getProduct().hashCode() : 0);
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsAdditionalChemicalsFragmentToAdditionalProductDetailFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + ", product=" + this.getProduct() + "}";
        }
    }

    public static class AdditionalProductCatalogAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * Stores only poolId. productType stays absent until setProductType is called, and
         * getArguments then fills in 0 for it.
         */
        public AdditionalProductCatalogAction(int poolId) {
            this.arguments.put("poolId", poolId);
        }

        @NonNull
        public AdditionalProductCatalogAction setProductType(
                int productType) {
            // Returns this so the call can be chained onto toAdditionalProductCatalog before
            // navigating. A later call overwrites the earlier value.
            this.arguments.put("productType", productType);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("poolId")) {
                int poolId = (Integer) this.arguments.get("poolId");
                __result.putInt("poolId", poolId);
            }

            if (this.arguments.containsKey("productType")) {
                int productType = (Integer) this.arguments.get("productType");
                __result.putInt("productType", productType);
            } else {
                // Always writes productType, so the destination reads 0 when no type was set, the
                // same default getProductType reports.
                __result.putInt("productType", 0);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_settingsAdditionalChemicalsFragment_to_additionalProductCatalogFragment;
        }

        public int getPoolId() {
            return (Integer) this.arguments.get("poolId");
        }

        /**
         * Returns the stored value, or 0 when setProductType has not been called, matching the
         * default sent by getArguments.
         */
        public int getProductType() {
            return this.arguments.containsKey("productType") ? (Integer) this.arguments.get("productType") : 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && AdditionalProductCatalogAction.class == object.getClass()) {
                AdditionalProductCatalogAction that = (AdditionalProductCatalogAction) object;
                if (this.arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
                    return false;
                } else if (this.getPoolId() != that.getPoolId()) {
                    return false;
                } else if (this.arguments.containsKey("productType") != that.arguments.containsKey("productType")) {
                    return false;
                } else if (this.getProductType() != that.getProductType()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int __result = 1;
            __result = 31 * __result + this.getPoolId();
            // Goes through getProductType, so an unset type adds 0 exactly as an explicit 0 does.
            __result = 31 * __result + this.getProductType();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionSettingsAdditionalChemicalsFragmentToAdditionalProductCatalogFragment(actionId=" + this.getActionId() + "){"  + "poolId=" + this.getPoolId() + ", productType=" + this.getProductType() + "}";
        }
    }
}
