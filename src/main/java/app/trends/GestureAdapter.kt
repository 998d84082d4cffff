package app.trends

import android.view.MotionEvent
import e.d.a.a.i.b_2
import e.d.a.a.i.c_2

/**
 * All callbacks are empty, so subclasses override only the gestures they need.
 */
abstract class GestureAdapter : c_2 {

    override fun a(me: MotionEvent, lastPerformedGesture: b_2.a) {
    }

    override fun b(me: MotionEvent, scaleX: Float, scaleY: Float) {}

    override fun c(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

    override fun d(me: MotionEvent) {}

    override fun e(me: MotionEvent) {}

    override fun f(me: MotionEvent) {}

    override fun g(me: MotionEvent, dX: Float, dY: Float) {}

}
