package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * A Group is laid out 0 by 0, so it never receives a touch: this one hands its click listener on to
 * the views it references, which call it with the group itself, also while they are disabled.
 */
class ClickGroup(context: Context, attrs: AttributeSet?) : Group(context, attrs) {

    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        for (id in referencedIds) {
            val view = (parent as View).findViewById<View>(id) ?: continue
            view.setOnClickListener(listener?.let { View.OnClickListener { listener.onClick(this) } })
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) view.setAllowClickWhenDisabled(true)
        }
    }
}
