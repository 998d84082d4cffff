package app.core

import e.d.b.a.a.a.b_2
import e.d.b.a.a.a.c.a.a

import g.a.a0.c_2
import g.a.m_2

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
    fun subscribeConnectivity(action: (isConnected: Boolean) -> Unit): c_2 {
        // Each call opens a new subscription, and the caller must dispose the returned handle.
        // Stream errors are logged, not passed to action.
        return b_2.b(settings)
            .D0(g.a.h0.a.c())
            .e0(g.a.z.b.a.a())
            .A0({ isConnected -> dispatchConnectivity(action, isConnected) }, { e -> AppServices.logError(e) })
    }

    /**
     * Built once and shared by both streams. Settings errors go to logSettingsError, which
     * discards them.
     */
    private val settings = a.a().j { e, s -> logSettingsError(e,s) }.i()



    private fun dispatchConnectivity(action: (isConnected: Boolean) -> Unit, isConnected: Boolean) {
        action(isConnected)
    }

    /**
     * Get the connectivity observable.
     *
     * @return the connectivity observable
     */
    fun observeConnectivity(): m_2<Boolean> {
        // Nothing is subscribed here; the caller subscribes and handles errors.
        return b_2.b(settings)
            .D0(g.a.h0.a.c())
            .e0(g.a.z.b.a.a())
    }

    // Errors reported by the connectivity settings are ignored
    private fun logSettingsError (e: Exception, s: String) {

    }
}
