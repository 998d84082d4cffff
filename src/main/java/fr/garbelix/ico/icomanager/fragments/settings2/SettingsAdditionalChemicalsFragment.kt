/*
 * Lists the current pool's additional chemical products. Each pool state emission attaches a fresh
 * ProductListAdapter and calls refreshProducts. That fetches the additional product types, then
 * loadProducts fetches the pool's additional chemicals and populates the adapter with both lists.
 * Adapter callbacks either navigate by poolId to the catalog or to a product detail, or remove a
 * product and then reload the list and store the pool. Every request is registered with
 * addDisposable and delivers its results on the main thread.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import app.pool.settings.directions.AdditionalChemicalsDirections
import app.catalog.product.PoolProduct
import app.catalog.product.ProductListAdapter
import app.rx.RxTransformers
import app.data.AppServices
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Type

class SettingsAdditionalChemicalsFragment : SettingsHeaderBaseFragment(), ProductListAdapter.ProductActionListener {

    /**
     * Replaced on each pool state emission; loadProducts fills whichever instance is current when
     * its results arrive.
     */
    lateinit var poolProductsAdapter: ProductListAdapter

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionAdditionalProducts_header)
    }

    /**
     * Second step of the chain started by refreshProducts; the types are passed through unchanged
     * to populate.
     */
    fun loadProducts(pool: Pool, types: List<Type>) {
        addDisposable(
            AppServices.getPoolService().getAdditionalChemicals(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ products -> poolProductsAdapter.populate(products, types) }, AppServices::logError)
        )
    }

    override fun onAddProduct(productType: PoolProduct) {
        // Opens the catalog filtered by the row's product type id.
        val action = AdditionalChemicalsDirections.toAdditionalProductCatalog(poolId).setProductType(productType.type.id)
        navigate(action)
    }

    override fun onProductClick(productType: PoolProduct) {
        // A row that has no product ignores clicks.
        val product = productType.product ?: return
        val action = AdditionalChemicalsDirections.toAdditionalProductDetail(poolId, product)
        navigate(action)
    }

    override fun onRemoveProduct(productType: PoolProduct) {
        // Ignored when no pool state is present; the row is assumed to hold a product.
        val pool = this.pool?.pool ?: return
        addDisposable(
            AppServices.getPoolService().removeProduct(pool, productType.product!!)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ message ->
                    refreshProducts(pool)
                    // refreshProducts only starts its requests, so the pool is stored before the
                    // new list arrives; the response message is not used.
                    storePool(pool)
                }, AppServices::logError)
        )
    }

    /**
     * Runs two requests in order: additional types first, then the chemicals that need them.
     */
    fun refreshProducts(pool: Pool) {
        addDisposable(
            AppServices.getProductService().getAdditionalTypes(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ types -> loadProducts(pool, types) }, AppServices::logError)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_additional_chemicals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        poolLiveData.observe(viewLifecycleOwner) { state ->
            val pool = state?.pool ?: return@observe

            // A new adapter per emission drops the previous rows until the reload completes.
            poolProductsAdapter = ProductListAdapter(requireContext(), this)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = poolProductsAdapter

            refreshProducts(pool)
        }
    }
}
