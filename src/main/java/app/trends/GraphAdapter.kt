/*
 * Feeds TrendsGraphViewHolder one graph per row from the Trends last passed to setTrends. Until
 * then, the item count is 0. setTrends also copies userPool into a lateinit field, which throws if
 * it is read before the first call. Each holder receives this adapter when it is created.
 */
package app.trends

import android.view.ViewGroup
import app.pool.units.UnitType
import app.rx.SubscriptionHolder
import app.state.UserPoolState
import app.ui.widget.adapter.InflaterAdapter
import fr.garbelix.ico.icomanager.fragments.RxFragment
import fr.garbelix.ico.icomanager.models.ws.trends.Graph
import fr.garbelix.ico.icomanager.models.ws.trends.Trends

class GraphAdapter<U>(
    val fragment: RxFragment,
    val fragmentRxDisposer: SubscriptionHolder
) : InflaterAdapter<TrendsGraphViewHolder<U>>(fragment.requireContext()) where U : Enum<U>, U : UnitType<U> {

    private var trends: Trends<U>? = null

    lateinit var userPool: UserPoolState

    override fun onBindViewHolder(holder: TrendsGraphViewHolder<U>, position: Int) {
        // Passes null if no trends are set or graphs is null.
        holder.bindGraph(trends?.graphs?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendsGraphViewHolder<U> {
        return TrendsGraphViewHolder.create(inflater, parent, this)
    }

    fun setTrends(value: Trends<U>) {
        trends = value
        userPool = value.userPool
        // Rebinds every row, because the whole Trends object is replaced at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count comes from `trends.size()`, not from the graphs list directly.
        return trends?.size() ?: 0
    }
}
