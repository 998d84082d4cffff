package app.common

import android.content.Context

object ViewUtils {

    /**
     * Converts [dp] density-independent pixels to pixels on this screen.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density
}
