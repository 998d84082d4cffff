/*
 * Starts the app logged out against AppRun's stub server and walks from the introduction to the
 * discover page. It checks the intent that each help button starts, then ends on the log-in
 * screen. Each wait is on a navigation destination, so every tap happens on a screen that is
 * already shown.
 */
package fr.garbelix.ico.icomanager

import android.content.Intent
import android.view.View
import com.iwc.icare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AppRun

/** The introduction opens the discover page, whose video and buttons open help pages and the log-in screen. */
@RunWith(RobolectricTestRunner::class)
class IntroductionTest {

    @Test
    fun discoverPageOpensContactPageAndLogin() {
        val activity = AppRun.launch().get()
        AppRun.waitForDestination(activity, R.id.introductionFragment)
        activity.findViewById<View>(R.id.discoverButton).performClick()
        AppRun.waitForDestination(activity, R.id.discoverIcoFragment)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.discoverVideoPlayer).visibility)
        activity.findViewById<View>(R.id.discoverVideoButton).performClick()
        // nextStartedActivity takes the recorded intent off the queue, so each check sees only the
        // intent started by the click just before it.
        assertEquals("DiscoverVideo", shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("subject"))

        activity.findViewById<View>(R.id.discoverContact).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The contact page goes through the stub server's forward.php. Only the prefix is fixed;
        // the query can vary.
        assertTrue(page.dataString!!.startsWith(AppRun.server().rootUrl() + "/forward.php?"))

        activity.findViewById<View>(R.id.discoverLogin).performClick()
        AppRun.waitForDestination(activity, R.id.loginFragment)
    }
}
