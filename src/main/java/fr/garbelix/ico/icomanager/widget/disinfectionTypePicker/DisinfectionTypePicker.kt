/*
 * Builds a radio group with one button per DisinfectionType value. Each button is tagged with its
 * type, so the checked button's tag gives back the selection, and a type finds its own button
 * again by that tag.
 */
package fr.garbelix.ico.icomanager.widget.disinfectionTypePicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType

/**
 * One radio button per disinfection type; [disinfection] is the checked type, or null before any
 * is picked.
 */
class DisinfectionTypePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    init {
        for (type in DisinfectionType.values()) {
            // Every button needs an id of its own, because RadioGroup tracks and checks buttons by
            // id.
            addView(RadioButton(context).apply { id = View.generateViewId(); tag = type; setText(type.title()) })
        }
    }

    val disinfection: DisinfectionType?
        get() = findViewById<View>(checkedRadioButtonId)?.tag as DisinfectionType?

    fun setDisinfection(type: DisinfectionType) {
        // The tag lookup finds a button for every value, since init adds one per type.
        // RadioGroup.check unchecks the button checked before.
        check(findViewWithTag<View>(type).id)
    }
}
