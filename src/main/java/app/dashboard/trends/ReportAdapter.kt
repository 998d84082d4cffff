/*
 * Adapter that inflates ReportViewHolder rows from a list of reports it owns. setReports replaces
 * that whole list and redraws every row.
 */
package app.dashboard.trends

import android.content.Context
import android.view.ViewGroup
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.models.ws.pool.Report

class ReportAdapter(context: Context) : InflaterAdapter<ReportViewHolder>(context) {

    private val reports = ArrayList<Report>()

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val report = reports[position]
        holder.bind(report)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        return ReportViewHolder.create(inflater, parent)
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun setReports(reports: ArrayList<Report>?) {
        this.reports.clear()
        this.reports.addAll(reports!!)
        notifyDataSetChanged()
    }
}
