/*
 * Keeps one catalog filter: values loaded once from a Single and sorted by name, plus the ids the
 * user picked among them. Callers refer to items by their position in that sorted list, while the
 * selection is stored by id. Each change made through setSelection, and any non-empty
 * preselection, is pushed to every registered listener.
 */
package app.catalog.filter

import android.content.Context
import androidx.annotation.StringRes
import app.data.AppServices
import app.rx.RxTransformers
import app.rx.SubscriptionHolder
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.models.ws.product.TranslatableValue
import io.reactivex.Single

class Filter2<Z : TranslatableValue>(
    @StringRes private val nameRes: Int,
    private val itemRetriever: Single<List<Z>>,
    listener: (filter: Filter2<Z>) -> Unit,
    private val preselectedIds: ArrayList<Int>?
    ) {
    val items: ArrayList<Z> = arrayListOf()
    private val listeners: ArrayList<((filter: Filter2<Z>) -> Unit)> = arrayListOf()
    /**
     * Holds only ids mapped to true, because setSelected removes an id rather than storing false,
     * so its size is the number of selected items.
     */
    private val selectedIds: HashMap<Int, Boolean> = hashMapOf()

    init {
        loadItems()
        addListener(listener)
    }

    fun addListener(listener: (filter: Filter2<Z>) -> Unit) {
        listeners.add(listener)
    }

    private fun loadItems() {
        val rxDisposer = SubscriptionHolder()
        rxDisposer.subscribe(itemRetriever
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe(
                {
                    // Sorting here fixes the order that positions refer to; getSelectedPositions
                    // and setSelection both index this same list.
                    items.addAll(it.sortedBy { item -> item.name })
                    applyPreselection()
                    rxDisposer.dispose() // Dispose after applying preselection filters
                },
                    AppServices::logError))
    }

    fun getName(context: Context) = context.getString(nameRes)

    fun getDisplayLabel(context: Context): String? {
        // Example: with no selection the chip shows the filter name, one selected id shows that
        // item's name, and two or more show the shared multiple-selection text.
        return when (selectedIds.size) {
            0 -> getName(context)
            1 -> getSelectedName()
            else -> context.getString(R.string.productCatalog_filter_multipleSelection)
        }
    }

    fun getSelectedIds(): ArrayList<Int> {
        return ArrayList(selectedIds.keys)
    }

    fun getSelectedPositions(): List<Int> {
        val selectedPositions: ArrayList<Int> = arrayListOf()

        for ((i, item) in items.withIndex()) {
            if (isSelected(item.id)) {
                selectedPositions.add(i)
            }
        }
        return selectedPositions
    }

    fun hasSelection(): Boolean {
        return selectedIds.isNotEmpty()
    }

    private fun isSelected(id: Int): Boolean {
        return selectedIds.getOrElse(id) { false }
    }

    private fun getSelectedName(): String? {
        for (id in selectedIds.keys) {
            val item = items.firstOrNull { item -> item.id == id }
            if (item != null) return item.name
        }
        return null
    }

    private fun applyPreselection() {
        // An id that is not found gives index -1, which setSelected ignores. For example,
        // preselected ids [7, 99] with item ids [3, 7] select position 1 only, and then listeners
        // are told once.
        preselectedIds?.takeIf { it.isNotEmpty() }?.let { ids ->
            ids.forEach { id ->
                val index = items.indexOfFirst { item -> item.id == id }
                setSelected(index, true)
            }

            listeners.forEach {
                it(this)
            }
        }
    }
    private fun setSelected(index: Int, selected: Boolean?) {
        // Out-of-range positions, including -1, are skipped without error.
        if (index < items.size && index >= 0) {
            val id = items[index].id
            if (selected == true) {
                selectedIds[id] = true
            } else {
                selectedIds.remove(id)
            }
        }
    }

    fun setSelection(indices: HashMap<Int, Boolean>?) {
        // This replaces the selection rather than merging into it. The keys are positions in
        // items, and a null map just clears the selection before the listeners run.
        selectedIds.clear()
        indices?.keys?.forEach { index ->
            setSelected(index, indices[index])
        }

        listeners.forEach {
            it(this)
        }
    }
}
