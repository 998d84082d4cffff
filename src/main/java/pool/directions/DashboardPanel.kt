/*
 * Runs a dashboard card that pages through reports in a ViewPager2, with a dot-style TabLayout, an
 * AutoScroller, a battery readout and an info button. The constructor sets the report adapter on
 * the pager, attaches the tab mediator and registers the page callback. bind loads reports and
 * battery, then starts auto-scrolling. showHelp stops scrolling and swaps in a help adapter, and
 * resetReports swaps the kept report adapter back and restarts scrolling. Every adapter change
 * goes through swapAdapter, which detaches and reattaches the mediator so the tabs are rebuilt for
 * the new page count.
 */
package pool.directions

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.region.ViewDrawables
import app.dashboard.trends.ContentViewHolder
import app.dashboard.trends.ReportAdapter
import app.util.getRecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.main.dashboard.AutoScroller
import fr.garbelix.ico.icomanager.legacy.apiModel.ApiValue
import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard

internal class DashboardPanel(val containerView: View, fragment: Fragment) {

    /**
     * Detached and reattached around each adapter change in swapAdapter, so the tab row always
     * matches the adapter that is currently set.
     */
    private val tabMediator: TabLayoutMediator
    /**
     * Kept as a field so resetReports can restore the report pages, with their last reports, after
     * showHelp has replaced the pager's adapter.
     */
    private val reportAdapter: ReportAdapter
    /**
     * Paused while the info dialog is open and resumed from its callback; stopped while help pages
     * are shown and started again by bind or resetReports.
     */
    private val autoScroller: AutoScroller

    init {
        ViewDrawables.applyMessageBackground(containerView.findViewById<View>(R.id.reportCard))

        // tabs only mark the pages, they get no label
        tabMediator = TabLayoutMediator(
            containerView.findViewById<TabLayout>(R.id.reportTabs),
            containerView.findViewById<ViewPager2>(R.id.reportContainer),
            true
        ) { _, _ -> }

        reportAdapter = ReportAdapter(fragment.requireContext())
        autoScroller = AutoScroller(
            containerView.findViewById(R.id.reportContainer),
            fragment.viewLifecycleOwner.lifecycle
        )

        // apply initial adapter
        containerView.findViewById<ViewPager2>(R.id.reportContainer).adapter = reportAdapter
        // Attach comes after the adapter is set, because TabLayoutMediator throws if the
        // ViewPager2 has no adapter at attach time.
        tabMediator.attach()

        // callbacks
        containerView.findViewById<ViewPager2>(R.id.reportContainer).registerOnPageChangeCallback(createPageCallback())
    }

    /**
     * Makes the info button visible and rebinds its click to this holder, so a tap always opens
     * the dialog for the page that last settled. Auto-scroll pauses for the dialog and resumes
     * when the dialog's callback runs.
     */
    private fun showDetailButton(contentHolder: ContentViewHolder<*>) {
        containerView.findViewById<AppCompatImageView>(R.id.infoButton).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                autoScroller.pause()
                contentHolder.showInfoDialog(it.context) { autoScroller.resume() }
            }
        }
    }

    private fun createPageCallback(): ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Fires repeatedly during a swipe and once more when the page settles. An offset of 0
            // means the page at position fills the pager.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // the info button is shown only on a settled page whose text is truncated
                if (positionOffset == 0f) {
                    val holder =
                        containerView.findViewById<ViewPager2>(R.id.reportContainer).getRecyclerView()
                            .findViewHolderForAdapterPosition(position) as? ContentViewHolder<*>
                    if (holder != null && holder.isTextTruncated()) {
                        showDetailButton(holder)
                        return
                    }
                }

                // Reached mid-swipe, or when the settled page's text fits, so the button never
                // stays over a page it does not belong to.
                containerView.findViewById<AppCompatImageView>(R.id.infoButton).visibility = View.INVISIBLE
            }
        }

    fun setCurrentPage(position: Int) {
        // Animated jump, so the pager smooth-scrolls rather than snapping to the page.
        containerView.findViewById<ViewPager2>(R.id.reportContainer).setCurrentItem(position, true)
    }

    fun resetReports() {
        swapAdapter(reportAdapter)
        autoScroller.start()
    }

    /**
     * Maps a percentage to one of four icons. For example, 10 gives the 10 icon, 50 gives the 65
     * icon, and anything above 65 gives the 100 icon.
     */
    @DrawableRes
    fun getBatteryIcon(battery: Int) =
        when (battery) {
            in 0..10 -> R.drawable.ic_battery_10_percent
            in 11..35 -> R.drawable.ic_battery_35_percent
            in 36..65 -> R.drawable.ic_battery_65_percent
            else -> R.drawable.ic_battery_100_percent
        }

    fun showBattery(battery: ApiValue?) {
        if (battery != null) {
            // Example: a value of 72 shows the text "72%" with the full-battery icon at the start
            // side.
            val batteryValue = battery.value.toInt()

            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                containerView.findViewById<TextView>(R.id.batteryLevel),
                getBatteryIcon(batteryValue), 0, 0, 0
            )
            containerView.findViewById<TextView>(R.id.batteryLevel).text = "$batteryValue%"

        } else {
            // A missing battery value clears both the text and the icon, so a stale reading is not
            // left on screen.
            containerView.findViewById<TextView>(R.id.batteryLevel).text = null
            containerView.findViewById<TextView>(R.id.batteryLevel).setCompoundDrawables(null, null, null, null)
        }
    }

    fun bind(dashboard: Dashboard) {
        // Reports are set before updateTabVisibility, so the tab check counts the new pages.
        reportAdapter.setReports(dashboard.reports)
        showBattery(dashboard.battery)
        updateTabVisibility()

        autoScroller.start()
    }

    fun showHelp(helpAdapter: HelpAdapter) {
        // Stopped before the swap, so the scroller does not advance through the help pages.
        autoScroller.stop()
        swapAdapter(helpAdapter)
    }

    /**
     * Generic, so both ReportAdapter and HelpAdapter can be set. Setting the adapter between
     * detach and attach rebuilds one tab per new page.
     */
    fun <VH : RecyclerView.ViewHolder> swapAdapter(adapter: RecyclerView.Adapter<VH>) {
        tabMediator.detach()
        containerView.findViewById<ViewPager2>(R.id.reportContainer).adapter = adapter
        tabMediator.attach()

        updateTabVisibility()
    }

    fun updateTabVisibility() {
        // No adapter counts as zero pages. A single page also hides the tabs, and INVISIBLE keeps
        // the row's space in the layout.
        val itemCount = containerView.findViewById<ViewPager2>(R.id.reportContainer).adapter?.itemCount ?: 0
        containerView.findViewById<TabLayout>(R.id.reportTabs).visibility =
            when {
                itemCount > 1 -> View.VISIBLE
                else -> View.INVISIBLE
            }
    }
}
