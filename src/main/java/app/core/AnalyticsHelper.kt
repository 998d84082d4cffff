package app.core

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import app.common.TaskUtils
import app.data.AppServices
import app.data.service.UserRepository
import app.prefs.PreferenceStore

import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.Message

import io.reactivex.Single

object AnalyticsHelper {

    /**
     * Register current screen name to the analytics
     * @param screenName The screen name
     * @param screenClass The screen class
     */
    @JvmStatic
    fun logScreenView(screenName: String, screenClass: String) {

        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }
    }

    /**
     * Register Platform With FCM and Push notifications id
     * @param user The user, an error is emitted if there is none
     * @param enable Whether the push token is sent
     * @param saveStatus Whether the result is saved in the preferences
     */
    @JvmStatic
    fun fetchUserMessage(user: User?, enable: Boolean, saveStatus: Boolean): Single<Message> {
        // With no user, the returned stream fails with noUserError and nothing is registered.
        return if (user != null) {
            registerFcmToken(user.id, enable, saveStatus)
        } else {
            Single.error(UserRepository.noUserError())
        }
    }

    fun registerFcmToken(
        userId: Int,
        enable: Boolean,
        saveStatus: Boolean
    ): Single<Message> {

        // The installation id and the FCM token are paired before registerPlatform is called with
        // the user id.
        val register = Single.zip(
            TaskUtils.fetchInstallationId(),
            TaskUtils.fetchFcmToken(),
            { id, token -> Pair(id, token) })
            .flatMap { (id, token) ->
                AppServices.getLocationService().registerPlatform(userId, id, if (enable) token else null)
            }

        // The enabled flag is stored only on success. On failure, setFirebaseNotFinished records
        // the requested value instead.
        if (saveStatus) {
            return register
                .doOnSuccess { message -> PreferenceStore.setFirebaseEnabledFlag(enable) }
                .doOnError { e -> PreferenceStore.setFirebaseNotFinished(enable) }
        }
        return register
    }



    @JvmStatic
    fun setCrashlyticsUser(id: String) {
        with(Firebase.crashlytics) {
            // The same id is used as the Crashlytics user, the "userId" custom key and the
            // Analytics user id.
            setUserId(id)
            setCustomKey("userId", id)
        }
        Firebase.analytics.setUserId(id)
    }
}
