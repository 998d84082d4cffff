/*
 * Changes the checked state while the listener is detached, so the listener is not called.
 */
package app.util

import android.widget.CompoundButton

fun CompoundButton.setCheckedSilently(checked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
    setOnCheckedChangeListener(null)
    this.isChecked = checked
    setOnCheckedChangeListener(listener)
}
