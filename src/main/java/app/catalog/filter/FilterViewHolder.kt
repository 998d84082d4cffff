/*
 * Binds a filter to a chip: the chip shows the filter's label and selection state, a tap opens a
 * multi-choice bottom sheet of the filter's item names, and the close icon clears the selection.
 * Both paths end in setSelection, whose listener notification makes the adapter rebind this row.
 */
package app.catalog.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue

class FilterViewHolder private constructor(val view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {

        fun create(parent: ViewGroup?, inflater: LayoutInflater): FilterViewHolder {
            val view = inflater.inflate(R.layout.item_list_catalog_product_filter, parent, false)
            return FilterViewHolder(view)
        }
    }

    fun showSelectionDialog(context: Context, filter: Filter2<*>) {
        val nameArray = filter.items.toNameArray()
        // Puts the chip's checked state back in line with the filter's real selection before the
        // sheet opens.
        chip.isChecked = filter.hasSelection()

        BottomBuilder()
            .setTitle(filter.getName(context))
            .addMultiListItem<Any>(nameArray, {
                // The names come from filter.items in order, so the positions returned here and
                // the ones received in the result both line up with items.
                return@addMultiListItem filter.getSelectedPositions()
            }, { indices ->
                filter.setSelection(indices)
            })
            .show(context)
    }

    private fun <Z : TranslatableValue> List<Z>.toNameArray(): Array<String> {
        return this.map { it.name }.toTypedArray()
    }

    private fun onChipClick(filter: Filter2<*>, view: View) {
        showSelectionDialog(view.context, filter)
    }

    private fun <Z : TranslatableValue> onCloseClick(filter: Filter2<*>, view: View?) {
        filter.setSelection(null)
    }

    /**
     * Looked up from the view on every access rather than cached.
     */
    private val chip: Chip get() = view.findViewById(R.id.filterName)

    fun <Z : TranslatableValue> bind(filter: Filter2<Z>) {
        chip.text = filter.getDisplayLabel(chip.context)
        val selected = filter.hasSelection()
        chip.isChecked = selected
        chip.isCloseIconVisible = selected
        chip.isChipIconVisible = !selected
        chip.setOnClickListener { v -> onChipClick(filter, v) }
        chip.setOnCloseIconClickListener { v -> onCloseClick<Z>(filter, v) }
    }
}
