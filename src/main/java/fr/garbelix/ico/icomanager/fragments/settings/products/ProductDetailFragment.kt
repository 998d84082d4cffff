/*
 * Shows one product passed in the navigation arguments: its image, brand, type and conditioning,
 * description, and an optional technical sheet link. The action button is set up only after the
 * pool loads. Opened from the pool's product list, the button leads to the catalog filtered by
 * this product's type. Opened from anywhere else, it adds the product to the pool, or is disabled
 * when the product is already the pool product. Adding calls the pool service; on success the
 * product is marked as the pool product, the button is refreshed, a warning dialog is shown and
 * the pool is reloaded into the shared view model, and on any failure an unavailable dialog is
 * shown.
 */
package fr.garbelix.ico.icomanager.fragments.settings.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import app.catalog.filter.ProductDetailFragmentArgs
import app.catalog.filter.ProductDetailFragmentDirections
import app.common.ImageLoader
import app.data.AppServices
import app.rx.RxTransformers
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.product.Product

open class ProductDetailFragment : TitlePoolFragment() {

    val navArgs: ProductDetailFragmentArgs by navArgs()

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        // The button is configured here, not in onViewCreated, so it keeps its layout state until
        // the pool has loaded. updateButtons calls requireView, so this needs a live view.
        updateButtons()
    }

    override fun getTitle(): Any =
        navArgs.product.name

    // ///////////////////
    // / Fragment
    // ///////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val product = navArgs.product

        val imageView = view.findViewById<ImageView>(R.id.productImage)
        ImageLoader.createRequestForView(product.imageUrl, imageView, true).into(imageView)

        view.findViewById<TextView>(R.id.productBrand).text = product.brand.name
        view.findViewById<TextView>(R.id.productTypeAndConditioning).text = product.typeAndConditioning
        view.findViewById<TextView>(R.id.productDescription).text = product.description

        // The icon is shown only when the product has a sheet URL, and is removed from the layout
        // otherwise.
        if (product.hasTechnicalSheetUrl()) {
            val technicalSheet = view.findViewById<ImageView>(R.id.technicalSheet)
            technicalSheet.visibility = View.VISIBLE
            technicalSheet.setImageResource(R.drawable.ic_technical_sheet)
            technicalSheet.setOnClickListener { GarbelixWebPage.openUrl(context, navArgs.product.technicalSheetUrl) }
        } else {
            view.findViewById<ImageView>(R.id.technicalSheet).visibility = View.GONE
        }
    }

    // ///////////////////
    // / Navigation
    // ///////////////////

    private fun goToProductCatalog(product: Product) {
        // ProductCatalogFragment turns a nonzero productType into its initial type filter.
        // Example: type id 4 opens the catalog with types [4] selected.
        navigate(
                ProductDetailFragmentDirections.actionProductDetailFragmentToProductCatalogFragment(poolId)
                        .setProductType(product.type.id))
    }

    // ///////////////////
    // / Product selection
    // ///////////////////

    fun bindPool(pool: Pool) {
        // Reloads the pool from the service and publishes the result to the shared view model on
        // the main thread.
        addDisposable(AppServices.getPoolService().loadPool(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ sharedViewModel.setPool(it, true) }, AppServices::logError))
    }

    open fun updateButtons() {
        val product = navArgs.product
        val productRelevant = product.isRelevant

        // A product that is not relevant hides the button with INVISIBLE, which keeps its layout
        // space unlike GONE.
        if (productRelevant) {
            val button = requireView().findViewById<MaterialButton>(R.id.productButton)
            button.visibility = View.VISIBLE
            if (navArgs.fromPoolProductList) {
                button.isEnabled = true
                button.setText(R.string.productDetail_changeProduct)
                button.setOnClickListener { goToProductCatalog(product) }
            } else {
                // In this branch the button keeps whatever text it already shows, since only the
                // other two branches set a text.
                if (!product.isPoolProduct) {
                    button.isEnabled = true
                    button.setOnClickListener { addProductToPool(product) }
                } else {
                    button.isEnabled = false
                    button.setText(R.string.productDetail_isDefaultProduct)
                }
            }
        } else {
            requireView().findViewById<MaterialButton>(R.id.productButton).visibility = View.INVISIBLE
        }
    }

    // /////////////////
    // / Fetch product pool usage
    // /////////////////

    private fun addProductToPool(product: Product) {
        // Uses the pool model currently held by the fragment.
        addDisposable(AppServices.getPoolService().fetchProductUsage(pool!!.pool!!, product)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({
                    // Changes the navigation-argument product in place, so the updateButtons call
                    // below takes the disabled "default product" branch.
                    product.setIsPoolProduct(true)
                    updateButtons()
                    showMessageDialog(R.string.poolSettings_changeMayModifyTargetsAlertTitle, R.string.pool_modifications_impact_alert)
                    bindPool(pool!!.pool!!)
                },
                        { showUnavailableDialog() }))
    }

    private fun showUnavailableDialog() {
        // The dialog can be closed with back or outside touch, and its OK button does nothing
        // beyond closing it.
        showDialog {
            it.setTitle(R.string.productDetail_productUnavailable_alertTitle)
                    .setMessage(R.string.productDetail_productUnavailable_alertMessage)
                    .setCancelable(true)
                    .setPositiveButton(R.string.commonInteractions_ok) { _, _ -> run {} }
        }
    }
}
