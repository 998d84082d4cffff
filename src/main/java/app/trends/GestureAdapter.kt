/*
 * Gives chart gesture callbacks empty bodies, so a subclass overrides only the ones it needs.
 * Because the class is abstract, any OnChartGestureListener callback not stubbed here must still
 * be written by the subclass.
 */
package app.trends

import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

abstract class GestureAdapter : OnChartGestureListener {

    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }

    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {}

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

    override fun onChartDoubleTapped(me: MotionEvent) {}

    override fun onChartLongPressed(me: MotionEvent) {}

    override fun onChartSingleTapped(me: MotionEvent) {}

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {}

}
