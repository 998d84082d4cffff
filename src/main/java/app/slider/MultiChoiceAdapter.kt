/*
 * Multi-choice list adapter that keeps checked row indices as keys of a map whose values are
 * always true. A tap toggles its row, passes the whole map to the save action and redraws that
 * row. Clearing empties the map, passes it on and redraws every row.
 */
package app.slider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder

class MultiChoiceAdapter(
    context: Context?,
    private val choiceList: Array<String>,
    checkedItems: List<Int>?,
    private val saveAction: BottomBuilder.ValueConsumer<HashMap<Int, Boolean>>
) : InflaterAdapter<ChoiceViewHolder>(context!!) {

    /**
     * A null list gives an empty map, and duplicate indices collapse into one key.
     */
    private val checkedItems = checkedItems.toCheckedMap()

    override fun getItemCount() = choiceList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChoiceViewHolder.create(parent, inflater, false)

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) =
        holder.bind(choiceList[position], isChecked(position)) {
            toggleItem(position, it)
        }

    private fun toggleItem(position: Int, view: View) {
        // Unchecking removes the key instead of storing false, so only checked indices stay in the
        // map.
        if (isChecked(position)) checkedItems.remove(position)
        else checkedItems[position] = true

        saveAction.accept(checkedItems)
        notifyItemChanged(position)
    }

    private fun List<Int>?.toCheckedMap(): HashMap<Int, Boolean> {
        val map = hashMapOf<Int, Boolean>()

        this?.forEach {
            map[it] = true
        }

        return map
    }

    private fun isChecked(position: Int): Boolean = checkedItems[position] ?: false

    fun clearSelection() {
        checkedItems.clear()
        saveAction.accept(checkedItems)
        notifyDataSetChanged()
    }
}
