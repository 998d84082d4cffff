package app.common

import android.content.Context
import android.view.MotionEvent
import android.view.View

object ViewUtils {

    /**
     * Converts [dp] density-independent pixels to pixels on this screen.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density

    /**
     * Keeps the parents from taking a gesture from a view that handles its own drags, such as a
     * chart in a list, until the finger is lifted. The view still gets every touch.
     */
    @JvmStatic
    fun touchListener(): View.OnTouchListener = View.OnTouchListener { v, event ->
        v.parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL)
        false
    }
}
