/*
 * Turns lists of types and products into one row per type and hands each row, with the listener,
 * to ProductViewHolder for binding. Each populate call rebuilds the whole list.
 */
package app.catalog.product

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.models.ws.product.Type

class ProductListAdapter(context: Context, val listener: ProductActionListener?) :
    InflaterAdapter<ProductViewHolder>(context) {

    val products = ArrayList<PoolProduct>()

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder.create(parent, inflater)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        holder.bindWithActions(product, listener)
    }

    /**
     * Replaces all rows; a type with no matching product becomes an unselected row.
     */
    fun populate(availableProducts: List<Product>, availableTypes: List<Type>) {
        products.clear()

        availableTypes.forEach { type ->
            val poolProduct = PoolProduct()
            poolProduct.type = type
            poolProduct.product = availableProducts.firstOrNull { it.type.id == type.id }
            products.add(poolProduct)
        }

        // Selected rows come first because false sorts before true, then rows sort by type name;
        // for example, selected C with unselected A and B gives C, A, B.
        products.sortWith(compareBy({ !it.isSelected }, { it.type.name }))
        notifyDataSetChanged()
    }

    interface ProductActionListener {
        fun onAddProduct(product: PoolProduct)
        fun onRemoveProduct(product: PoolProduct)
        fun onProductClick(product: PoolProduct)
    }
}
