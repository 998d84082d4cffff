/*
 * Turns a stored GraphData series into chart entries for one measurement type, keeps statistics on
 * them in GraphSpecificValues, and builds the line chart data. reset() sets the date window and
 * drops stored data. setValidEntriesGroups() then stores new data and rebuilds the entries, so
 * reset() must run first or the bounds are still null when non-null data arrives. Values are
 * converted to printType, and updateUserPool() recomputes that unit and rebuilds the entries from
 * the stored data.
 */
package fr.garbelix.ico.icomanager.models.ws.trends

import android.content.Context

import app.pool.units.PoolUnit
import app.pool.units.UnitType
import app.slider.Slider
import app.state.UserPoolState

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import fr.garbelix.ico.icomanager.fragments.main.trends.LineChartCustom
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.pool.GraphData

import java.text.NumberFormat
import java.util.Date

class Graph<U>(private val type: U, userPool: UserPoolState) where U : UnitType<U>, U : Enum<U> {
    var dateFrom: DateSelection? = null
    var boundFrom: Date? = null
    var boundTo: Date? = null
    @Suppress("MemberVisibilityCanBePrivate")
    var values: ArrayList<ArrayList<Entry>>? = null
    private var originalValues: GraphData? = null
    // maps each entry's x value to its exact time
    var xAxisValuesMap: HashMap<Float, Long>? = null

    /**
     * Counts the entries kept by the last updateValidData; nbValidEntries() reports 0 instead when
     * there is no data or no entry.
     */
    private var nbValidEntries: Int = 0
    private var invalidEntries: ArrayList<Entry>? = null

    private val specificValues = GraphSpecificValues()
    val visualInformation = GraphVisualInformation()

    /**
     * Unit that values are converted to: the user's unit when type is a PoolUnit, otherwise type
     * itself.
     */
    var printType: U
    val printUnit: U
        get() = printType
    private val allDataSetIds = arrayListOf(*DataSetId.values())

    val name: Int = type.title
    val wsKey: String = type.key

    var currentBunchValueDescription: Slider<U>? = null

    /**
     * originalValues is still null here, so buildAllEntries only resets the statistics; the slider
     * stays null when the pool is null or createBounds returns null.
     */
    init {
        this.printType = this.updateTT(userPool.user)
        this.buildAllEntries()
        this.currentBunchValueDescription = this.buildNewBunchValueDescription(userPool.pool)
    }

    private fun buildAllEntries() {
        synchronized(this) {
            // Built entries are dropped only when stored data exists to rebuild them from; with
            // null data the previous values list is kept.
            if (this.hasValues()) {
                values = null
            }

            specificValues.reset()

            this.originalValues?.let {
                // Both bounds come from reset(); without it these !! throw.
                val from = boundFrom!!.time
                val end = boundTo!!.time

                val numberFormat = printType.numberFormat

                this.updateValidData(it.validValues, from, end, numberFormat)
                this.updateInvalidData(it.invalidValues, from, end, numberFormat)
            }
        }
    }

    private fun buildNewBunchValueDescription(pool: Pool?): Slider<U>? {
        pool?.let {
            val value = printType.createBounds(pool)
            value?.let {
                return Slider(value, type, printType)
            }
        }
        return null
    }

    private fun removeValues() {
        this.originalValues = null
        this.values = ArrayList()
        this.specificValues.reset()
    }

