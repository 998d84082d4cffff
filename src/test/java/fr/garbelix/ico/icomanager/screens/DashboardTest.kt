package fr.garbelix.ico.icomanager.screens

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.PreferenceStore
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.screens.Screens.tap
import fr.garbelix.ico.icomanager.screens.Screens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AppRun
import java.time.Duration

/** The dashboard of pool 1, computed by the stand-in from its stored measures, and the pool's weather. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Test
    fun dashboardShowsMeasuresExpandsHelpsAndRefreshes() {
        val activity = Screens.openPool()
        AppRun.idleUntil({ text(activity, R.id.acidityValue).isNotEmpty() }, 20_000)
        assertEquals("7.71", text(activity, R.id.acidityValue))
        assertEquals("26.9°", text(activity, R.id.temperatureValueCompressed))
        val pager = activity.findViewById<ViewPager2>(R.id.reportContainer)
        assertEquals(2, pager.adapter!!.itemCount) // pH too high, ORP too low

        // Shown expanded for a second on the first start, then collapsed; a tap on the pool disc expands or
        // collapses it and the choice is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val expanded = { activity.findViewById<View>(R.id.acidityLayout).visibility == View.VISIBLE }
        val disc = activity.findViewById<View>(R.id.ico)
        assertFalse(expanded())
        tap(disc)
        AppRun.idleUntil(expanded, 5_000)
        assertTrue(PreferenceStore.isUiDashboardOpen())
        tap(disc)
        AppRun.idleUntil({ !expanded() }, 5_000)
        assertFalse(PreferenceStore.isUiDashboardOpen())
        tap(disc)
        AppRun.idleUntil(expanded, 5_000)

        // Help mode: the report pager shows one help page per group; a tapped measure turns to its page, and
        // the pool disc stays as it is.
        tap(activity.findViewById(R.id.menu_info_value))
        AppRun.idleUntil({ pager.adapter!!.itemCount == 7 }, 5_000)
        tap(activity.findViewById(R.id.acidityLayout))
        AppRun.idleUntil({ pager.currentItem == 2 }, 5_000)
        tap(disc)
        assertTrue(expanded())
        activity.findViewById<View>(R.id.card_help_info).performClick()
        AppRun.idleUntil({ pager.adapter!!.itemCount == 2 }, 5_000)

        // A pull reloads the dashboard (the app's HTTP cache keeps replies for a minute) and stops the spinner.
        val swipe = Screens.pullToRefresh(activity)
        AppRun.idleUntil({ !swipe.isRefreshing }, 20_000)
        assertEquals("7.71", text(activity, R.id.acidityValue))

        // Out of help mode, a tapped measure opens its trends.
        tap(activity.findViewById(R.id.acidityLayout))
        AppRun.idleUntil({ activity.findViewById<View>(R.id.trendsList) != null }, 10_000)
        activity.findViewById<View>(R.id.main_floating_button).performClick()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
    }

    @Test
    fun weatherOfThePoolInTheUsersUnits() {
        val activity = Screens.openPool()
        AppRun.idleUntil({ text(activity, R.id.home_header_meteo).endsWith("°") }, 20_000)
        activity.findViewById<View>(R.id.home_header_meteo).performClick()
        AppRun.waitForDestination(activity, R.id.poolWeatherFragment)
        val list = activity.findViewById<ListView>(R.id.weatherList)
        AppRun.idleUntil({ list.adapter?.count == 7 && list.childCount > 1 }, 20_000)
        val today = list.getChildAt(0)
        assertTrue(today.findViewById<TextView>(R.id.item_weather_day_indicator).text.isNotEmpty())
        assertTrue(today.findViewById<TextView>(R.id.item_weather_day_wind_speed).text.endsWith("km/h"))
        val tomorrow = list.getChildAt(1)
        assertTrue(tomorrow.findViewById<TextView>(R.id.mimMaxTemperature).text.matches(Regex("-?[\\d.,]+ °C / -?[\\d.,]+ °C")))
        assertTrue(tomorrow.findViewById<TextView>(R.id.item_weather_day_pressure).text.endsWith("hPa"))
    }

    @Test
    fun poolWithoutMeasuresShowsNoValuesAndEmptyTrends() {
        val activity = Screens.openPool { AppRun.server().clearMeasures(1) }
        AppRun.idleUntil({ activity.findViewById<View>(R.id.moleculeContent).visibility == View.VISIBLE }, 20_000)
        assertEquals("--", text(activity, R.id.acidityValue))
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.reportContainer).adapter!!.itemCount)

        Screens.showTab(activity, R.id.trendsFragment)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.trendsList)
        AppRun.idleUntil({ Screens.row(list, 0).findViewById<TextView>(R.id.graphInfo).text.isNotEmpty() }, 20_000)
        assertEquals(activity.getString(R.string.trends_noData), Screens.row(list, 0).findViewById<TextView>(R.id.graphInfo).text.toString())
    }
}
