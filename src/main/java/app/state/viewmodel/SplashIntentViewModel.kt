/*
 * Holds a pending launch Intent in saved state and holds back its deep-link handling until the
 * splash has finished. IntentStateLiveData watches the intent and the splash flag and maps them to
 * None, Wait or Intent. handleNavigation acts only in the Intent state: it passes the intent to
 * DeepLinkNavigator, then sets Handled or None.
 */
package app.state.viewmodel

import android.content.Intent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import app.core.DeepLinkNavigator

class SplashIntentViewModel(state: SavedStateHandle) : DisposableViewModel() {

    /**
     * Both values come from SavedStateHandle, so they survive process recreation; the defaults are
     * false and null.
     */
    val splashFinished: MutableLiveData<Boolean> = state.getLiveData("splashFinished", false)
    val intentEmitter: MutableLiveData<Intent?> = state.getLiveData("intentEmitter", null)
    val intentState: IntentStateLiveData = IntentStateLiveData(intentEmitter, splashFinished)

    class IntentStateLiveData(intentHandled: MutableLiveData<Intent?>, splashFinished: MutableLiveData<Boolean>) : MediatorLiveData<IntentState>() {

        private var splashFinishedFlag: Boolean = false
        var intent: Intent? = null
            private set

        init {

            value = IntentState.None

            addSource(intentHandled) { intent -> onIntentChanged(intent) }
            addSource(splashFinished) { flag -> onSplashFinishedChanged(flag) }
        }

        private fun onIntentChanged(newIntent: Intent?) {
            this.intent = newIntent

            updateState()
        }

        private fun onSplashFinishedChanged(finished: Boolean) {
            splashFinishedFlag = finished

            updateState()
        }

        private fun updateState() {
            val intentState: IntentState?

            intentState = when {
                intent == null -> null
                splashFinishedFlag -> IntentState.Intent
                else -> IntentState.Wait
            }

            value = intentState ?: IntentState.None
        }
    }

    enum class IntentState {
        None,
        Wait,
        Intent,
        Handled
    }

    fun handleNavigation(navController: NavController, vararg excludedEnd: Int) {

        if (intentState.value === IntentState.Intent) {
            if (DeepLinkNavigator.handleIntentDeepLink(intentState.intent, navController)) {
                val currentDestination = navController.currentDestination
                // Handled is not set when navigation ends on one of the excludedEnd destinations,
                // so the state stays Intent and a later call handles it again.
                if (!(currentDestination != null && excludedEnd.contains(currentDestination.id))) {
                    // updateState never produces Handled, so any later change to the intent or the
                    // splash flag replaces this value.
                    intentState.value = IntentState.Handled
                }
            } else {
                intentState.value = IntentState.None
            }
        }
    }

}
