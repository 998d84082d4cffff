/*
 * Shows the product list for the current pool, narrowed by three filters: product type, brand and
 * conditioning. The first pool state that reaches a new view seeds the type selection from the
 * navigation argument. It then builds the swipe-refresh helper, the filters and the filter list,
 * and loads products only if nothing is selected. Each filter callback copies its selected ids
 * into the matching field and reloads. loadProducts sends all three id lists to the product
 * service, and the results come back on the main thread to showProducts, which fills the list and
 * stops the loading indicator. Tapping a product opens its detail for the same pool.
 */
package fr.garbelix.ico.icomanager.fragments.settings.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.catalog.filter.FilterAdapter
import app.catalog.filter.Filter2 as Filter
import app.catalog.filter.ProductAdapter
import app.catalog.filter.ProductCatalogFragmentArgs
import app.catalog.filter.ProductCatalogFragmentDirections
import app.data.AppServices
import app.rx.RxTransformers
import app.state.UserPoolState
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Brand
import fr.garbelix.ico.icomanager.models.ws.product.Conditioning
import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue
import fr.garbelix.ico.icomanager.models.ws.product.Type
import pool.directions.SwipeRefreshHelper

open class ProductCatalogFragment<U : TranslatableValue> : TitlePoolFragment() {

    val navArgs: ProductCatalogFragmentArgs by navArgs()

    lateinit var types: Filter<Type>
    lateinit var brands: Filter<Brand>
    lateinit var conditionings: Filter<Conditioning>
    private lateinit var productCatalogAdapter: ProductAdapter

    /**
     * Null means the type selection has not yet been seeded from the navigation argument. Once
     * seeded it stays non-null for this instance, so a recreated view keeps the earlier selection
     * instead of reapplying the argument.
     */
    var selectedTypeIds: ArrayList<Int>? = null
    var selectedBrandIds: ArrayList<Int> = ArrayList()
    var selectedConditioningIds: ArrayList<Int> = ArrayList()

    lateinit var swipeHelper: SwipeRefreshHelper
    private lateinit var productFilterAdapter: FilterAdapter<*>

    override fun getTitle(): Any =
        R.string.productCatalog_title

    open fun setupFilters(pool: Pool) {
        // Each filter is built with the current id list as its initial selection. Its callback
        // captures this pool and reloads with all three selections. Brands and conditionings come
        // from the service per pool, while types are not tied to the pool.
        brands = Filter(R.string.productCatalog_filters_brand, AppServices.getProductService().getBrands(pool),
                {
                    selectedBrandIds = brands.getSelectedIds()
                    loadProducts(pool)
                },
                selectedBrandIds)
        types = Filter(R.string.productCatalog_filters_productType, AppServices.getProductService().types,
                {
                    selectedTypeIds = types.getSelectedIds()
                    loadProducts(pool)
                }, selectedTypeIds)
        conditionings = Filter(R.string.productCatalog_filters_conditioning, AppServices.getProductService().getConditionings(pool),
                {
                    selectedConditioningIds = conditionings.getSelectedIds()
                    loadProducts(pool)
                }, selectedConditioningIds)
    }

    // ///////////////////
    // / Fragment
    // ///////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        productCatalogAdapter = ProductAdapter(requireContext(), this::goToDetail)
        requireView().findViewById<RecyclerView>(R.id.productList).adapter = productCatalogAdapter

        // The flag is local to this view, so each new view initializes once even though the
        // observer runs again for every later pool state.
        var componentsInitialized = false

        poolLiveData.observe(viewLifecycleOwner) { state: UserPoolState? ->
            val pool = state?.pool ?: return@observe

            // To avoid this block being called several times
            if (!componentsInitialized) {
                // Example: productType 5 gives [5], and productType 0 gives an empty list, meaning
                // no type filter.
                if (selectedTypeIds == null) {
                    selectedTypeIds = when {
                        navArgs.productType != 0 -> {
                            arrayListOf(navArgs.productType)
                        }
                        else -> ArrayList()
                    }
                }

                // Must be created before setupFilters and any loadProducts call, because
                // loadProducts uses swipeHelper's loading transformer.
                swipeHelper = SwipeRefreshHelper(requireView(),
                        { loadProducts(pool) }, true)
                setupFilters(pool)
                setupFilterAdapter()

                // The !! relies on the seeding above. Example: arriving with productType 5 makes
                // this condition false, so no load starts here.
                if (selectedBrandIds.isEmpty() && selectedConditioningIds.isEmpty() && selectedTypeIds!!.isEmpty()) {
                    loadProducts(pool)
                }
                componentsInitialized = true
            }
        }
    }

    open fun goToDetail(product: Product) {
        navigate(
                ProductCatalogFragmentDirections.actionProductCatalogToProductDetail(
                        poolId, product))
    }

    fun showProducts(products: List<Product>) {
        productCatalogAdapter.setProducts(products)
        swipeHelper.hideLoading()
    }

    open fun loadProducts(pool: Pool) {
        // The current values of the three selection fields are read when the call is made. Results
        // are delivered on the main thread, and errors are only logged.
        addDisposable(AppServices.getProductService().getFilteredProducts(pool, selectedTypeIds, selectedBrandIds, selectedConditioningIds)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(swipeHelper.loadingTransformer())
                .subscribe(this::showProducts, AppServices::logError))
    }


    private fun setupFilterAdapter() {
        // The filters must already be built by setupFilters, or reading the lateinit fields
        // throws. They are passed in the order types, brands, conditionings.
        productFilterAdapter = FilterAdapter<TranslatableValue>(requireContext(), *arrayOf(
                types, brands, conditionings))
        requireView().findViewById<RecyclerView>(R.id.productFilters).adapter = productFilterAdapter
    }
}
