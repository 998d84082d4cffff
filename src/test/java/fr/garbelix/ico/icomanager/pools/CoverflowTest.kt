/*
 * Two carousel tests log in as the owner through PoolsUi.carousel and read its first page. One
 * waits for the name, city and picture, then taps the page to open the details. The other
 * winterizes pool 1 on the server before logging in. It taps the winterized page, confirms
 * reopening, and checks that the carousel stays.
 */
package fr.garbelix.ico.icomanager.pools

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.pools.PoolsUi.page
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** Browse the carousel and open a pool; reopen a winterized pool. */
@RunWith(RobolectricTestRunner::class)
class CoverflowTest {

    /**
     * Unlike the settings tests, the reset runs before each test, so the winterize call below
     * comes after it.
     */
    @Before
    fun reset() = AppRun.server().reset()

    @Test
    fun browseAndOpenAPool() {
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        // The city is read only once the name shows, meaning the page is bound.
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text == "Garden pool" }, 20_000)
        assertEquals("Toulouse", activity.findViewById<TextView>(R.id.poolCityText).text)
        // the pool's picture comes from pools/images through the app's Glide loader
        AppRun.idleUntil({ page(activity, 0).findViewById<ImageView>(R.id.ivPoolIcon).drawable is BitmapDrawable }, 20_000)
        // Tapping the page opens the details container.
        page(activity, 0).performClick()
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
    }

    @Test
    fun reopenAWinterizedPool() {
        // Done before launch, so the first load already shows the pool as winterized.
        AppRun.server().winterize(1)
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        val message = { page(activity, 0).findViewById<TextView>(R.id.tvPoolMessage).text.toString() }
        // A winterized pool shows this message on its page.
        AppRun.idleUntil({ message() == "Winterized" }, 20_000)
        page(activity, 0).performClick()
        PoolsUi.awaitDialogText("Reopen the pool?")
        // Done confirms reopening.
        PoolsUi.withText(PoolsUi.dialog(), "Done")!!.performClick()
        // A reading ending in a degree sign replaces Winterized.
        AppRun.idleUntil({ message().endsWith("°") }, 20_000)
        // Reopening leaves the app on the carousel.
        assertEquals(R.id.coverflowFragment, AppRun.destination(activity))
    }
}
