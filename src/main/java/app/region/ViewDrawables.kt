/*
 * Picks the battery level icon and builds the rounded, triangle-edged background drawn behind
 * message views.
 */
package app.region

import android.content.res.ColorStateList
import android.view.View
import app.util.getThemeAttrValue
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.TriangleEdgeTreatment
import com.iwc.icare.R

object ViewDrawables {
    @JvmStatic
    fun getBatterySignalIcon(value: Int?): Int {
        // Checks run in order: null and 0 have their own icons, then each band is 20 wide, so 19
        // maps to battery_signal_1, 45 to battery_signal_3, and 80 or more to battery_signal_5;
        // negatives fall into the first band.
        return when {
            value == null -> R.drawable.battery_signal_null
            value == 0 -> R.drawable.battery_signal_0
            value < 20 -> R.drawable.battery_signal_1
            value < 40 -> R.drawable.battery_signal_2
            value < 60 -> R.drawable.battery_signal_3
            value < 80 -> R.drawable.battery_signal_4
            else -> R.drawable.battery_signal_5
        }
    }


    @JvmStatic
    fun applyMessageBackground(messageView: View) {
        val ctx = messageView.context
        // Replaces the view's background with a new drawable on every call; the false flag makes
        // the bottom triangle point outward, and the drawable takes the view's elevation.
        messageView.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, ctx.resources.getDimension(R.dimen.cardRadius))
                .setBottomEdge(
                    TriangleEdgeTreatment(
                        ctx.resources.getDimension(R.dimen.reportTriangleHeight),
                        false
                    )
                )
                .build()
        ).also {
            it.fillColor = ColorStateList.valueOf(ctx.getThemeAttrValue(R.attr.colorSurface))
            it.elevation = messageView.elevation
        }
    }
}
