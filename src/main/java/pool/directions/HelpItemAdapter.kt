/*
 * Lists the HelpItem entries passed as varargs, in call order, each in a HelpImageViewHolder. A
 * call with no items gives an empty list.
 */
package pool.directions

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter

internal class HelpItemAdapter(
    context: Context,
    vararg val items: HelpItem
) : InflaterAdapter<HelpImageViewHolder>(context) {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: HelpImageViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HelpImageViewHolder.create(inflater, parent)
}
