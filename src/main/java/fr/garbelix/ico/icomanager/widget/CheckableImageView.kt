/*
 * Image view that implements Checkable by forwarding check state, toggling and saved-state
 * handling to a CheckableHelper. It also adds the checked state to its drawable state, so
 * state-list drawables can react to it.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import app.slider.view.CheckableHelper

class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    override fun isChecked() = getCheckDelegate().isChecked
    override fun setChecked(checked: Boolean) { getCheckDelegate().isChecked = checked }
    override fun toggle() { getCheckDelegate().toggle() }
    /**
     * One extra slot is reserved for the checked state, which is merged in only when the view is
     * checked.
     */
    override fun onCreateDrawableState(extraSpace: Int) = super.onCreateDrawableState(extraSpace + 1).apply {
        if (isChecked) mergeDrawableStates(this, CheckableHelper.checkedStateSet)
    }
    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(getCheckDelegate().restoreState(state))
    }
    override fun onSaveInstanceState(): Parcelable {
        return getCheckDelegate().saveState(super.onSaveInstanceState())
    }
    private fun getCheckDelegate(): CheckableHelper {
        // The helper is created on first use, so every caller gets one even while the field is
        // still null.
        return checkDelegate ?: CheckableHelper(this).also { checkDelegate = it }
    }
    private var checkDelegate: CheckableHelper? = null

}
