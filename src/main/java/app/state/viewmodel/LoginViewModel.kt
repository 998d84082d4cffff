/*
 * Runs sign-in, sign-up and session restore against the location service and reports each outcome
 * by updating MainViewModel's AppState. A credential login first logs out, then logs in, saves the
 * credentials, registers the FCM token and logs an analytics event. Subscriptions are tracked for
 * disposal, and results are observed on the main thread. Stored credentials and locale changes
 * decide whether an existing session is kept or rebuilt by logging in again.
 */
package app.state.viewmodel

import app.core.AnalyticsHelper
import app.core.AnalyticsLogger
import app.core.SessionManager
import app.data.AppServices
import app.prefs.PreferenceStore
import app.region.LocaleUtils
import app.rx.RxTransformers
import app.state.AppState
import app.state.MainViewModel
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin
import io.reactivex.Single
import io.reactivex.functions.Consumer

class LoginViewModel(private val appSession: MainViewModel) : DisposableViewModel() {

    /**
     * The returned Single is cold: nothing runs until it is subscribed. Credentials are saved
     * before platform registration, so they stay stored even if registration fails. The analytics
     * event fires on both success and error.
     */
    fun loginWithCredentials(login: String, password: String): Single<UserLogin> {
        return AppServices.getLocationService().login(login, password)
            .doOnSuccess { PreferenceStore.saveLogin(login, password, it) }
            .flatMap { registerPlatform(it) }
            .doOnEvent { userLogin, e -> AnalyticsLogger.logLoginEvent(e) }
    }

    fun setUnauthenticated() {
        appSession.updateState(AppState.UnAuthenticated)
    }

    fun autoLogin(onError: (Throwable) -> Unit) {
        // recharger l'utilisateur quand changement de langue
        if (LocaleUtils.isLanguageChanged()) {
            appSession.updateState(AppState.Authenticating)
            loginStoredCredentials(onError)
        }
    }

    fun signUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        onError: Consumer<Throwable>
    ) {
        // Errors from createUser reach onError before the chain fails. After creation, it logs in
        // with the new account's login and the same password.
        val signUpThenLogin = createUser(firstName, lastName, email, password, onError)
            .flatMap { loginWithCredentials(it.login, password) }

        // Authenticating is set right away by logoutThenLogin, before the chain is subscribed.
        addDisposable(
            logoutThenLogin(signUpThenLogin)
                .compose<UserLogin>(RxTransformers.observeOnMainSingle())
                .subscribe(
                    { userLogin -> appSession.updateState(AppState.Authenticated) },
                    { throwable -> appSession.updateState(AppState.UnAuthenticated) }
                )
        )
    }

    /**
     * Enables Firebase for the user and returns the user login unchanged.
     */
    fun registerPlatform(ul: UserLogin): Single<UserLogin> {
        return AnalyticsHelper.registerFcmToken(ul.userId, true, true)
            .map { ul }
    }

    fun loginStoredCredentials(onError: (Throwable) -> Unit) {
        val login = PreferenceStore.getPreviousLogin()
        val password = PreferenceStore.getUserPassword()

        // Both stored values must be non-empty; otherwise the state goes straight to
        // UnAuthenticated with no network call.
        if (!login.isNullOrEmpty() && !password.isNullOrEmpty()) {
            // autoLogin is false, so the stored login is not cleared after this attempt.
            loginAndTrack(login, password, Consumer { onError(it) }, false)
        } else {
            setUnauthenticated()
        }
    }

    /**
     * A logged-in user keeps the session unless the language changed; in that case the state
     * becomes Authenticating while the stored credentials are replayed.
     */
    fun checkSession(onError: (Throwable) -> Unit) {
        if (PreferenceStore.isLoggedIn()) {
            if (!LocaleUtils.isLanguageChanged()) {
                appSession.updateState(AppState.Authenticated)
            } else {
                appSession.updateState(AppState.Authenticating)
                loginStoredCredentials(onError)
            }
        } else {
            appSession.updateState(AppState.UnAuthenticated)
        }
    }

    private fun createUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        onError: Consumer<Throwable>
    ): Single<User> {
        return AppServices.getLocationService()
            .createUser(firstName, lastName, email, password)
            .doOnEvent { user, e -> AnalyticsLogger.logSignUpEvent(e) }
            .compose(RxTransformers.observeOnMainSingle())
            .doOnError(onError)
    }

    private fun logoutThenLogin(t1: Single<UserLogin>): Single<UserLogin> {
        // The state is set when this method is called, not when the returned Single is subscribed.
        appSession.updateState(AppState.Authenticating)
        // logout(null) must succeed before t1 is subscribed, so the previous session ends before
        // the new login starts.
        return SessionManager.logout(null).flatMap { t1 }
    }

    fun loginAndTrack(login: String, password: String, onError: Consumer<Throwable>, autoLogin: Boolean) {
        // With autoLogin true, the stored login is cleared after the attempt, whether it succeeded
        // or failed. On error, onError runs before the state drops to UnAuthenticated.
        addDisposable(
            logoutThenLogin(loginWithCredentials(login, password))
                .compose<UserLogin>(RxTransformers.observeOnMainSingle())
                .doOnError(onError)
                .doOnEvent { userLogin, throwable -> if (autoLogin) PreferenceStore.clearLogin() }
                .subscribe(
                    { userLogin -> appSession.updateState(AppState.Authenticated) },
                    { throwable -> appSession.updateState(AppState.UnAuthenticated) }
                )
        )
    }
}
