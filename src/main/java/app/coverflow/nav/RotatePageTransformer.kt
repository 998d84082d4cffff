package app.coverflow.nav

import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.cos

/**
 * A page transformer for the coverflow effect.
 * @see [ViewPager2.setPageTransformer]
 */
class RotatePageTransformer : ViewPager2.PageTransformer {

    var maxRotation = 18f
    var minAlpha = 0.3f
    private var pageWidth = 0
    private var gap = 0
    private val tag = javaClass.simpleName

    /**
     * Represents the computing of translation = position * (gap * 2 + pageWidth / 2 * (1 - cos(rotationY)))
     * @see setPageSize
     */
    private fun computeTranslation(rotationY: Double, position: Float, pager: ViewPager2): Float {
        // With pageWidth 400 and 18 degrees: 200 * (1 - 0.951) ≈ 9.8 px; adding gap 10 twice at
        // position 1 gives 29.8, negated for LTR.
        val relativeTranslation = pageWidth / 2f * (1 - cos(Math.toRadians(rotationY)))
        return (position * (gap * 2 + relativeTranslation)).toFloat().let {
            // Negate the translation for left-to-right layouts
            if (ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_LTR) -it else it
        }
    }

    /**
     * Set the page width and the gap between two pages
     *
     * @param width the width of the page
     * @param margin the gap between two pages
     */
    fun setPageSize(width: Int, margin: Int) {
        pageWidth = width
        gap = margin
    }


    override fun transformPage(view: View, position: Float) {
        // Assumes the page sits inside ViewPager2's internal RecyclerView, two levels below the
        // pager.
        val pager = view.parent.parent as ViewPager2
        // Clamped so the rotation never exceeds maxRotation; the translation below still uses the
        // unclamped position.
        val pos = position.coerceIn(-1f, 1f)
        val rotation = (-maxRotation * pos)
        // Mirrored for RTL, so pages turn toward the centre in both directions.
        val correctedRotation =  if (ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_LTR) rotation else -rotation

        view.rotationY = correctedRotation
        // The sign of the rotation does not matter here, since cos is even.
        view.translationX = computeTranslation(rotation.toDouble(), position, pager)
        // Alpha is 1 at the centre, 0.65 at half a page and minAlpha at one page or more.
        view.alpha = position.interpolate(minAlpha..1f)
    }


    /**
     * Converts a value from a fractional range [0,1] to [out]
     *
     * @param out a range of what the value will be converted to
     */
    private fun Float.interpolate(out: ClosedFloatingPointRange<Float>): Float {
        // fraction should be in a range of 0-1
        val input: ClosedFloatingPointRange<Float> = 1f..0f
        // Pages more than one page away stay at out.start.
        return if (abs(this) > 1f) {
            out.start
        } else {
            (abs(this) - input.start) * (out.endInclusive - out.start) / (input.endInclusive - input.start) + out.start
        }
    }
}
