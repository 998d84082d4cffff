package app.core

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings

import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import app.data.AppServices

/**
 * Connectivity observer
 *
 */
object ConnectivityObserver {

    private val TAG = ConnectivityObserver::class.java.simpleName

    /**
     * Subscribe to connectivity event from a view.
     * @param action The action displaying the result of connectivity on UI
     * @return the disposable of the subscription
     */
    fun subscribeConnectivity(action: (isConnected: Boolean) -> Unit): Disposable {
        // Each call opens a new subscription, and the caller must dispose the returned handle.
        // Stream errors are logged, not passed to action.
        return ReactiveNetwork.observeInternetConnectivity(settings)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ isConnected -> dispatchConnectivity(action, isConnected) }, { e -> AppServices.logError(e) })
    }

    /**
     * Built once and shared by both streams. Settings errors go to logSettingsError, which
     * discards them.
     */
    private val settings = InternetObservingSettings.builder().errorHandler { e, s -> logSettingsError(e,s) }.build()



    private fun dispatchConnectivity(action: (isConnected: Boolean) -> Unit, isConnected: Boolean) {
        action(isConnected)
    }

    /**
     * Get the connectivity observable.
     *
     * @return the connectivity observable
     */
    fun observeConnectivity(): Observable<Boolean> {
        // Nothing is subscribed here; the caller subscribes and handles errors.
        return ReactiveNetwork.observeInternetConnectivity(settings)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    // Errors reported by the connectivity settings are ignored
    private fun logSettingsError (e: Exception, s: String) {

    }
}
