package app.catalog.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iwc.icare.R

/**
 * Uses ProductViewHolder's binding on the pool layout, so that layout must contain R.id.type.
 */
class PoolProductViewHolder(view: View) : ProductViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup?, inflater: LayoutInflater): PoolProductViewHolder {
            val view = inflater.inflate(R.layout.item_list_pool_product, parent, false)
            return PoolProductViewHolder(view)
        }
    }
}
