/*
 * Builds the chart data sets for a trend graph and finds them again later: an average line, a
 * min/max marker pair, and one styled line per value series. applyOnDataSet treats each constant's
 * ordinal as a data set index, so sets must be added in declaration order: average, then minMax,
 * then values. Both marker builders return null when the graph has no valid entries.
 */
package fr.garbelix.ico.icomanager.models.ws.trends

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import app.pool.units.UnitType
import app.trends.UnitAxisFormatter
import app.util.getThemeAttrValue
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.iwc.icare.R

enum class DataSetId {
    average,
    minMax,
    values;

    /**
     * Call once per constant in declaration order. The values branch adds nothing when
     * graphData.values is null, and otherwise adds one unlabeled set per inner list.
     */
    fun <U> addDataSet(
        lineData: LineData,
        graphData: Graph<U>, context: Context
    ) where U : Enum<U>, U : UnitType<U> {
        when (this) {
            average -> lineData.addDataSet(buildMedianDataSet(graphData, context))
            minMax -> lineData.addDataSet(buildMinMaxDataSet(graphData, context))
            values -> graphData.values
                ?.forEach { values ->
                    lineData.addDataSet(
                        paramLineDataSet(
                            LineDataSet(values, null), graphData, context
                        )
                    )
                }
        }
    }

    /**
     * A null lineData, a missing set, or a set that is not a LineDataSet is skipped, so the
     * consumer may run zero times.
     */
    fun applyOnDataSet(lineData: LineData?, dataSetConsumer: Consumer<LineDataSet>) {
        when (this) {
            average,
            minMax -> lineData?.getDataSetByIndex(ordinal)
                .accept(dataSetConsumer)
            // every data set from this index on holds values
            values -> {
                var dataSetIdx = ordinal
                // With five sets, indexes 2, 3 and 4 are passed in turn; a null lineData gives a
                // bound of 0, so the loop does not run.
                while (dataSetIdx < lineData?.dataSetCount ?: 0) {
                    lineData?.getDataSetByIndex(dataSetIdx++).accept(dataSetConsumer)
                }
            }
            else -> {}
        }
    }
    private fun ILineDataSet?.accept(dataSetConsumer: Consumer<LineDataSet>) {
        (this as? LineDataSet)?.let {
            dataSetConsumer.accept(it)
        }
    }
    /**
     * Applies shared styling: no value labels or circles, straight segments, fill, and a
     * vertical-only highlight in the base color.
     */
    private fun <U> paramLineDataSet(
        lineSet: LineDataSet,
        graphData: Graph<U>,
        context: Context
    ): LineDataSet where U : Enum<U>, U : UnitType<U> = lineSet.apply {
        setDrawValues(false)
        setDrawCircles(false)
        mode = LineDataSet.Mode.LINEAR
        val resources = context.resources
        setLineWidth(resources.getDimensionPixelSize(R.dimen.graphLineWidth).toFloat())
        setValueTextSize(9f)
        setDrawHighlightIndicators(true)
        setHighlightEnabled(true)
        setHighLightColor(graphData.visualInformation.getBaseColor(context))
        setHighlightLineWidth(resources.getDimensionPixelSize(R.dimen.graphHighlightWidth).toFloat())

        setDrawHorizontalHighlightIndicator(false)
        setDrawFilled(true)

        // Runs last, so any property it sets overrides the defaults above.
        graphData.visualInformation.styleLine(context, this)

    }

    private fun <U> buildMedianDataSet(
        graphData: Graph<U>,
        context: Context
    ): LineDataSet? where U : Enum<U>, U : UnitType<U> {
        val median = graphData.getMedian()
        val colorEntries = ArrayList<Entry>()
        // With valid entries, values must hold a non-empty first list, because its first point
        // gives the line's starting x.
        if (graphData.nbValidEntries() > 0) {
            colorEntries.add(
                Entry(
                    graphData.values!![0][0].x, median, ContextCompat.getDrawable(context, R.drawable.ic_graph_average)
                )
            )
            // The two entries draw a flat line at the median height, from that first x to the last
            // date; the first entry carries the average icon.
            colorEntries.add(Entry(graphData.getLastDate().toFloat(), median))
        }
        // The set starts hidden. The later setDrawValues(true) wins, so the median label is drawn,
        // formatted for printType.
        return if (colorEntries.size > 0) LineDataSet(colorEntries, "Median").apply {
            val onSurfaceColor = context.getThemeAttrValue(R.attr.colorOnSurface)
            setColor(onSurfaceColor)
            setDrawValues(false)
            setHighlightEnabled(false)
            setCircleRadius(6f)
            setDrawCircles(false)
            setVisible(false)
            setValueTextColor(onSurfaceColor)
            valueFormatter = UnitAxisFormatter(graphData.printType)
            setValueTextSize(10f)
            setDrawValues(true)
            setFillDrawable(null)
            setDrawFilled(false)
        } else null
    }

    private fun <U> buildMinMaxDataSet(
        graphData: Graph<U>,
        context: Context
    ): LineDataSet? where U : Enum<U>, U : UnitType<U> {
        // Two icon-bearing points, placed at the minimum's and the maximum's dates and values.
        val minMaxEntries = ArrayList<Entry>()
        if (graphData.nbValidEntries() > 0) {
            minMaxEntries.add(
                Entry(
                    graphData.getMinValueDate(),
                    graphData.getMinValue(),
                    ContextCompat.getDrawable(context, R.drawable.ic_graph_arrow_min_padded)
                )
            )
            minMaxEntries.add(
                Entry(
                    graphData.getMaxValueDate(),
                    graphData.getMaxValue(),
                    ContextCompat.getDrawable(context, R.drawable.ic_graph_arrow_max_padded)
                )
            )
        }
        return if (minMaxEntries.size > 0) LineDataSet(minMaxEntries, "Min-Max").apply {
            setDrawIcons(true)
            setDrawCircles(false)
            setDrawCircleHole(false)
            setCircleRadius(12f)
            setHighlightEnabled(false)
            setDrawFilled(false)
            // Color 0 is fully transparent, so no line joins the points and only the arrow icons
            // and value labels show.
            setColor(0)
            setValueTextColor(context.getThemeAttrValue(R.attr.colorOnSurface))
            valueFormatter = UnitAxisFormatter(graphData.printType)
            setValueTextSize(12f)
            setDrawValues(true)
            setVisible(false)
        } else null
    }

}
