/*
 * Shows recommendations from one of two sorted lists. The history list holds every recommendation.
 * The recent list holds only those waiting or done since yesterday. setRecommendations fills both
 * lists, and mode picks which one the adapter reads. Each list's callback forwards changes to the
 * adapter only while its own mode is shown. updateRecommendation replaces an item in both lists
 * and refreshes the visible row.
 */
package app.ui.recommendations

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import app.recommendation.holder.RecommendationViewHolder
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation
import java.util.Calendar
import java.util.Date

class RecommendationAdapter(private val fragment: Fragment, private val onItemClick: (Recommendation) -> Unit) : InflaterAdapter<RecommendationViewHolder>(fragment.requireContext()) {

    /**
     * none means no data has arrived yet, and currentList then reads the recent list.
     */
    enum class Mode {
        none, last, history
    }

    // Each list passes its changes on to the adapter only while it is the one shown
    private fun callbackFor(shown: Mode) = object : SortedListAdapterCallback<Recommendation>(this) {
        // Waiting recommendations first, then the most recently updated
        override fun compare(o1: Recommendation, o2: Recommendation): Int {
            // A waiting item sorts before an ok item whatever their dates. Two items with the same
            // status sort newest updatedAt first.
            return if (o1.status == o2.status) {
                o2.updatedAt.compareTo(o1.updatedAt)
            } else {
                if (o1.status == Recommendation.Status.waiting) -1 else 1
            }
        }

        override fun areItemsTheSame(item1: Recommendation?, item2: Recommendation?): Boolean {
            return item1?.id == item2?.id
        }

        // Only two null items count as having the same contents
        override fun areContentsTheSame(oldItem: Recommendation?, newItem: Recommendation?): Boolean {
            // Non-null pairs never match, so every updateItemAt on a non-null item is reported as
            // a change.
            return oldItem == null && newItem == null
        }

        // Events from the list not shown are dropped; switching modes redraws everything through
        // setMode's notifyDataSetChanged.
        override fun onInserted(position: Int, count: Int) { if (mode == shown) super.onInserted(position, count) }
        override fun onRemoved(position: Int, count: Int) { if (mode == shown) super.onRemoved(position, count) }
        override fun onMoved(fromPosition: Int, toPosition: Int) { if (mode == shown) super.onMoved(fromPosition, toPosition) }
        override fun onChanged(position: Int, count: Int, payload: Any?) { if (mode == shown) super.onChanged(position, count, payload) }
    }

    private val historyList = SortedList(Recommendation::class.java, callbackFor(Mode.history))
    private val lastList = SortedList(Recommendation::class.java, callbackFor(Mode.last))

    /**
     * Read by both callbacks and by currentList. Change it only through setMode, so the adapter
     * redraws.
     */
    private var mode = Mode.none

    override fun getItemCount(): Int {
        return currentList.size()
    }

    override fun onBindViewHolder(holder: RecommendationViewHolder, position: Int) {
        val recommendation = currentList[position]
        holder.bind(fragment, recommendation, onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationViewHolder {
        return RecommendationViewHolder.Factory.create(parent, this)
    }

    private val currentList
        get() = if (mode == Mode.history) historyList else lastList

    /**
     * Computed on every read as now minus one day, so a read at noon gives yesterday at noon.
     */
    private val yesterday: Date
        get() {
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, -1)
            return cal.time
        }

    fun setMode(mode: Mode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    fun setRecommendations(recommendations: List<Recommendation>) {
        historyList.clear()
        lastList.clear()

        historyList.addAll(recommendations)

        val yesterday = yesterday

        // The recent list keeps waiting recommendations and those done since yesterday
        val filteredRecommendations = recommendations.filter {
            when (it.status) {
                Recommendation.Status.waiting -> true
                // An ok recommendation without a dateDone is left out.
                Recommendation.Status.ok -> it.dateDone?.after(yesterday) ?: false
                else -> false
            }
        }
        lastList.addAll(filteredRecommendations)

        // Covers the changes that the hidden list's callback did not pass on.
        notifyDataSetChanged()

        // Only the first load chooses the recent list; a mode already chosen is kept.
        if (mode == Mode.none) {
            setMode(Mode.last)
        }
    }

    fun setShowHistory(showHistory: Boolean) {
        setMode(if (showHistory) Mode.history else Mode.last)
    }

    /**
     * Linear scan by id that returns -1 when the id is absent, including on an empty list.
     */
    private fun indexOfRecommendation(recommendation: Recommendation, list: SortedList<Recommendation>): Int {
        val size = list.size()
        if (size > 0) {
            for (i in 0 until size) {
                if (list[i].id == recommendation.id) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Scans whichever list is shown, so the index matches adapter positions.
     */
    fun indexOfId(id: Long): Int {
        val list = currentList
        val size = list.size()
        if (size > 0) {
            for (i in 0 until size) {
                if (list[i].id == id) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Does nothing unless the id is in the history list. The recent list is updated only if it
     * already holds the item, and the waiting/yesterday rule is not applied again.
     */
    fun updateRecommendation(recommendation: Recommendation) {
        val historyIndex = indexOfRecommendation(recommendation, historyList)
        if (historyIndex != -1) {
            historyList.updateItemAt(historyIndex, recommendation)
            val lastIndex = indexOfRecommendation(recommendation, lastList)
            if (lastIndex != -1) {
                lastList.updateItemAt(lastIndex, recommendation)
            }
            // Read again: updateItemAt may have moved the item
            if (mode == Mode.history) {
                notifyItemChanged(indexOfRecommendation(recommendation, historyList))
            } else if (lastIndex != -1) {
                notifyItemChanged(indexOfRecommendation(recommendation, lastList))
            }
        }
    }

}
