/*
 * Lists catalog products in the standard product row, with every row calling the same click
 * listener with its own product.
 */
package app.catalog.filter

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.models.ws.product.Product

class ProductAdapter (context: Context, val clickListener: (Product) -> Unit) : InflaterAdapter<ProductViewHolder>(context) {
    private val products: ArrayList<Product> = arrayListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, index: Int): ProductViewHolder {
        return ProductViewHolder.create(viewGroup, inflater)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, index: Int) {
        viewHolder.bind(products[index], clickListener)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Replaces the whole list with the given items and redraws every row; an empty list leaves the
     * adapter showing nothing.
     */
    fun setProducts(products: List<Product>) {
        this.products.clear()
        if (products.isNotEmpty()) {
            this.products.addAll(products)
        }
        notifyDataSetChanged()
    }
}
