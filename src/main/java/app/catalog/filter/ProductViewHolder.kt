/*
 * Row for one product: the factory inflates the catalog layout, bindDetails copies the name,
 * brand, type, conditioning and image into the views the layout has, and bind adds an optional
 * click. The class is open so other row types can reuse the same binding on their own layout.
 */
package app.catalog.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.models.ws.product.Product

open class ProductViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup?, inflater: LayoutInflater): ProductViewHolder {
            val view = inflater.inflate(R.layout.item_list_catalog_product, parent, false)
            return ProductViewHolder(view)
        }
    }

    /**
     * The ?. lookups let a layout lack a view. R.id.type has no ?., so every layout bound here
     * must contain it.
     */
    protected fun bindDetails(product: Product) {
        view.findViewById<TextView>(R.id.name)?.text = product.name
        view.findViewById<TextView>(R.id.brand)?.text = product.brand.name
        view.findViewById<TextView>(R.id.brandAndName)?.text = product.getBrandAndName(false)
        view.findViewById<TextView>(R.id.type).text = product.type.name
        view.findViewById<TextView>(R.id.conditioning)?.text = product.conditioning?.name
        ImageLoader.load(
            product.imageUrl,
            view.findViewById(R.id.image),
            true
        )
    }

    /**
     * A click listener is set only when one is given, and each click passes the product bound in
     * this call.
     */
    fun bind(product: Product, clickListener: ((Product) -> Unit)?) {
        bindDetails(product)
        clickListener?.let { listener ->
            itemView.setOnClickListener {
                listener(product)
            }
        }
    }
}
