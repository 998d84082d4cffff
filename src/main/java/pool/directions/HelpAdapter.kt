/*
 * Builds one pager page for each TrendMetric in helps, in list order. Each page is bound to a
 * HelpItemViewHolder inflated with InflaterAdapter's inflater. DashboardPanel.showHelp sets this
 * adapter on the report pager.
 */
package pool.directions

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import app.dashboard.trends.TrendMetric

internal class HelpAdapter(
    context: Context,
    val helps: List<TrendMetric>
) : InflaterAdapter<HelpItemViewHolder>(context) {

    override fun getItemCount() = helps.size

    override fun onBindViewHolder(holder: HelpItemViewHolder, position: Int) = holder.bind(helps[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HelpItemViewHolder.create(inflater, parent)
}
