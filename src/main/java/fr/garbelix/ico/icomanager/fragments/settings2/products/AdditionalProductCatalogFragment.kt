package fr.garbelix.ico.icomanager.fragments.settings2.products

import app.data.AppServices
import app.catalog.filter.Filter2
import app.pool.manager.core.fragments.settings2.products.AdditionalProductCatalogFragmentDirections
import app.rx.RxTransformers
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.settings.products.ProductCatalogFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue

class AdditionalProductCatalogFragment : ProductCatalogFragment<TranslatableValue>() {
    /**
     * Each filter's callback records the selected ids first and then reloads. loadProducts reads
     * the preselections, so swapping the two calls would load with the old selection.
     */
    override fun buildFilters(pool: Pool) {
        val brandFilter = Filter2(R.string.productCatalog_filters_brand,
            AppServices.product().getAdditionalBrands(pool),
            { onBrandSelected(getBrandFilter().selectedIds);loadProducts(pool) }, getBrandPreselection())
        addBrandFilter(brandFilter)

        val conditioningFilter = Filter2(R.string.productCatalog_filters_conditioning,
            AppServices.product().getConditionings(pool),
            { onConditioningSelected(getConditioningFilter().selectedIds);loadProducts(pool) }, getConditioningPreselection())
        addConditioningFilter(conditioningFilter)
        val filter = Filter2(R.string.productCatalog_filters_productType,
            AppServices.product().getAdditionalTypes(pool),
            { onTypeSelected(getTypeFilter().selectedIds);loadProducts(pool) }, getTypePreselection())
        addTypeFilter(filter)
    }


    override fun openProduct(product: Product) {
        // The detail screen gets the pool id and the whole product.
        navigate2(
            AdditionalProductCatalogFragmentDirections.actionAdditionalProductCatalogFragmentToAdditionalProductDetailFragment(
                poolId,
                product
            )
        )
    }

    override fun loadProducts(pool: Pool) {
        // The query uses the current type, brand and conditioning preselections for this pool.
        addDisposable(AppServices.product().catalogProducts(pool, getTypePreselection(), getBrandPreselection(), getConditioningPreselection())
            .compose(RxTransformers.observeOnMainSingle())
            .compose(getLoadingHelper().transformer())
            .subscribe(
                { result -> showProducts(result) },
                { th: Throwable -> AppServices.logError(th) })
        )
    }


}
