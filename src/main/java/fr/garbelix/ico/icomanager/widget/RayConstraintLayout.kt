/*
 * ConstraintLayout that draws a straight line from the centre of its child with id center to the
 * centre of each visible child placed by a circle constraint. dispatchDraw paints the lines before
 * the children. Each end point comes from getViewRect, which maps a child's drawing rectangle into
 * this layout's coordinates.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.iwc.icare.R
import app.common.ViewUtils

/**
 * un ConstraintLayout + trace (« rayons ») les rayons reliant le centre à ses enfants visibles positionnés en cercle
 */
class RayConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        linePaint.color = ContextCompat.getColor(context, R.color.colorOnSurfaceAlpha)
        linePaint.strokeWidth = ViewUtils.dpToPx(context, 1)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Drawing the rays before super.dispatchDraw lets the children paint over the line ends.
        canvas?.let { drawRays(it) }
        super.dispatchDraw(canvas)
    }

    /**
     * Nothing is drawn when no child has id center or the layout has no children.
     */
    private fun drawRays(canvas: Canvas) {
        (findViewById<View>(R.id.center))?.let { origin ->
            if (childCount > 0) {
                val originRect = getViewRect(origin)
                repeat(childCount) { i ->
                    getChildAt(i)?.let {
                        if (it.visibility == View.VISIBLE) {
                            val cp = (it.layoutParams as LayoutParams)
                            // Only children with a circle constraint get a ray, and other visible
                            // children are skipped.
                            if (cp.circleConstraint != LayoutParams.UNSET) {
                                val childRect = getViewRect(it)
                                canvas.drawLine(
                                    originRect.exactCenterX(), originRect.exactCenterY(),
                                    childRect.exactCenterX(), childRect.exactCenterY(),
                                    linePaint
                                )
                                childRect.centerX()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getViewRect(child: View) = Rect().apply {
        child.getDrawingRect(this)
        // Moves the rectangle from the child's own coordinates into this layout's coordinates, the
        // space the canvas draws in.
        offsetDescendantRectToMyCoords(child, this)
    }
}
