/*
 * Maps each trend metric on the home dashboard to the views that show it, and ties those views to
 * the report pager and its tab bar. getGroups picks the advanced or basic mapping from the view
 * model's advanced-mode flag. setAdvancedMode enables the mapped views, makes a click jump the
 * report to that group's index, and listens for tab changes to check the matching views.
 * updateForPool switches the salt card's metric between salt and tds before binding listeners
 * again. Views are looked up while the object is being built, so rootView must already hold the
 * layout.
 */
package app.home.info

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import com.iwc.icare.R
import app.dashboard.trends.TrendMetric
import app.state.UserPoolState
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import fr.garbelix.ico.icomanager.fragments.main.HomeFragment
import pool.directions.HelpAdapter

/**
 * Manage help for all quality values (temperature, ph, orp, salt, tds, ...)
 */
class InfoHelper<V : View>(
    private val rootView: View?,
    private val fragment: HomeFragment<V>
) {

    fun getGroups(): Array<Pair<TrendMetric, List<V>>> {
        // The !! throws if the advanced-mode LiveData has no value yet.
        return if (fragment.homeViewModel.getAdvancedMode().value!!)
            advancedGroups
        else
            basicGroups
    }

    // Metric of the salt card in the advanced groups, updated with the pool state
    private var selectedType = TrendMetric.tds

    /**
     * Array order is the shared index: tab positions and report pages both refer to groups by
     * their position here, and the salt card sits at index 4.
     */
    private val advancedGroups: Array<Pair<TrendMetric, List<V>>> =
        arrayOf(
            TrendMetric.poolMeteo to listOf(
                v(R.id.group_dashboard_card_meteo),
                v(R.id.icon_meteo),
                v(R.id.text_meteo)
            ),
            TrendMetric.temperature to listOf(
                v(R.id.group_dashboard_card_temperature),
                v(R.id.icon_temperature),
                v(R.id.text_temperature)
            ),
            TrendMetric.ph to listOf(
                v(R.id.group_dashboard_card_ph),
                v(R.id.icon_ph),
                v(R.id.text_ph)
            ),
            TrendMetric.orp to listOf(
                v(R.id.group_dashboard_card_orp),
                v(R.id.icon_orp),
                v(R.id.text_orp)
            ),
            selectedType to listOf(
                v(R.id.group_dashboard_card_salt),
                v(R.id.icon_salt),
                v(R.id.text_salt)
            ),
            TrendMetric.dateUpdate to listOf(
                v(R.id.text_date_update)
            ),
            TrendMetric.legend to listOf(
                v(R.id.btn_chart_help)
            )
        )

    private val basicGroups: Array<Pair<TrendMetric, List<V>>> =
        arrayOf(
            TrendMetric.poolMeteo to listOf(
                v(R.id.group_dashboard_card_meteo),
                v(R.id.icon_meteo),
                v(R.id.text_meteo)
            ),
            TrendMetric.temperature to listOf(
                v(R.id.icon_temperature_simple),
                v(R.id.text_temperature_simple)
            ),
            TrendMetric.dateUpdate to listOf(
                v(R.id.text_date_update)
            ),
            TrendMetric.legend to listOf(
                v(R.id.btn_chart_help)
            )
        )

    /**
     * Only a group's first view gets this listener, so the clicked id is always a first-view id
     * that findGroupIndex can match.
     */
    private val itemClickListener = View.OnClickListener { view ->
        fragment.reportController.setCurrentPage(findGroupIndex(view.id))
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            uncheckAll()
            // A tab position past the last group only clears the checks; for example, position 7
            // with 7 advanced groups leaves nothing checked.
            tab?.position?.takeIf { it < getGroups().size }?.also { index ->
                getGroups()[index].second.forEach {
                    if (it is Checkable) it.isChecked = true
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun v(id: Int): V = rootView?.findViewById<View>(id) as V

    // Index of the group whose first view has the given id, or -1
    fun findGroupIndex(id: Int): Int {
        // This is a linear scan, and the first matching group wins.
        getGroups().forEachIndexed { index, pair ->
            if (pair.second.first().id == id) {
                return index
            }
        }
        return -1
    }

    fun bindClickListeners() {
        getGroups().forEach {
            // Groups are told apart by their first view's id, so a first view without an id stops
            // binding with an exception.
            if (it.second.first().id == View.NO_ID) {
                throw RuntimeException("NO ID : $it")
            }
        }
        rootView!!.apply {
            val viewModel = fragment.homeViewModel
            findViewById<AppCompatImageView>(R.id.menu_info_value).setOnClickListener(viewModel::toggleHelpInfo)
            findViewById<MaterialCardView>(R.id.card_help_info).setOnClickListener(::onCardClicked)
        }
    }

    fun setAdvancedMode(value: Boolean) {

        if (value) {
            // The !! throws if the report container or its tab layout is missing.
            fragment.reportController.containerView?.findViewById<TabLayout>(R.id.reportTabs)!!
                .addOnTabSelectedListener(tabListener)
            fragment.reportController.showHelp(
                HelpAdapter(
                    fragment.requireContext(), getGroups().map { it.first })
            )
        } else {
            fragment.reportController.containerView?.findViewById<TabLayout>(R.id.reportTabs)!!
                .removeOnTabSelectedListener(tabListener)
            fragment.reportController.resetReports()
            uncheckAll()
        }

        (if (value) getGroups() else advancedGroups + basicGroups).forEach {
            it.second.forEach { view ->
                if (view !is Group) {
                    view.isEnabled = value
                }
            }
            it.second.first().run {
                if (value) {
                    // The listener is attached only when enabling; when disabling, clicks stop
                    // through isClickable = false instead.
                    setOnClickListener(itemClickListener)
                }
                if (this !is Group) {
                    isClickable = value
                }
            }
        }

        rootView!!.findViewById<MaterialCardView>(R.id.card_help_info).isEnabled = value
    }

    fun uncheckAll() {
        (advancedGroups + basicGroups).forEach {
            it.second.forEach {
                if (it is Checkable) {
                    it.isChecked = false
                }
            }
        }
    }

    fun updateForPool(newState: UserPoolState?) {
        val pool = newState?.pool
        // Null state and null pool both count as non-salt, which selects tds.
        val isSalt = newState != null && pool != null && pool.isSalt
        selectedType = if (isSalt) TrendMetric.salt else TrendMetric.tds
        val saltIndex = advancedGroups.indexOfFirst { it.first == TrendMetric.salt || it.first == TrendMetric.tds }
        // The pair is replaced in place with the same views, so later getGroups calls and help
        // adapters see the new metric at the same index.
        advancedGroups[saltIndex] = selectedType to advancedGroups[saltIndex].second
        bindClickListeners()
    }

    private fun onCardClicked(view: View) {
        // Setting the value directly on the LiveData requires the main thread, which holds for a
        // click callback.
        fragment.homeViewModel.getHelpInfoShown().value = false
    }

}
