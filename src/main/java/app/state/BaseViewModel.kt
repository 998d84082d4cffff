package app.state

import androidx.lifecycle.ViewModel
import g.a.a0.b_2
import g.a.a0.c_2

open class BaseViewModel : ViewModel() {
    private val disposables = b_2()

    fun addDisposable(disposable: c_2?) {
        // Passing null throws here because of !!. Subclasses overriding onCleared must call super,
        // or nothing added here is disposed.
        disposables.c(disposable!!)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
