/*
 * Starts logged in as the owner before each test, with the server reset, and drives the settings
 * list by row text. Each test checks the effect on the server account, in PreferenceStore or on
 * the screen: log-out, the push switch, the theme, a unit choice, the legal pages. A push message
 * is delivered straight to IcoFcmService, and its notification's intent is fed back to the same
 * activity through the controller.
 */
package fr.garbelix.ico.icomanager.account

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PreferenceStore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.models.Themes
import fr.garbelix.ico.icomanager.notifications.IcoFcmService
import fr.garbelix.ico.icomanager.pools.PoolsUi
import fr.garbelix.ico.icomanager.screens.Screens.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun

/** The app settings screen, from a logged-in start: log out, notifications, theme, units, legal pages; a push message. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    private val owner = "owner@example.com"
    /**
     * The controller is kept so the push test can hand a new intent to the running activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun startLoggedIn() {
        AppRun.server().reset()
        controller = AppRun.launchLoggedIn(owner, "Owner#2024")
        activity = controller.get()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
    }

    private fun openSettings(): RecyclerView {
        tap(activity.findViewById(R.id.appSettingsButton))
        AppRun.waitForDestination(activity, R.id.settingsFragment)
        return screen(activity).findViewById(R.id.settingsList)
    }

    /**
     * Waits for the choice dialog to show, then clicks the row with that text in its newList.
     */
    private fun pick(text: String) {
        AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.isShowing == true }, 10_000)
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.newList), text)
    }

    /**
     * single() fails unless the account holds exactly one platform. The result is null only when
     * that platform has no "token" key.
     */
    private fun platformToken() = AppRun.server().account(owner)!!.getAsJsonObject("_platforms").entrySet().single().value.asJsonObject.get("token")?.asString

    @Test
    fun logOutUnregistersThePlatformAndGoesBackToTheIntroduction() {
        clickRow(openSettings(), "Log out")
        AppRun.waitForDestination(activity, R.id.introductionFragment)
        // Log-out removes the push token, ends every session of the owner and clears the local
        // login.
        assertEquals(null, platformToken())
        assertEquals(0, AppRun.server().sessions(owner))
        assertFalse(PreferenceStore.isLoggedIn())
    }

    @Test
    fun notificationsSwitchRegistersOrClearsThePushToken() {
        val list = openSettings()
        // The loop expects notifications to be on at the start: the first tap turns them off and
        // clears the token, the second turns them back on.
        for (on in listOf(false, true)) {
            clickRow(list, "Notifications")
            // Both the stored flag and the switch must reach the new state before the server token
            // is checked.
            AppRun.idleUntil({ PreferenceStore.isFirebaseEnabled() == on && list.findViewById<SwitchCompat>(R.id.switchView).isChecked == on }, 10_000)
            // While notifications are on, the platform token is the one FirebaseMessaging gives.
            assertEquals(if (on) FirebaseMessaging.getInstance().token.result else null, platformToken())
        }
    }

    @Test
    fun themeIsAppliedAtOnceAndAtTheNextStart() {
        clickRow(openSettings(), "Theme")
        pick("Dark")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The night mode is reset and Application.onCreate is run again, as at a new start. The
        // mode must come back to dark from the stored theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(Themes.Dark.ordinal, PreferenceStore.getTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun unitPickedIsSavedToTheAccount() {
        clickRow(openSettings(), "Units")
        AppRun.waitForDestination(activity, R.id.settingsUnitsFragment)
        val list = screen(activity).findViewById<RecyclerView>(R.id.settingsList)
        clickRow(list, "Temperature")
        pick("Fahrenheit")
        // The server stores the choice under unit_preferences.temperature as the enum name.
        AppRun.idleUntil({ AppRun.server().account(owner)!!.getAsJsonObject("unit_preferences").get("temperature").asString == "FAHRENHEIT" }, 10_000)
        AppRun.idleUntil({ AppRun.visibleTexts(list).contains("Fahrenheit") }, 10_000)

        // The dashboard, read for the first time now, shows the 26.9 °C measure in °F.
        activity.onBackPressed()
        // Two backs: from units to settings, then from settings to the pool list.
        activity.onBackPressed()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        PoolsUi.page(activity, 0).performClick()
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.temperatureValueCompressed)?.text?.isNotEmpty() == true }, 20_000)
        // 26.9 × 9/5 + 32 = 80.42, shown as 80.4 with a degree sign and no unit letter.
        assertEquals("80.4°", activity.findViewById<TextView>(R.id.temperatureValueCompressed).text.toString())
    }

    @Test
    fun privacyPolicyAndLicencesOpen() {
        val list = openSettings()
        clickRow(list, "Privacy policy")
        val page = shadowOf(activity).nextStartedActivity.data!!
        // The policy page goes through the stub server's forward.php, with subject=Policy.
        assertTrue(page.toString().startsWith(AppRun.server().rootUrl() + "/forward.php?"))
        assertEquals("Policy", page.getQueryParameter("subject"))
        clickRow(list, "Open-source licences")
        AppRun.waitForDestination(activity, R.id.licencesFragment)
        val web = screen(activity).findViewById<WebView>(R.id.webViewContent)
        // The licences come from a bundled asset, and the asset's text is checked too.
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(web).lastLoadedUrl)
        assertTrue(activity.assets.open("open_source_licenses.html").reader().readText().contains("RxJava"))
    }

    @Test
    fun pushMessageShowsANotificationThatOpensThePool() {
        val message = RemoteMessage.Builder("app").addData("gcm.n.e", "1").addData("gcm.n.title", "pH too high")
            .addData("gcm.n.body", "Pool 1 needs pH minus").addData("url", "garbelixApp://pool/1").addData("pool", "1").build()
        // The service is built by Robolectric, and onMessageReceived is called on it directly.
        Robolectric.buildService(IcoFcmService::class.java).get().onMessageReceived(message)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("fcm_fallback_notification_channel", notification.channelId)
        assertTrue(manager.getNotificationChannel(notification.channelId) != null)
        // The notification's content intent goes to the running activity, which must then navigate
        // to pool 1's details.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
        assertEquals(1, Navigation.findNavController(activity, R.id.main_content).currentBackStackEntry!!.arguments!!.getInt("poolId"))

        // A title without a body, under a tag already shown for another pool: the notification opens the newer pool.
        for ((pool, body) in listOf("1" to "Pool 1 needs pH minus", "2" to null)) {
            // Both messages use the tag "ph". The second, for pool 2, has no body.
            val tagged = RemoteMessage.Builder("app").addData("gcm.n.e", "1").addData("gcm.n.title", "pH").addData("gcm.n.tag", "ph").addData("pool", pool)
            Robolectric.buildService(IcoFcmService::class.java).get().onMessageReceived((if (body == null) tagged else tagged.addData("gcm.n.body", body)).build())
        }
        // The notification under tag "ph" and id 0 must now open pool 2, so the second message
        // replaced the first.
        assertEquals(2, shadowOf(shadowOf(manager).getNotification("ph", 0).contentIntent).savedIntent.getIntExtra("poolId", -1))
    }
}
