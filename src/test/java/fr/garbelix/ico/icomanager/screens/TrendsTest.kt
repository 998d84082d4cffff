/*
 * Checks pool 1's trends tab through the temperature chart in its first row. The number of points
 * in the chart's values data set follows the chosen date range. The options panel lets the unit be
 * switched and a target-range handle be moved and saved. The last check reads the pool's
 * configuration back through the API, so the save must have reached the server and not only the
 * screen.
 */
package fr.garbelix.ico.icomanager.screens

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppServices
import app.prefs.PreferenceStore
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.main.trends.LineChartCustom
import fr.garbelix.ico.icomanager.models.ws.trends.DataSetId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun

/** The trends graphs of pool 1 from its stored measures: date ranges, unit picker, target range edit. */
@RunWith(RobolectricTestRunner::class)
class TrendsTest {

    @Test
    fun graphsFollowTheDateRangeUnitAndTargetRange() {
        val activity = Screens.openPool()
        Screens.showTab(activity, R.id.trendsFragment)
        val list = activity.findViewById<RecyclerView>(R.id.trendsList)
        val temperature = Screens.row(list, 0)
        val chart = temperature.findViewById<LineChartCustom>(R.id.graph)
        // Counts entries in the data set at DataSetId.values' index. It gives 0 while the chart
        // has no data, so the lambda can be polled before loading ends.
        val values = { chart.lineData?.getDataSetByIndex(DataSetId.values.ordinal)?.entryCount ?: 0 }
        AppRun.idleUntil({ values() == 4 }, 20_000) // the last 24 hours
        // The trends list has four graph rows.
        assertEquals(4, list.adapter!!.itemCount)

        // Switching to the week range raises the temperature points from 4 to 7.
        activity.findViewById<View>(R.id.fromWeek).performClick()
        AppRun.idleUntil({ values() == 7 }, 20_000)

        // The options: the unit picker saves the unit to the account, and the graph follows it.
        temperature.findViewById<CheckBox>(R.id.graphOption).performClick()
        temperature.findViewById<View>(R.id.unitChooser).performClick()
        // Idling lets the unit picker dialog be created before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.newList)
        Screens.row(picker, 1).performClick() // Fahrenheit
        AppRun.idleUntil({ temperature.findViewById<TextView>(R.id.unitLabel).text.contains("F") }, 20_000)

        // The target range: a handle moved, then saved to the pool's configuration.
        val selector = (temperature.findViewById<LinearLayout>(R.id.selectorContainer).getChildAt(0) as LinearLayout).getChildAt(1) as SeekBar
        // Calls the listener directly with fromUser true and progress 100, as a user's drag would,
        // so the screen treats the target range as edited.
        shadowOf(selector).onSeekBarChangeListener.onProgressChanged(selector, 100, true)
        val save = temperature.findViewById<Button>(R.id.save)
        // An edited range enables Save.
        assertTrue(save.isEnabled)
        save.performClick()
        // Save turns disabled again once the change is stored.
        AppRun.idleUntil({ !save.isEnabled }, 20_000)
        val saved = AppServices.getApi().getPoolDetails(PreferenceStore.getUserToken(), 1).blockingGet().configuration
        // The saved low bound must now be under 24, which shows the moved handle changed the
        // stored configuration.
        assertTrue(saved.temperatureLow < 24f)
    }
}
