/*
 * Lists the products attached to the current pool. Each non-null pool emission from poolLiveData
 * builds a fresh PoolProductAdapter, attaches it to listPoolProducts, and asks the pool service
 * for that pool's products. The result is delivered to the adapter on the main thread. Tapping a
 * product opens its detail screen marked as coming from this list, and the floating button opens
 * the product catalog for poolId.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.AppServices
import app.state.UserPoolState
import app.catalog.filter.PoolProductAdapter
import app.pool.settings.directions.SettingsMainChemicalsDirections
import app.rx.RxTransformers
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

class SettingsMainChemicalsFragment : SettingsHeaderBaseFragment() {

    lateinit var poolProductsAdapter: PoolProductAdapter


    private fun onPoolChanged(pool: UserPoolState?) {
        // A null state or a state without a pool leaves the list as it is.
        val usedPool = pool?.pool ?: return
        // The adapter is rebuilt on each emission and must be assigned before loadProducts runs.
        poolProductsAdapter = PoolProductAdapter(requireContext(), this::goToDetail)
        requireView().findViewById<RecyclerView>(R.id.listPoolProducts).adapter = poolProductsAdapter
        loadProducts(usedPool)
    }

    private fun openProductCatalog(view: View) {
        navigate(
            SettingsMainChemicalsDirections.toProductCatalogAction(poolId)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_main_chemicals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to viewLifecycleOwner, so emissions stop when the view is
        // destroyed.
        poolLiveData.observe(viewLifecycleOwner) { this.onPoolChanged(it) }
        requireView().findViewById<FloatingActionButton>(R.id.fabAddProduct)
            .setOnClickListener(this::openProductCatalog)
    }

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionMainProducts_header)
    }

    private fun goToDetail(product: Product) {
        navigate(
            SettingsMainChemicalsDirections
                .toProductDetailAction(poolId, product)
                .setFromPoolProductList(true)
        )
    }

    /**
     * The bound reference poolProductsAdapter::setProducts captures the adapter at call time. If
     * the pool changes before the request finishes, the results go to the older adapter. Calling
     * this before onPoolChanged throws because the lateinit field is not yet set.
     */
    fun loadProducts(pool: Pool) {
        addDisposable(
            AppServices.getPoolService()
                .getPoolProducts(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(
                    poolProductsAdapter::setProducts,
                    AppServices::logError
                )
        )
    }

}
