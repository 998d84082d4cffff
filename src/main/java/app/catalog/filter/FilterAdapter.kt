/*
 * Shows one row per filter, in the order the filters were passed in, and ties each filter to its
 * row.
 */
package app.catalog.filter

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue

class FilterAdapter<Z : TranslatableValue>(context: Context, vararg val filters: Filter2<out Z>) : InflaterAdapter<FilterViewHolder>(context) {

    init {
        for ((i, filter) in filters.withIndex()) {
            // When a filter reports a change, only the row at its position i is rebound, which
            // refreshes that chip's label and state.
            filter.addListener {
                notifyItemChanged(i)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: FilterViewHolder, index: Int) {
        viewHolder.bind(filters[index])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, index: Int): FilterViewHolder {
        return FilterViewHolder.create(viewGroup, inflater)
    }

    override fun getItemCount(): Int {
        return filters.size
    }
}
