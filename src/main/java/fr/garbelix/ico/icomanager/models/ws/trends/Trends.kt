/*
 * Holds one Graph per water measurement for a pool, using the salt list when the pool is salt and
 * the normal list otherwise, and feeds fetched series into them. The time held in today anchors
 * every graph's date window. clean() renews it and resets each graph, and needRefresh() reports
 * when it is over a minute old. Assigning userPool builds the graphs on first use or converts
 * existing ones to the new user's units.
 */
package fr.garbelix.ico.icomanager.models.ws.trends

import app.pool.units.SaltUnit
import app.pool.units.SalinityUnit
import app.pool.units.TemperatureUnit
import app.pool.units.UnitType
import app.pool.units.WaterParameter
import app.state.UserPoolState

import fr.garbelix.ico.icomanager.models.ws.pool.GraphData

import io.reactivex.Notification

import java.util.Date

class Trends<U>(userPool: UserPoolState) where U : UnitType<U>, U : Enum<U> {
    private var today: Date? = null

    var dateFrom: DateSelection = DateSelection.fromDay
        set(value) {
            field = value
            // Only the reference time is renewed; graphs keep their old windows until clean()
            // resets them.
            resetToday()
        }

    var userPool: UserPoolState = userPool
        set(value) {
            field = value

            // Graphs are built only when the list is empty, so repeated assignments never
            // duplicate them and the salt or normal choice is fixed at that point.
            if(this.graphs.isEmpty()) {
                this.initGraphs()
            }
            else {
                this.updateGraphs()
            }
        }

    private val normalList = listOf(TemperatureUnit.CELSIUS, WaterParameter.PH, WaterParameter.ORP, SalinityUnit.PART_PER_MILLION)
    private val saltList = listOf(TemperatureUnit.CELSIUS, WaterParameter.PH, WaterParameter.ORP, SaltUnit.PART_PER_MILLION)

    val graphs = arrayListOf<Graph<U>>()

    private val diffTime: Long
        get() {
            val current = Date()
            // today!! is safe only because needRefresh() checks for null before reading this.
            return current.time - today!!.time
        }

    init {
        // today must be set first, since each new graph's reset reads today!!.
        this.resetToday()
        this.initGraphs()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initGraphs() {
        (if (userPool.pool?.isSalt == true) {
            this.saltList
        } else this.normalList)
        .forEach { graphs += Graph(it as U, this.userPool)
                   .apply { reset(today!!, this@Trends.dateFrom) }
        }
    }

    private fun resetToday() {
        this.today = Date()
    }

    private fun updateGraphs() {
        this.graphs.forEach {
            it.updateUserPool(userPool)
        }
    }

    fun clean(): Trends<U> {
        this.resetToday()
        this.graphs.forEach { it.reset(today!!, dateFrom) }
        return this
    }

    /**
     * 60000 ms is one minute since today was last set.
     */
    fun needRefresh(): Boolean = today == null || diffTime > 60000

    fun setData(pairsFromZip: Array<Any>): Trends<U> {
        pairsFromZip.forEach {
            // Any element that is not a Pair whose first is a Notification and whose second is a
            // Graph throws ClassCastException. When isOnNext is false, that graph keeps its earlier
            // data.
            it as Pair<*, *>

            if ((it.first as Notification<*>).isOnNext) {
                (it.second as Graph<*>)
                    .setValidEntriesGroups((it.first as Notification<*>)
                                                .value as GraphData?)
            }
        }
        return this
    }

    fun size(): Int = this.graphs.size

}
