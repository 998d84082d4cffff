/*
 * Trends page for a pool. After the pool loads, it shows the pool's name and city, then observes
 * trends from an activity-scoped view model. Each emission is handed to the graph adapter, hides
 * the refresh spinner and rebinds the date chips. Checking a chip writes the matching
 * DateSelection into the trends and asks the view model to refresh. On the first emission after
 * each view creation, a swipe-to-refresh helper is created, a date chip is selected and the list
 * scrolls to the position given in the navigation arguments.
 */
package fr.garbelix.ico.icomanager.fragments.main.trends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import pool.directions.SwipeRefreshHelper
import app.trends.GraphAdapter
import app.trends.TrendsFragmentArgs
import app.trends.TrendsViewModel
import app.pool.units.UnitType
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.main.MainPageFragment
import fr.garbelix.ico.icomanager.models.ws.trends.DateSelection
import fr.garbelix.ico.icomanager.models.ws.trends.Trends
import fr.garbelix.ico.icomanager.widget.ChipGroupShapeable

class TrendsFragment<U> : MainPageFragment() where U : Enum<U>, U : UnitType<U> {

    private var refreshHelper: SwipeRefreshHelper? = null
    /**
     * Created in onViewCreated, so trends must not arrive before the view exists.
     */
    private lateinit var adapter: GraphAdapter<U>

    private val navArgs: TrendsFragmentArgs by navArgs()

    private val viewModel: TrendsViewModel<U> by activityViewModels()

    /**
     * Reset in onViewCreated, so a re-created view repeats the one-time chip and scroll setup.
     */
    private var isFirstBind = true

    /**
     * Holds the newest emission so the swipe-refresh callback refreshes current data, not the
     * trends captured at first bind.
     */
    private var latestTrends: Trends<U>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isFirstBind = true
        adapter = GraphAdapter(this, future)
        val trendsList = requireView().findViewById<RecyclerView>(R.id.trendsList)
        trendsList.adapter = adapter
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        // Without a pool, or without its inner pool data, nothing is shown and no trends are
        // observed.
        val currentPool = pool ?: return
        currentPool.pool?.let { userPool ->
            // Fill the pool name and city
            requireView().findViewById<TextView>(R.id.poolName).text = userPool.name
            requireView().findViewById<TextView>(R.id.poolCity).text = userPool.city

            // Observing with viewLifecycleOwner stops updates when the view is destroyed.
            viewModel.getTrendsLiveData(currentPool)
                .observe(viewLifecycleOwner, { trends -> onTrendsLoaded(trends) })
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onTrendsLoaded(trends: Trends<*>) {
        // The cast is unchecked, so trends of another unit type would only fail where U is
        // actually used.
        adapter.setTrends(trends as Trends<U>)

        setupChips(trends)

        // This runs after setupChips, so on the first emission the helper already exists and its
        // loading state is hidden.
        refreshHelper?.hideLoading()
    }

    private fun setupChips(trends: Trends<U>) {
        val chipGroup = requireView().findViewById<ChipGroupShapeable>(R.id.dateChips)

        // The listener is replaced on each emission so it always updates the newest trends object.
        chipGroup.setOnCheckedChangeListener { _, checkedId -> updateDateFrom(trends, checkedId) }
        latestTrends = trends

        if (isFirstBind) {
            refreshHelper = SwipeRefreshHelper(view) {
                latestTrends?.let { viewModel.requestRefresh(it) }
            }

            // With no chip checked, the chip whose id matches the trends' current dateFrom is
            // checked; otherwise the chip already checked is applied to these trends.
            if (chipGroup.checkedChipId == ChipGroup.NO_ID) {
                (requireView().findViewById<ChipGroupShapeable>(R.id.dateChips)
                    .findViewById<View>(trends.dateFrom.viewId) as Chip).isChecked = true
            }
            else {
                updateDateFrom(trends, chipGroup.checkedChipId)
            }

            // Scrolling happens only on first bind, so later refreshes keep the user's position.
            requireView().findViewById<RecyclerView>(R.id.trendsList).scrollToPosition(navArgs.trendPosition)

            isFirstBind = false
        }
    }

    private fun updateDateFrom(trends: Trends<U>, checkedId: Int) {
        // The checked chip id is mapped to its DateSelection and stored on the trends object,
        // which is then refreshed.
        trends.dateFrom = DateSelection.findById(checkedId)
        viewModel.requestRefresh(trends)
    }
}
