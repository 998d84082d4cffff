/*
 * Line chart that swaps the library's renderer and touch listener for its own during init. The
 * renderer draws values at every zoom level, and it draws a highlight only as a round-capped
 * vertical segment from the point down to the bottom of the content area. The touch listener keeps
 * the library's own drag and zoom handling. After that, it passes each touch event to every
 * ChartTouchListener in touchListeners and returns the library's result unchanged.
 */
package fr.garbelix.ico.icomanager.fragments.main.trends

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * This class permits to have a higher control of the touches happening on the native MPAndroid chart.
 */
class LineChartCustom(context: Context, attrs: AttributeSet) : LineChart(context, attrs) {

    /**
     * Observers that are told about each touch after the chart has handled it.
     */
    private val touchListeners = arrayListOf<ChartTouchListener>()

    override fun init() {
        super.init()

        // This runs after super.init(), so it replaces the renderer the base chart just created
        // rather than being overwritten by it.
        mRenderer = PathHighlightRenderer(this, mAnimator, mViewPortHandler)

        // The library's matrix-based listener is reused, with 3f passed as its drag trigger
        // distance.
        mChartTouchListener = object : BarLineChartTouchListener(this, mViewPortHandler.matrixTouch, 3f) {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The library's return value is kept as is, so the extra listeners can observe
                // touches but cannot consume them.
                return super.onTouch(v, event).also {
                    touchListeners.forEach { ch -> ch.onTouch(v, event) }
                }
            }

        }
    }

    /** INNER CLASSES */

    interface ChartTouchListener {
        /**
         * There is no return value, so implementations are notified only and cannot change how the
         * chart handles the event.
         */
        fun onTouch(v: View, event: MotionEvent)
    }

    private class PathHighlightRenderer(
        chart: LineDataProvider,
        animator: ChartAnimator,
        viewPortHandler: ViewPortHandler
    ) : LineChartRenderer(
        chart,
        animator,
        viewPortHandler
    ) {
        /**
         * A single Path is reused and reset on each draw, so no new Path is allocated per frame.
         */
        private val highlightPath = Path()

        init {
            // Round caps give both ends of the highlight line a rounded finish.
            paintHighlight.strokeCap = Paint.Cap.ROUND
        }

        // Values are always drawn, whatever the zoom level.
        override fun isDrawingValuesAllowed(chart: ChartInterface): Boolean {
            return true
        }

        // Only a vertical line is drawn, from the highlighted point down to the bottom of the chart.
        override fun drawHighlightLines(
            canvas: Canvas,
            x: Float,
            y: Float,
            set: ILineScatterCandleRadarDataSet<*>
        ) {
            // The paint is shared across data sets, so the colour, width and dash effect are
            // copied from the current set on every call.
            mHighlightPaint.color = set.highLightColor
            mHighlightPaint.strokeWidth = set.highlightLineWidth
            mHighlightPaint.pathEffect = set.dashPathEffectHighlight

            // The horizontal indicator setting is ignored; if the vertical one is disabled,
            // nothing is drawn at all.
            if (set.isVerticalHighlightIndicatorEnabled) {
                highlightPath.reset()
                highlightPath.moveTo(
                    x,
                    y
                )
                // The line runs from the point to the content bottom; for example, y = 120 with
                // contentBottom() = 400 gives a 280-pixel segment.
                highlightPath.lineTo(
                    x,
                    mViewPortHandler.contentBottom()
                )
                canvas.drawPath(
                    highlightPath,
                    mHighlightPaint
                )
            }
        }
    }
}
