/*
 * ChipGroup that paints its background with a shape drawable built from chip attributes and
 * exposes that shape through Shapeable. The drawable is created in init, and the group's elevation
 * is copied into it there. After that, setElevation keeps it in step, and once the view is
 * attached to a window the drawable is given its ancestors' elevation.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.Shapeable
import com.iwc.icare.R

class ChipGroupShapeable @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ChipGroup(context, attrs, defStyleAttr), Shapeable {

    private lateinit var shapeDrawable: MaterialShapeDrawable

    init {
        // The ChipChoice style fills in any chip attribute the layout leaves unset. The elevation
        // is read back here because the earlier setElevation call could not reach the drawable.
        shapeDrawable = ChipDrawable.createFromAttributes(context, attrs, defStyleAttr, R.style.ChipChoice).apply { elevation = ViewCompat.getElevation(this@ChipGroupShapeable) }
        ViewCompat.setBackground(this, shapeDrawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MaterialShapeUtils.setParentAbsoluteElevation(this, shapeDrawable)
    }

    // appelée par le constructeur parent avant l'initialisation de shapeDrawable
    @RequiresApi(21)
    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)
        if (this::shapeDrawable.isInitialized) shapeDrawable.elevation = elevation
    }

    override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
        shapeDrawable.shapeAppearanceModel = shapeAppearanceModel
    }

    override fun getShapeAppearanceModel() = shapeDrawable.shapeAppearanceModel

}
