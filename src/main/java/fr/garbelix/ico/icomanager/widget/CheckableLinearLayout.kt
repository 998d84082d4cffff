/*
 * LinearLayout that implements Checkable by routing check state, toggling and instance-state
 * saving through a CheckableHelper created on first use. When checked, the checked state is merged
 * into the drawable state.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.LinearLayout
import app.slider.view.CheckableHelper

class CheckableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {

    override fun isChecked() = getCheckDelegate().isChecked
    override fun setChecked(checked: Boolean) { getCheckDelegate().isChecked = checked }
    override fun toggle() { getCheckDelegate().toggle() }
    override fun onCreateDrawableState(extraSpace: Int) = super.onCreateDrawableState(extraSpace + 1).apply {
        // The extra slot from extraSpace + 1 holds this merged state.
        if (isChecked) mergeDrawableStates(this, CheckableHelper.checkedStateSet)
    }
    override fun onRestoreInstanceState(state: Parcelable) {
        // The parcel goes through the helper first, and what the helper returns reaches the
        // superclass, mirroring onSaveInstanceState below.
        super.onRestoreInstanceState(getCheckDelegate().restoreState(state))
    }
    override fun onSaveInstanceState(): Parcelable {
        return getCheckDelegate().saveState(super.onSaveInstanceState())
    }
    private fun getCheckDelegate(): CheckableHelper {
        return checkDelegate ?: CheckableHelper(this).also { checkDelegate = it }
    }
    private var checkDelegate: CheckableHelper? = null

}
