/*
 * Drives log-in, sign-up and password reset through the screens, and starts the app logged in,
 * against AppRun's stub server. The server is reset before each test, so the session and platform
 * counts below start from nothing. openLogin sets activity, and field, logIn and dialogView read
 * it, so openLogin or a launch must run first. Outcomes are checked on both sides: what the
 * screens show, what PreferenceStore holds and what the server recorded.
 */
package fr.garbelix.ico.icomanager.account

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.prefs.PreferenceStore
import app.state.MainViewModel
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.fragments.account.PasswordLostDialog
import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.AppRun

/** Log in and sign up, password reset, the app started again when logged in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Without the reset, sessions and accounts from an earlier test would change the counts
        // asserted here.
        AppRun.server().reset()
    }

    private fun openLogin() {
        activity = AppRun.launch().get()
        AppRun.waitForDestination(activity, R.id.introductionFragment)
        // The introduction and the log-in screen share the R.id.loginButton id, and both lookups
        // go through screen(activity).
        screen(activity).findViewById<TextView>(R.id.loginButton).performClick()
        AppRun.waitForDestination(activity, R.id.loginFragment)
    }

    private fun field(id: Int) = screen(activity).findViewById<TextInputLayout>(id)

    private fun logIn(email: String, password: String) {
        field(R.id.loginEmail).editText!!.setText(email)
        field(R.id.loginPassword).editText!!.setText(password)
        // Errors from the local checks are asserted right after this tap with no wait. The wrong
        // password case needs idleUntil, because its error comes from the server reply.
        screen(activity).findViewById<TextView>(R.id.loginButton).performClick()
    }

    @Test
    fun logInRegistersThePlatformAndOpensThePools() {
        openLogin()
        logIn("owner@example.com", "Owner#2024")
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        assertTrue(PreferenceStore.isLoggedIn())
        // One log-in makes exactly one session and registers exactly one platform on the account.
        assertEquals(1, AppRun.server().sessions("owner@example.com"))
        assertEquals(1, AppRun.server().account("owner@example.com")!!.getAsJsonObject("_platforms").size())
    }

    @Test
    fun wrongPasswordOrEmptyFieldsShowTheirErrors() {
        openLogin()
        logIn("", "")
        // An empty email gets the same message as an invalid address.
        assertEquals(activity.getString(R.string.auth_forgotPassword_invalidEmailDescription), field(R.id.loginEmail).error)
        logIn("owner@example.com", "")
        assertEquals(activity.getString(R.string.auth_notFilledIn), field(R.id.loginPassword).error)
        logIn("owner@example.com", "Wrong#2024")
        AppRun.idleUntil({ field(R.id.loginPassword).error == activity.getString(R.string.auth_login_failed) }, 10_000)
        // A failed log-in stays on the log-in screen.
        assertEquals(R.id.loginFragment, AppRun.destination(activity))
        assertFalse(PreferenceStore.isLoggedIn())
    }

    @Test
    fun signUpCreatesTheAccountAndLogsIn() {
        openLogin()
        screen(activity).findViewById<TextView>(R.id.showSignupButton).performClick()
        listOf(R.id.signupFirstName to "Carla", R.id.signupLastName to "Diaz", R.id.signupEmail to "carla@example.com",
            R.id.signupPassword to "Carla#2024").forEach { (id, text) -> field(id).editText!!.setText(text) }
        screen(activity).findViewById<TextView>(R.id.signupButton).performClick()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        assertEquals("Carla", AppRun.server().account("carla@example.com")!!.get("firstname").asString)
        // After sign-up, the new address is kept as the previous login.
        assertEquals("carla@example.com", PreferenceStore.getPreviousLogin())
    }

    @Test
    fun passwordResetReachesTheServerAndAnInvalidAddressIsRefused() {
        openLogin()
        // "owner@" has no domain. Send is tapped without typing in the dialog, and the dialog's
        // own field must show the invalid-address error.
        field(R.id.loginEmail).editText!!.setText("owner@")
        screen(activity).findViewById<TextView>(R.id.passwordLostButton).performClick()
        AppRun.idleUntil({ dialogView() != null }, 10_000)
        dialogView()!!.findViewById<TextView>(R.id.fragment_lost_password_button_send).performClick()
        val email = dialogView()!!.findViewById<TextInputLayout>(R.id.fragment_lost_password_textInputLayout_email)
        assertEquals(activity.getString(R.string.auth_forgotPassword_invalidEmailDescription), email.error)

        // An address with no account: the failure shows on the field, and the dialog stays.
        email.editText!!.setText("nobody@example.com")
        dialogView()!!.findViewById<TextView>(R.id.fragment_lost_password_button_send).performClick()
        // The server's 404 text appears on the field, and no toast is shown for the failure.
        AppRun.idleUntil({ email.error?.startsWith("HTTP 404") == true }, 10_000)
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        email.editText!!.setText("owner@example.com")
        dialogView()!!.findViewById<TextView>(R.id.fragment_lost_password_button_send).performClick()
        AppRun.idleUntil({ ShadowToast.getTextOfLatestToast() != null }, 10_000)
        // Success shows a toast that names the address.
        assertEquals("An e-mail to reset your password has been sent to owner@example.com.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The dialog sits in the child manager of the primary navigation fragment inside the
     * main_content host. The result is null while the dialog is not shown, which lets idleUntil
     * poll it.
     */
    private fun dialogView() = (activity.supportFragmentManager.findFragmentById(R.id.main_content)!!.childFragmentManager
        .primaryNavigationFragment!!.childFragmentManager.findFragmentByTag(PasswordLostDialog.TAG) as PasswordLostDialog?)?.view

    @Test
    fun loggedInStartLoadsTheUserAndOpensThePools() {
        activity = AppRun.launchLoggedIn("owner@example.com", "Owner#2024").get()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        // The user comes from MainViewModel's live data. Pool 1 must belong to the stub account.
        val user = ViewModelProvider(activity).get(MainViewModel::class.java).getUserLiveData().value!!.data!!
        assertEquals("owner@example.com", user.login)
        assertNotNull(user.getPool(1))
    }

    @Test
    fun loggedInStartOpensTheSelectedPoolWhenItsSensorRuns() {
        // With pool 1 selected, the logged-in start opens the details container instead of the
        // pool list.
        PreferenceStore.setSelectedPoolId(1)
        activity = AppRun.launchLoggedIn("owner@example.com", "Owner#2024").get()
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
    }

    @Test
    fun expiredSessionLogsInAgainWithTheStoredCredentials() {
        // A saved login whose token is "expired". The start still reaches the pool list, and the
        // server counts one session, from logging in again with the stored email and password.
        PreferenceStore.saveLogin("owner@example.com", "Owner#2024", UserLogin().apply { userId = 1; token = "expired" })
        activity = AppRun.launch().get()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        assertEquals(1, AppRun.server().sessions("owner@example.com"))
    }
}
