/*
 * Single-choice list adapter where each row shows one string and is marked when its index equals
 * the selected position. A tap moves the selection, redraws the old and new rows, then reports the
 * view and position to the listener.
 */
package app.slider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter

class ChoiceAdapter(
    context: Context,
    private val choiceList: Array<String>,
    selected: Int,
    private val itemClickListener: OnItemClickListener
) : InflaterAdapter<ChoiceViewHolder>(context) {

    private var selected = selected

    override fun getItemCount() = choiceList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChoiceViewHolder.create(parent, inflater, true)

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) =
        holder.bind(choiceList[position], selected == position) {
            selectItem(position, it)
        }

    private fun selectItem(position: Int, view: View) {
        val previous = selected
        selected = position

        // The old row is redrawn only when it differs and is a valid index, so a starting
        // selection of -1 is skipped.
        if (previous != position && previous in choiceList.indices) notifyItemChanged(previous)
        notifyItemChanged(position)
        itemClickListener.onItemClick(view, position)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