    private fun updateInvalidData(invalidValues: List<DatedValue>, from: Long, end: Long, formatter: NumberFormat) {
        invalidEntries = ArrayList()

        invalidValues.forEach {
            val time = it.time

            if (time in from..end) {
                // Formatting and then parsing rounds the value to the formatter's precision, e.g.
                // a format with at most one fraction digit turns 7.26 into "7.3" and then 7.3f.
                val rawValue = formatter.format(it.getValue(type, printType))
                val y = formatter.parse(rawValue).toFloat()

                invalidEntries!! += Entry(time.toFloat(), y)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateTT(user: User): U {
        if (type is PoolUnit<*>) {
            return type.getUserUnit(user) as U
        }

        return this.type
    }

    private fun updateValidData(
        validValues: List<List<DatedValue>>,
        from: Long,
        end: Long,
        formatter: NumberFormat
    ) {
        values = ArrayList()
        xAxisValuesMap = HashMap()
        nbValidEntries = 0

        // only one group: so only one entry in values
        val groupToUpdate = ArrayList<Entry>()

        validValues.forEach { list ->
            list.forEach { datedValue ->
                var time = datedValue.time
                // Both bounds are inclusive.
                if (time in from..end) {
                    val rawValue = datedValue.getValue(type, printType)

                    val y = formatter.parse(formatter.format(rawValue)).toFloat()

                    // add all values
                    val ds = Entry(time.toFloat(), y)
                    // Passes the entry's index within the group before it is appended, and the
                    // group index values.size, which is 0 here because the group is added only
                    // after the loop.
                    specificValues.setFor(y, time, groupToUpdate.size, values!!.size)

                    groupToUpdate += ds
                    // this is to have the "true" value on the X axis
                    xAxisValuesMap!![time.toFloat()] = time
                    nbValidEntries += 1
                }
            }
        }

        // add this non-empty group to values
        if (groupToUpdate.size > 0) {
            // An empty window leaves values empty, so hasValidEntries() is false and the min/max
            // date getters would index out of range.
            values!! += groupToUpdate
        }

        specificValues.finishCalculation(nbValidEntries, formatter)
    }


    fun clearValues(graph: LineChartCustom) {
        if (graph.lineData != null) {
            val lineData = graph.lineData
            // remove the data sets by index, from the last one down to the position of DataSetId.values
            for (index in lineData.dataSetCount - 1 downTo DataSetId.values.ordinal) {
                lineData.removeDataSet(index)
            }
        }
        // A null highlight clears the selection, and true asks the chart to notify its selection
        // listener.
        graph.highlightValue(null, true)
    }

    // return an average value
    fun getAverage(): Float = specificValues.average

    // return the last value date
    fun getLastDate(): Long = specificValues.lastDate

    // return max value
    fun getMaxValue(): Float = specificValues.max

    /**
     * Needs at least one valid entry; x is epoch milliseconds as a Float, which loses precision,
     * so the exact time is looked up in xAxisValuesMap.
     */
    fun getMaxValueDate(): Float = values!![specificValues.maxGroup][specificValues.maxPosition].x

    // return Median value
    fun getMedian(): Float = specificValues.median

    // return min value
    fun getMinValue(): Float = specificValues.min

    fun getMinValueDate(): Float = values!![specificValues.minGroup][specificValues.minPosition].x

    fun hasValidEntries(): Boolean = values != null && values!!.isNotEmpty()

    fun hasValues(): Boolean = originalValues != null

    // check if date bounds are defined
    fun isDateReady(): Boolean = boundTo != null && dateFrom != null

    fun nbValidEntries(): Int = if (hasValues() && hasValidEntries()) nbValidEntries else 0

    /**
     * boundFrom is derived from the selection relative to today, and stored data is cleared, so
     * hasValues() stays false until setValidEntriesGroups() is called.
     */
    fun reset(today: Date, dateFrom: DateSelection) {
        this.dateFrom = dateFrom
        this.boundTo = today
        this.boundFrom = dateFrom.getDate(today)

        removeValues()
    }

    fun setFillDrawable(context: Context?, lineSet: LineDataSet?, alpha: Int) {
        visualInformation.onLineAlphaChange(context, lineSet, alpha)
    }

    /**
     * Passing null leaves the current values list in place but resets the statistics.
     */
    fun setValidEntriesGroups(inputValues: GraphData?) {
        this.originalValues = inputValues
        this.buildAllEntries()
    }

    fun toLineData(context: Context?): LineData {
        val lineData = LineData()
        // Data sets are added in DataSetId declaration order; context must be non-null or !!
        // throws.
        allDataSetIds.forEach {
            it.addDataSet(lineData, this, context!!)
        }

        return lineData
    }

    fun updateUserPool(userPool: UserPoolState) {
        this.printType = this.updateTT(userPool.user)
        this.buildAllEntries()

        // The slider is created once the pool allows it; an existing one is switched to the new
        // unit and pool instead.
        if (currentBunchValueDescription == null) {
            currentBunchValueDescription = this.buildNewBunchValueDescription(userPool.pool)
        }
        else {
            this.currentBunchValueDescription?.let { it.changeType(userPool.pool, printType) }
        }
    }
}
