/*
 * LiveData starting with an explicitly set null, so new observers receive null immediately.
 */
package app.state

import androidx.lifecycle.LiveData

class NullableLiveData<T> : LiveData<T>() {
    init {
        value = null
    }
}
