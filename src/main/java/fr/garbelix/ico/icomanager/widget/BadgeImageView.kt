/*
 * Image view that paints a text badge, a filled circle with text centred in it, over the top end
 * corner of its image. setBadgeText stores the text and invalidates the view. draw paints the
 * image first, then paints the badge only when the text is not empty, sizing the circle from the
 * text size and width.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.iwc.icare.R
import app.util.getThemeAttrValue

class BadgeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {
    private var badgeText = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius: Float = 0.0f
    init {
        val resources = context.resources
        textPaint.apply {
            typeface = Typeface.create(typeface, Typeface.BOLD)
            textSize = resources.getDimension(R.dimen.badgeTextSize)
            color = context.getThemeAttrValue(R.attr.colorOnSurface)
        }
        circlePaint.apply {
            style = Paint.Style.FILL
            color = context.getThemeAttrValue(R.attr.colorSurface)
        }
        radius = textPaint.textSize * 2 / 3
    }

    public override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (badgeText.isNotEmpty()) {
            radius = 2 * textPaint.textSize / 3f
            val textWidth = textPaint.measureText(badgeText)
            // The radius is two thirds of the text size, grown to two thirds of the text width for
            // wide text. For example, size 30 gives 20, and a text 50 wide exceeds 40, so the
            // radius becomes about 33.3.
            if(textWidth > radius * 2)
                radius = textWidth * 2 / 3
            val xPos: Float = when (layoutDirection) {
                // The centre sits two radii from the left edge in right-to-left layouts and from
                // the right edge otherwise, which is the end side in both cases.
                LAYOUT_DIRECTION_RTL -> 2 * radius
                else -> measuredWidth - 2 * radius
            }
            val yPos = radius * 2
            canvas.drawCircle(xPos, yPos, radius, circlePaint)
            canvas.drawText(badgeText, xPos - (textWidth / 2), yPos + (textPaint.textSize / 3), textPaint)
        }
    }

    fun setBadgeText(text: String) {
        badgeText = text
        invalidate()
    }
}
