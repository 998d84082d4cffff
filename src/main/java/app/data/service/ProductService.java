/*
 * Wraps the API calls behind the product catalogues: the filter options (types, brands and
 * conditionings), and the products that match chosen ids, each in a chemical and an additional
 * variant. Each call sends the stored user token, read when the Single is built. Every call except
 * getTypes scopes the query to the pool's id.
 */
package app.data.service;

import app.data.remote.IcoService;
import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.models.ws.product.Brand;
import fr.garbelix.ico.icomanager.models.ws.product.Conditioning;
import fr.garbelix.ico.icomanager.models.ws.product.Product;
import fr.garbelix.ico.icomanager.models.ws.product.Type;

import java.util.List;

import io.reactivex.Single;

/**
 * The web-service calls about the chemical and additional product catalogues. An empty or null id
 * list means no filter.
 */
public class ProductService extends BaseService {

    public ProductService(IcoService api) {
        super(api);
    }

    public Single<List<Type>> getTypes() {
        // Chemical types are fetched without a pool id, so this list is not scoped to a pool.
        return api.getChemicalTypes(PreferenceStore.getUserToken());
    }

    public Single<List<Brand>> getBrands(Pool pool) {
        return api.getChemicalBrands(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<List<Conditioning>> getConditionings(Pool pool) {
        return api.getConditionings(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<List<Product>> getFilteredProducts(Pool pool, List<Integer> types, List<Integer> brands, List<Integer> conditionings) {
        // The three id lists are passed to the API unchanged, so their order and any duplicates
        // are whatever the caller built.
        return api.getChemicalProducts(PreferenceStore.getUserToken(), pool.getId(), types, brands, conditionings);
    }

    public Single<List<Type>> getAdditionalTypes(Pool pool) {
        return api.getAdditionalTypes(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<List<Brand>> getAdditionalBrands(Pool pool) {
        return api.getAdditionalBrands(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<List<Product>> catalogProducts(Pool pool, List<Integer> types, List<Integer> brands, List<Integer> conditionings) {
        // Uses the same filters as getFilteredProducts, but against the additional product
        // catalogue.
        return api.getAdditionalProducts(PreferenceStore.getUserToken(), pool.getId(), types, brands, conditionings);
    }
}
