/*
 * Builds the two navigation requests that leave the main chemicals settings screen: one to a
 * product catalog and one to a single product's detail. Both keep their arguments in a
 * per-instance map and turn it into a Bundle on demand. Optional entries that were never set are
 * filled with defaults, product type 0 and list flag false. The detail request also carries a
 * Product; how it is written into the Bundle depends on which interface the Product class
 * implements. A chaining setter lets callers adjust the detail request before it is used.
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

public class SettingsMainChemicalsDirections {
  @NonNull
  public static ToProductCatalogAction toProductCatalogAction(int poolId) {
    // Only the pool id is stored here; the product type is left unset and falls back to 0 later.
    return new ToProductCatalogAction(poolId);
  }

  @NonNull
  public static ToProductDetailAction toProductDetailAction(int poolId, @NonNull Product product) {
    return new ToProductDetailAction(poolId, product);
  }

  public static class ToProductCatalogAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToProductCatalogAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      // When no product type was stored, 0 is written explicitly, so the Bundle always contains
      // the "productType" key.
      if (arguments.containsKey("productType")) {
        int productType = (int) arguments.get("productType");
        __result.putInt("productType", productType);
      } else {
      __result.putInt("productType", 0);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsMainChemicalsFragment_to_productCatalogFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      return (int) arguments.get("poolId");
    }

    @SuppressWarnings("unchecked")
    public int getProductType() {
      // Uses the same default of 0 as getArguments, so the getter and the Bundle agree.
      return arguments.containsKey("productType") ? (int) arguments.get("productType") : 0;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToProductCatalogAction.class != object.getClass()) {
          return false;
      }
      ToProductCatalogAction that = (ToProductCatalogAction) object;
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      // An object holding an explicit productType of 0 and one with no entry both report 0, yet
      // this presence check makes them unequal even though their hash codes match.
      if (arguments.containsKey("productType") != that.arguments.containsKey("productType")) {
        return false;
      }
      if (getProductType() != that.getProductType()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getPoolId();
      // Example: pool 2 and type 0 give 31 * (31 * 1 + 2) + 0 = 1023, and the action id is mixed
      // in next.
      result = 31 * result + getProductType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsMainChemicalsFragmentToProductCatalogFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + ", productType=" + getProductType()
          + "}";
    }
  }

  public static class ToProductDetailAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToProductDetailAction(int poolId, @NonNull Product product) {
      // Rejects null at construction with IllegalArgumentException, so an object built through
      // this constructor starts with a non-null product.
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("poolId", poolId);
      this.arguments.put("product", product);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ToProductDetailAction setFromPoolProductList(boolean fromPoolProductList) {
      // Stores the flag boxed and returns this, so it can be chained, as in
      // toProductDetailAction(3, p).setFromPoolProductList(true).
      this.arguments.put("fromPoolProductList", fromPoolProductList);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      if (arguments.containsKey("product")) {
        Product product = (Product) arguments.get("product");
        // Stored as Parcelable when possible, otherwise as Serializable
        if (Parcelable.class.isAssignableFrom(Product.class) || product == null) {
          __result.putParcelable("product", Parcelable.class.cast(product));
        } else if (Serializable.class.isAssignableFrom(Product.class)) {
          __result.putSerializable("product", Serializable.class.cast(product));
        } else {
          // This failure happens when getArguments is called, not at construction, and only if
          // Product implements neither interface.
          throw new UnsupportedOperationException(Product.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("fromPoolProductList")) {
        boolean fromPoolProductList = (boolean) arguments.get("fromPoolProductList");
        __result.putBoolean("fromPoolProductList", fromPoolProductList);
      } else {
      // An unset flag is written as false, so the key is always present; isFromPoolProductList
      // uses the same default.
      __result.putBoolean("fromPoolProductList", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsMainChemicalsFragment_to_productDetailFragment;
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

    @SuppressWarnings("unchecked")
    public boolean isFromPoolProductList() {
      return arguments.containsKey("fromPoolProductList") ? (boolean) arguments.get("fromPoolProductList") : false;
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
      // A null-safe comparison that delegates to Product.equals; two null products count as equal.
      if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null) {
        return false;
      }
      if (arguments.containsKey("fromPoolProductList") != that.arguments.containsKey("fromPoolProductList")) {
        return false;
      }
      if (isFromPoolProductList() != that.isFromPoolProductList()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getPoolId();
      result = 31 * result + (getProduct() != null ? getProduct().hashCode() : 0);
      // The flag adds 1 or 0. For pool 2, product hash h and flag true, the value before the
      // action id is 31 * (1023 + h) + 1.
      result = 31 * result + (isFromPoolProductList() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsMainChemicalsFragmentToProductDetailFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + ", product=" + getProduct()
          + ", fromPoolProductList=" + isFromPoolProductList()
          + "}";
    }
  }
}
