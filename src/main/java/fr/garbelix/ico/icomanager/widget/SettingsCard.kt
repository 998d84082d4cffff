/*
 * Settings row that inflates its own layout with a title, an optional detail line and an action
 * button. Each property setter writes straight into those child views. init reads the title,
 * detail and button background from XML attributes after inflation. A click on the button is
 * forwarded to actionListener.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.iwc.icare.R

class SettingsCard(
    var mContext: Context, attrs: AttributeSet?
) : ConstraintLayout(mContext, attrs) {

    @StringRes
    var titleRes: Int? = R.string.emptyString
        set(titleRes) {
            if (titleRes != null) {
                // A null resource id is ignored and the current title stays.
                this.title = mContext.getString(titleRes)
            }
        }

    var title: String? = ""
        set(title) {
            findViewById<TextView>(R.id.titleText).text = title
            field = title
        }

    @StringRes
    var detailRes: Int? = R.string.emptyString
        set(detailRes) {
            if (detailRes != null) {
                detail = mContext.getString(detailRes)
            }
        }

    var detail: String? = ""
        set(detail) {
            // A null or empty detail hides the detail view, so it takes no space.
            findViewById<TextView>(R.id.detailText).visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.detailText).text = detail
            field = detail
        }

    var showImage = true
        set(showImage) {
            findViewById<ImageButton>(R.id.actionButton).visibility  = if (showImage) View.VISIBLE else View.GONE
            field = showImage
        }

    var hasAction = false
        set(hasAction) {
            findViewById<ImageButton>(R.id.actionButton).isEnabled = hasAction
            findViewById<ImageButton>(R.id.actionButton).isClickable = hasAction
            findViewById<ImageButton>(R.id.actionButton).isFocusable = hasAction
            // Turning the action on forces the button visible, while turning it off leaves its
            // visibility as it was. For example, setting showImage to false and then hasAction to
            // true shows the button again.
            this.showImage = if (hasAction) true else this.showImage
            field = hasAction
        }

    interface ActionListener {
        fun onAction()
    }

    var actionListener: ActionListener? = null

    init {
        // Inflation must come first because the setters called below look up child views by id.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_settings_card, this)

        findViewById<ImageButton>(R.id.actionButton).setOnClickListener { actionListener?.onAction() }

        val styledAttrs = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SettingsCard,
            0,
            0
        )

        try {
            // The indices are positions in R.styleable.SettingsCard; missing texts fall back to
            // the emptyString resource.
            titleRes = styledAttrs.getResourceId(2, R.string.emptyString)
            detailRes = styledAttrs.getResourceId(0, R.string.emptyString)

            val backgroundIcon: Int = styledAttrs.getResourceId(1, -1)
            // When the background attribute is missing, its default of -1 hides the action button.
            if (backgroundIcon > -1) {
                findViewById<ImageButton>(R.id.actionButton)
                    .setBackgroundResource(backgroundIcon)
            } else {
                showImage = false
            }
        } finally {
            // This is in finally so the TypedArray is recycled even if a setter throws.
            styledAttrs.recycle()
        }
    }
}
