/*
 * Handles the single action button on an additional product's detail screen, which has three
 * states. When opened from the pool's product list, it offers to change the product by opening the
 * catalog filtered by this product's type. Otherwise an unused product offers "use", and an
 * already used one shows a disabled "used" label. Using asks the pool service for the product's
 * stock; success marks the product as used and rebinds the screen, and any failure shows the
 * unavailable alert.
 */
package fr.garbelix.ico.icomanager.fragments.settings2.products

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.data.AppServices
import app.catalog.filter.ProductDetailFragmentDirections
import app.rx.RxTransformers
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.settings.products.ProductDetailFragment
import fr.garbelix.ico.icomanager.models.ws.product.Product

class AdditionalProductDetailFragment : ProductDetailFragment() {
    private fun openChangeProduct(product: Product) {
        // Passes the product's type id so the catalog opens filtered to that type.
        navigate(
            ProductDetailFragmentDirections.actionProductDetailFragmentToProductCatalogFragment(poolId)
                .setProductType(product.getType().id)
        )
    }

    /**
     * A stateless singleton that configures the unavailable-product dialog; its OK button adds no
     * action beyond the dialog's own dismissal.
     */
    object UnavailableAlert : (AlertDialog.Builder) -> Unit {
        override fun invoke(builder: AlertDialog.Builder) {
            builder
                .setTitle(R.string.productDetail_productUnavailable_alertTitle)
                .setMessage(R.string.productDetail_productUnavailable_alertMessage)
                .setCancelable(true)
                .setPositiveButton(R.string.commonInteractions_ok) { _, _ ->
                }
        }
    }

    private fun showUnavailableAlert() {
        showDialog(UnavailableAlert)
    }

    private fun useProduct(product: Product) {
        addDisposable(AppServices.getPoolService().fetchProductStock(pool!!.pool!!, product)
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe({
                // The flag is set before updateButtons runs, so the button switches to the
                // disabled "used" state.
                product.setIsPoolAdditionalProduct(true)
                updateButtons()
                bindPool(pool!!.pool!!)
            }, {
                // Every error from the stock request, whatever its cause, is shown to the user as
                // product unavailability.
                showUnavailableAlert()
            })
        )
    }

    override fun updateButtons() {
        val product = navArgs.product
        val buyButton = requireView().findViewById<MaterialButton>(R.id.btnProductAction)
        // The button is always shown; only its text, enabled state and action change below.
        buyButton.visibility = View.VISIBLE
        // Coming from the pool's product list takes priority over whether the product is already
        // used.
        if (navArgs.fromPoolProductList) {
            buyButton.isEnabled = true
            buyButton.setText(R.string.productDetail_changeProduct)
            buyButton.setOnClickListener { openChangeProduct(product) }
        } else {
            if (!product.isPoolAdditionalProduct) {
                buyButton.isEnabled = true
                buyButton.setText(R.string.productDetail_useProduct)
                buyButton.setOnClickListener { useProduct(product) }
            } else {
                buyButton.isEnabled = false
                buyButton.setText(R.string.productDetail_productUsed)
            }
        }
    }
}
