/*
 * Fetches the app configuration and drives the shared MainViewModel state from it. A successful
 * fetch stores the configuration and posts ShowCheckApp. After that, validateApp or
 * showUpdateDialogIfNeeded decide the next state. Both of those calls do nothing until a
 * configuration has been stored.
 */
package app.state.viewmodel

import androidx.fragment.app.FragmentActivity
import app.data.AppServices
import app.prefs.PreferenceStore
import app.state.AppState
import app.state.MainViewModel
import fr.garbelix.ico.icomanager.dialogs.UpdateAppDialog
import fr.garbelix.ico.icomanager.models.ws.app.AppConfiguration
import java.util.Calendar

class AppVersionViewModel(private val appSession: MainViewModel) : DisposableViewModel() {

    var appConfiguration: AppConfiguration? = null

    fun checkAppConfiguration(onError: (Throwable) -> Unit) {
        // The subscription is tracked so dispose cancels it; on error only onError runs and
        // appConfiguration keeps its previous value.
        addDisposable(
            AppServices.getConfigService().getAppConfiguration().subscribe(
                {
                    this.appConfiguration = it
                    appSession.state.postValue(AppState.ShowCheckApp)
                },
                { e -> onError(e) }
            )
        )
    }

    fun validateApp() {
        appConfiguration?.let {
            if (it.isRevoked) {
                appSession.state.postValue(AppState.AppFinish)
            } else {
                appSession.state.postValue(AppState.AppValid)
            }
        }
    }

    fun showUpdateDialogIfNeeded(activity: FragmentActivity?) {
        this.appConfiguration?.let {
            // Current time in epoch milliseconds, used both for the deprecation check and as the
            // stored last-check time.
            val currentDate = Calendar.getInstance().time.time
            // Revoked or deprecated: the check time is recorded and the dialog is shown without
            // posting any state; otherwise AppValid is posted.
            if (it.isRevoked || it.isDeprecatedSinceLastCheck(currentDate)) {
                PreferenceStore.setLastAppCheck(currentDate)
                activity?.let { a -> UpdateAppDialog.showIfNeeded(a.supportFragmentManager, appConfiguration) }
            } else {
                appSession.state.postValue(AppState.AppValid)
            }
        }
    }
}
