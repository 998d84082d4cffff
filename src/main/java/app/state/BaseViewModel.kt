/*
 * Collects Rx subscriptions and disposes them all when the ViewModel is cleared; passing null to
 * addDisposable throws NullPointerException.
 */
package app.state

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable?) {
        disposables.add(disposable!!)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
