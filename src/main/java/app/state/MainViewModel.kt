/*
 * Drives the app's start-up and login sequence as a state machine: state holds an AppState, and
 * the stateObserver registered in attach runs the step for each value, delegating to the version,
 * login, user and intent handlers. Handlers move the sequence on by updating state, and re-posting
 * the current value repeats its step, which is how retries happen. Network failures show an alert
 * and subscribe to connectivity so the current step reruns once the device is back online. attach
 * must run before anything reads activityRef, since it is lateinit and the observer uses it.
 */
package app.state

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import app.common.NetworkModule
import app.core.ConnectivityObserver
import app.data.AppServices
import app.prefs.PreferenceStore
import app.resource.Resource
import app.resource.Status
import app.state.viewmodel.AppVersionViewModel
import app.state.viewmodel.LoginViewModel
import app.state.viewmodel.SplashIntentViewModel
import app.state.viewmodel.UserViewModel
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import retrofit2.HttpException

/**
 * Callback receiving the loaded User, passed through observeUser.
 */
private typealias SetUserResult = (User) -> Unit

class MainViewModel(state: SavedStateHandle) : BaseViewModel() {
    private lateinit var activityRef: WeakReference<MainActivity>
    private var disposable: Disposable? = null

    /**
     * Starts at AppNotChecked, so the first step run after attach is the app configuration check.
     */
    val state = MutableLiveData(AppState.AppNotChecked)

    fun updateState(newState: AppState) {
        state.value = newState
    }

    private val connectionHandler = AppVersionViewModel(this)
    private val loginHandler = LoginViewModel(this)
    private val poolHandler: UserViewModel = UserViewModel()
    private val settingsHandler: SplashIntentViewModel = SplashIntentViewModel(state)

    /**
     * userObserver is declared below but is only read when this lambda runs, after construction
     * has finished.
     */
    private val stateObserver = Observer<AppState> {
        when (it) {
            AppState.AppNotChecked -> connectionHandler.checkAppConfiguration(::onInternetConnectionError)

            AppState.ShowCheckApp -> connectionHandler.showUpdateDialogIfNeeded(activityRef.get())

            AppState.AppFinish -> activityRef.get()?.finish()

            AppState.AppValid -> loginHandler.checkSession(::onInternetConnectionError)

            AppState.Authenticating -> poolHandler.setUserId(-2)

            AppState.UnAuthenticated -> {
                poolHandler.setUserId(-1)
                activityRef.get()?.popToStartDestination()
            }

            // Registers userObserver on each entry into Authenticated; handleUserResult removes it
            // after the first non-loading result, so one load outcome is handled per entry.
            AppState.Authenticated -> {
                poolHandler.setUserId(PreferenceStore.getUserId())
                activityRef.get()?.let {
                    poolHandler.userResource.observe(it, userObserver)
                }
            }

            AppState.UserRetrieved -> {
                activityRef.get()?.observeNavigation()
            }

            else -> Unit
        }
    }

    private val userObserver = Observer<Resource<User>> { handleUserResult(it) }

    /**
     * Drops the connectivity wait and the network alert, then re-posts the current state so its
     * step runs again; postValue notifies observers even when the value is unchanged.
     */
    fun refreshState() {
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        activityRef.get()?.dismissNetworkAlert()
        state.postValue(state.value)
    }

    fun selectPool(pool: Pool) {
        poolHandler.updateUserPool(pool, false)
    }

    fun setPool(pool: Pool, onDeleteConfirmation: Boolean) {
        poolHandler.updateUserPool(pool, onDeleteConfirmation)
    }

    fun setUser(user: User) {
        poolHandler.updateUser(user)
    }

    fun getUserLiveData(): LiveData<Resource<User>> {
        return poolHandler.userResource
    }

    fun addPool(pool: Pool) {
        poolHandler.addPoolToUser(pool)
    }

    fun attach(activity: MainActivity, intent: Intent) {
        this.activityRef = WeakReference(activity)
        this.handleIntent(activity, intent)
        // Done after activityRef is set, because LiveData delivers the current state as soon as
        // the activity starts observing and that step may use the activity.
        state.observe(activity, stateObserver)
    }

    fun markAccepted() {
        settingsHandler.splashFinished.value = true
    }

    fun getSettingsBuilder(): SplashIntentViewModel.IntentStateLiveData = settingsHandler.intentState

    fun clearAuth() {
        PreferenceStore.clearLogin()
    }

    fun getPoolInfo(id: Int): LiveData<UserPoolState> {
        return poolHandler.getPoolState(id)
    }

    fun setupNavigation(navController: NavController, vararg excludedEnd: Int) {
        settingsHandler.handleNavigation(navController, *excludedEnd)
    }

    fun register(firstName: String, lastName: String, email: String, password: String, onError: Consumer<Throwable>) {
        loginHandler.signUp(firstName, lastName, email, password, onError)
    }

    fun login(login: String, password: String, onLoginError: Consumer<Throwable>, usePool: Boolean) {
        loginHandler.loginAndTrack(login, password, onLoginError, usePool)
    }

    fun logout() {
        loginHandler.setUnauthenticated()
    }

    fun handleIntent(activity: FragmentActivity, intent: Intent?) {
        // activity.intent keeps a copy with all extras removed, while the intent as received,
        // extras included, goes to intentEmitter.
        activity.intent = Intent(intent).replaceExtras(null as Bundle?)
        settingsHandler.intentEmitter.value = intent
    }

    override fun onCleared() {
        super.onCleared()
        connectionHandler.dispose()
        loginHandler.dispose()
        poolHandler.dispose()
        settingsHandler.dispose()
        disposable?.dispose()
    }

    fun observeUser(viewLifecycleOwner: LifecycleOwner, function: SetUserResult) {
        poolHandler.observeUser(viewLifecycleOwner, function)
    }

    fun checkAppVersion() {
        connectionHandler.validateApp()
    }

    /**
     * A network error shows the alert and replaces any earlier connectivity subscription with one
     * that calls refreshState once connected; any other error re-posts the current state so the
     * failed step is retried at once.
     */
    private fun onInternetConnectionError(e: Throwable) {
        if (NetworkModule.isNetworkError(e)) {
            activityRef.get()?.showNetworkAlert()
            disposable?.dispose()
            disposable = ConnectivityObserver.observeConnectivity().subscribe({ isConnected ->
                if (isConnected) refreshState()
            }, AppServices::logError)
        } else {
            state.postValue(state.value)
        }
    }

    private fun handleUserError(resource: Resource<User>) {
        resource.error?.let { e ->
            if (e is HttpException && e.code() == 401) {
                loginHandler.loginStoredCredentials(::onInternetConnectionError)
            } else if (NetworkModule.isNetworkError(e)) {
                onInternetConnectionError(e)
            } else {
                updateState(AppState.Authenticated)
            }
        }
    }

    private fun handleUserResult(resource: Resource<User>?) {
        // LOADING results are ignored so the observer stays registered until a final result
        // arrives.
        if (resource != null && resource.status != Status.LOADING) {
            poolHandler.userResource.removeObserver(userObserver)
            when (resource.status) {
                Status.ERROR -> handleUserError(resource)
                Status.SUCCESS -> updateState(AppState.UserRetrieved)
                else -> Unit
            }
        }
    }

    fun refreshUser() {
        // Only logs in again once the user has been retrieved; in any other state the call does
        // nothing.
        if (state.value == AppState.UserRetrieved) loginHandler.autoLogin(::onInternetConnectionError)
    }
}
