/*
 * Shows one pool product row and turns taps into listener calls. bind fills the name, description
 * and image. bindWithActions also enables the row and styles the action button by selection. Taps
 * on the row go to onProductClick, while the button calls remove for a selected product and add
 * otherwise.
 */
package app.catalog.product

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import com.iwc.icare.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_list_additional_chemical.*

class ProductViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(poolProduct: PoolProduct) {
        productName.text = poolProduct.type.name
        // Null for an unselected row, which leaves the text empty.
        typeAndConditioning.text = poolProduct.product?.typeAndConditioning

        val imageUrl = poolProduct.product?.imageUrl

        if (imageUrl != null) {
            ImageLoader.load(imageUrl, imgProduct, true)
        } else {
            // Falls back to the generic icon when no image is known, so a recycled row does not
            // keep an old picture.
            imgProduct.setImageResource(R.drawable.ic_product)
        }
    }

    fun bindWithActions(poolProduct: PoolProduct, actions: ProductListAdapter.ProductActionListener?) {
        bind(poolProduct)

        itemView.isEnabled = poolProduct.isSelected

        // Listeners are set again on each bind because holders are recycled and must capture the
        // current row.
        itemView.setOnClickListener { onItemClicked(actions, poolProduct, it) }

        // Init action button state
        actionButton.setOnClickListener { onActionClicked(poolProduct, actions, it) }

        // Selected rows get a filled close button and unselected ones an outlined add button, each
        // tinted to contrast with its background.
        if (poolProduct.isSelected) {
            actionButton.setImageResource(R.drawable.ic_close_white)
            actionButton.setBackgroundResource(R.drawable.background_circular_primary)
            actionButton.setColorFilter(
                ContextCompat.getColor(containerView.context, R.color.colorSurface),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            actionButton.setImageResource(R.drawable.ic_add)
            actionButton.setBackgroundResource(R.drawable.background_circular_surface_stroked)
            actionButton.setColorFilter(
                ContextCompat.getColor(containerView.context, R.color.colorOnSurface),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private fun onItemClicked(
        actions: ProductListAdapter.ProductActionListener?,
        poolProduct: PoolProduct,
        view: View
    ) {
        actions?.onProductClick(poolProduct)
    }

    private fun onActionClicked(
        poolProduct: PoolProduct,
        actions: ProductListAdapter.ProductActionListener?,
        view: View
    ) {
        // Reads the selection at click time, which matches the icon chosen at bind time.
        if (poolProduct.isSelected) {
            actions?.onRemoveProduct(poolProduct)
        } else {
            actions?.onAddProduct(poolProduct)
        }
    }

    companion object Factory {
        fun create(group: ViewGroup?, inflater: LayoutInflater): ProductViewHolder {
            // Not attached here; RecyclerView attaches the view itself.
            val view = inflater.inflate(R.layout.item_list_additional_chemical, group, false)
            return ProductViewHolder(view)
        }
    }
}
