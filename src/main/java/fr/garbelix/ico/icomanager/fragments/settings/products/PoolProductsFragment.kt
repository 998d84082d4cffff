/*
 * Lists the chemical products of the current pool, with pull to refresh and a button that opens
 * the product catalog. onViewCreated wires the add button, and once the pool arrives, onPoolLoaded
 * creates the swipe refresh helper and the product adapter, attaches the adapter to the list and
 * loads the products. Each load fetches through the pool service, delivers on the main thread,
 * shows progress through the swipe helper and replaces the adapter's products. Tapping a product
 * opens its detail screen for the same poolId.
 */
package fr.garbelix.ico.icomanager.fragments.settings.products

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.iwc.icare.R

import app.rx.RxTransformers
import app.data.AppServices
import app.catalog.filter.PoolProductAdapter
import app.catalog.filter.PoolProductsFragmentDirections
import pool.directions.SwipeRefreshHelper

import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Product

class PoolProductsFragment : TitlePoolFragment() {
    lateinit var poolProductsAdapter: PoolProductAdapter
    lateinit var swipeHelper: SwipeRefreshHelper

    override fun getTitle(): Any = R.string.poolSettings_sectionProductList_chemicalProducts

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        // Without a pool nothing below runs, so both lateinit fields stay unset and no load
        // starts.
        val pool = pool?.pool ?: return

        // A refresh reloads the pool captured here. The helper must exist before loadProducts
        // runs, because loadProducts uses its loading transformer.
        swipeHelper = SwipeRefreshHelper(view, SwipeRefreshLayout.OnRefreshListener { loadProducts(pool) }, true)

        poolProductsAdapter = PoolProductAdapter(requireContext(), this::goToDetail)
        (view?.findViewById<View>(R.id.poolProductsList) as RecyclerView).adapter = poolProductsAdapter

        loadProducts(pool)
    }

    private fun openProductCatalog() {
        val action = PoolProductsFragmentDirections.actionPoolProductsFragmentToProductCatalog(poolId)
        navigate(action)
    }

    private fun goToDetail(product: Product) {
        val action = PoolProductsFragmentDirections.actionPoolProductsFragmentToProductDetail(poolId, product)
        navigate(action)
    }

    private fun loadProducts(pool: Pool) {
        // On failure the error is only logged and the products already shown stay in place.
        addDisposable(AppServices.getPoolService().getPoolProducts(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(swipeHelper.loadingTransformer())
                .subscribe(poolProductsAdapter::setProducts, {
                    AppServices.logError(it)
                }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pool_products, container, false)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.view?.findViewById<View>(R.id.addProductButton) as FloatingActionButton).setOnClickListener { v -> openProductCatalog() }
        (this.view?.findViewById<View>(R.id.addProductButton) as FloatingActionButton).setSupportImageTintList(ColorStateList.valueOf(0xFFFFFFFF.toInt()))
    }
}
