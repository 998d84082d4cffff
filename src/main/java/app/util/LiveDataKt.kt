package app.util

import androidx.lifecycle.MutableLiveData

/**
 * Sets the value only if the given [newValue] is different from the current one.
 */
fun <T> MutableLiveData<T>.setValueIfChanged(newValue: T) {
    // A null current value always triggers a set, even when newValue is also null.
    if (value == null || value != newValue) value = newValue
}
