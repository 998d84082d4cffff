/*
 * Lists the additional products available for a pool, narrowed by three filters: brand,
 * conditioning and product type. Each filter's callback copies its current selection into the
 * shared selected-ID fields and reloads the list. Loading sends all three selections to the
 * product service and shows the result. Tapping a product navigates to its detail screen for this
 * pool.
 */
package fr.garbelix.ico.icomanager.fragments.settings2.products

import app.data.AppServices
import app.catalog.filter.Filter2
import app.catalog.product.AdditionalProductCatalogDirections
import app.rx.RxTransformers
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.settings.products.ProductCatalogFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue

class AdditionalProductCatalogFragment : ProductCatalogFragment<TranslatableValue>() {
    override fun setupFilters(pool: Pool) {
        // The callback reads the brands field assigned below, not this local, so the field must be
        // set before any selection change fires.
        val brandFilter = Filter2(R.string.productCatalog_filters_brand,
            AppServices.getProductService().getAdditionalBrands(pool),
            { selectedBrandIds = brands.getSelectedIds();loadProducts(pool) }, selectedBrandIds)
        brands = brandFilter

        val conditioningFilter = Filter2(R.string.productCatalog_filters_conditioning,
            AppServices.getProductService().getConditionings(pool),
            { selectedConditioningIds = conditionings.getSelectedIds();loadProducts(pool) }, selectedConditioningIds)
        conditionings = conditioningFilter
        // The type filter uses the additional product types, while conditionings come from the
        // general conditioning list.
        val filter = Filter2(R.string.productCatalog_filters_productType,
            AppServices.getProductService().getAdditionalTypes(pool),
            { selectedTypeIds = types.getSelectedIds();loadProducts(pool) }, selectedTypeIds)
        types = filter
    }


    override fun goToDetail(product: Product) {
        navigate(
            AdditionalProductCatalogDirections.toProductDetail(
                poolId,
                product
            )
        )
    }

    override fun loadProducts(pool: Pool) {
        // All three current selections are sent together, so changing one filter keeps the others
        // applied.
        addDisposable(AppServices.getProductService().catalogProducts(pool, selectedTypeIds, selectedBrandIds, selectedConditioningIds)
            .compose(RxTransformers.observeOnMainSingle())
            .compose(swipeHelper.loadingTransformer())
            .subscribe(
                { result -> showProducts(result) },
                { th: Throwable -> AppServices.logError(th) })
        )
    }


}
