/*
 * Covers pool 1's recommendations tab and help drawer. The first test adds a measure after the
 * dashboard has loaded, then checks how the tab lists the recommendations that result. It counts
 * rows with the history toggle and the default filter chip, and accepts one recommendation through
 * its detail dialog. The second test opens the help drawer and follows a topic to an external
 * page. It checks that the link runs through the server's forward.php and that the page's body is
 * served.
 */
package fr.garbelix.ico.icomanager.screens

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.screens.Screens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import java.net.URL

/** The pool's recommendations, computed by the stand-in from its measures; the help topics. */
@RunWith(RobolectricTestRunner::class)
class RecommendationsTest {

    @Test
    fun recommendationsFilterDetailAndAccept() {
        val activity = Screens.openPool()
        AppRun.idleUntil({ text(activity, R.id.acidityValue).isNotEmpty() }, 20_000) // pH too high, ORP too low: 2 waiting
        AppRun.server().addMeasure(1, 26.0, 7.8, 700.0) // pH still too high: those 2 cancelled, a new one waits
        Screens.showTab(activity, R.id.recommendationsFragment)
        val list = activity.findViewById<RecyclerView>(R.id.recommendationList)
        // By default only the recommendation still waiting is listed.
        AppRun.idleUntil({ list.adapter?.itemCount == 1 }, 20_000)
        activity.findViewById<View>(R.id.showHistory).performClick()
        // History adds the two cancelled ones: 1 waiting + 2 cancelled = 3 rows.
        AppRun.idleUntil({ list.adapter?.itemCount == 3 }, 5_000)
        activity.findViewById<View>(R.id.defaultFilterChip).performClick()
        // The default filter chip brings the list back to the single waiting row.
        AppRun.idleUntil({ list.adapter?.itemCount == 1 }, 5_000)

        // Sends real touch events rather than performClick, so the row's touch handling runs.
        Screens.tap(Screens.row(list, 0).findViewById(R.id.moreInfo))
        // Idling lets the detail dialog be created before ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val detail = ShadowDialog.getLatestDialog()
        assertTrue(detail.findViewById<TextView>(R.id.recommendationDescription).text.startsWith("The pH is above"))
        detail.findViewById<View>(R.id.acceptCheckBox).performClick()
        // Accepting in the dialog is saved, and then the row's checkbox shows as checked.
        AppRun.idleUntil({ Screens.row(list, 0).findViewById<CheckBox>(R.id.validateCheckBox).isChecked }, 20_000)
        // Once accepted, the row's checkbox is disabled, so it cannot be unchecked.
        assertFalse(Screens.row(list, 0).findViewById<CheckBox>(R.id.validateCheckBox).isEnabled)
    }

    @Test
    fun helpTopicOpensTheStandInsPage() {
        val activity = Screens.openPool()
        Screens.tap(activity.findViewById(R.id.handle))
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // The drawer slides open through its drag helper. Calling computeScroll on each poll
        // advances that animation, so isDrawerOpen can become true.
        AppRun.idleUntil({ drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.END) }, 5_000)
        val topic = Screens.row(activity.findViewById(R.id.helpList), 3)
        assertEquals(activity.getString(R.string.help_assistance_faq), topic.findViewById<TextView>(R.id.label).text.toString())
        topic.performClick()
        // Robolectric records the started intent instead of opening a browser, so the link can be
        // checked here.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith(AppRun.server().rootUrl() + "/forward.php?"))
        // Fetches the link over HTTP and checks that the page body is the help page.
        assertTrue(URL(page.dataString).readText().contains("<h1>Help page</h1>"))
    }
}
