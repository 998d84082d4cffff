/*
 * Lists products with the pool row layout and forwards an optional click callback to each row.
 */
package app.catalog.filter

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.models.ws.product.Product

class PoolProductAdapter(context: Context, val onClick: ((Product) -> Unit)?) : InflaterAdapter<PoolProductViewHolder>(context) {
    var products: ArrayList<Product> = arrayListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, index: Int): PoolProductViewHolder {
        return PoolProductViewHolder.create(viewGroup, inflater)
    }

    override fun onBindViewHolder(viewHolder: PoolProductViewHolder, index: Int) {
        viewHolder.bind(products[index], onClick)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row, so later changes
     * to the caller's list are not shown until this is called again.
     */
    fun setProducts(products: List<Product>) {
        this.products.clear()
        this.products.addAll(products)
        notifyDataSetChanged()
    }
}
