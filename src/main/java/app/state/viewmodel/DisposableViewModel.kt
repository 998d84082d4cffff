/*
 * Base class that collects Rx subscriptions in one CompositeDisposable, so that clear or dispose
 * cancels all of them together.
 */
package app.state.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DisposableViewModel {
    private val disposables = CompositeDisposable()

    fun addDisposable(d: Disposable?) {
        disposables.add(d!!)
    }

    fun clear() {
        disposables.dispose()
    }

    fun dispose() {
        disposables.dispose()
    }
}
