/*
 * Launches the app logged out against the stub server, with the app availability that each test
 * sets. A start with no availability set reaches the introduction with no UpdateAppDialog.
 * "deprecated" shows the dialog, which can be dismissed with "not now". "revoked" shows it without
 * that button, and dismissing it finishes the activity.
 */
package fr.garbelix.ico.icomanager

import android.view.View
import androidx.fragment.app.DialogFragment
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.UpdateAppDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** Logged out: the configuration check, then the introduction; an old version is asked to update. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The server's availability outlives a test, so after each one it goes back to null, the state
     * in which a start shows no update dialog.
     */
    @After
    fun validVersion() = AppRun.server().setAppAvailability(null)

    private fun updateDialog(activity: MainActivity): DialogFragment {
        // The dialog comes only after the configuration check, so this polls until it is added,
        // with a limit of 20_000.
        AppRun.idleUntil({ activity.supportFragmentManager.findFragmentByTag("UpdateAppDialog") != null }, 20_000)
        return activity.supportFragmentManager.findFragmentByTag("UpdateAppDialog") as DialogFragment
    }

    @Test
    fun loggedOutStartGoesToTheIntroduction() {
        val activity = AppRun.launch().get()
        AppRun.waitForDestination(activity, R.id.introductionFragment)
        // The class's simple name is the same "UpdateAppDialog" tag that the helper looks for.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(UpdateAppDialog::class.java.simpleName) == null)
    }

    @Test
    fun deprecatedVersionAsksToUpdateThenGoesOn() {
        AppRun.server().setAppAvailability("deprecated")
        val activity = AppRun.launch().get()
        val dialog = updateDialog(activity)
        dialog.requireView().findViewById<View>(R.id.notNow).performClick()
        AppRun.waitForDestination(activity, R.id.introductionFragment)
    }

    @Test
    fun revokedVersionClosesTheApp() {
        AppRun.server().setAppAvailability("revoked")
        val activity = AppRun.launch().get()
        val dialog = updateDialog(activity)
        // With "revoked" the "not now" button is not visible, so dismissing is the only way out,
        // and it must end in the activity finishing.
        assertTrue(dialog.requireView().findViewById<View>(R.id.notNow).visibility != View.VISIBLE)
        dialog.dismiss()
        AppRun.idleUntil({ activity.isFinishing }, 20_000)
    }
}
