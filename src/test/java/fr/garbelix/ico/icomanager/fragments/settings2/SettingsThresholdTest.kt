/*
 * One test edits the temperature target through the settings screens and checks the threshold
 * card. The other builds a Slider directly, with no screen. It checks that dragged handles are
 * clamped to the sensor range and kept apart, and that refreshViews puts a handle back.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.widget.SeekBar
import app.pool.units.TargetValueRange
import app.pool.units.WaterParameter
import app.slider.Slider
import com.iwc.icare.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.AppRun

/** Target ranges saved to the configuration; the slider refuses values out of range. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsThresholdTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    @Test
    fun temperatureRangeIsSavedAndShownAgain() {
        val run = PoolSettingsRun()
        run.open(R.id.thresholdCard, R.id.settingsThresholdFragment)
        // Thresholds join each range with a hyphen.
        run.idleUntil { run.card(R.id.cardViewTemperature).detail == "24.0 °C - 30.0 °C" }
        assertEquals("650 mV - 800 mV", run.card(R.id.cardViewOrp).detail)

        run.open(R.id.cardViewTemperature, R.id.settingsTemperatureFragment)
        // Waits until the minimum slider is bound to the saved 24 °C.
        run.idleUntil { run.view<SeekBar>(R.id.sliderMinimum).progress == 24 }
        // One step of progress is one degree from the sensor's minimum, 0 °C.
        run.view<SeekBar>(R.id.sliderMinimum).progress = 26
        // Saving returns to the thresholds screen.
        run.save(R.id.buttonSave, R.id.settingsThresholdFragment)
        run.idleUntil { run.card(R.id.cardViewTemperature).detail == "26.0 °C - 30.0 °C" }
    }

    @Test
    fun sliderRefusesValuesOutOfRangeAndKeepsTheGap() {
        // ORP: sensor range 300..1000 mV, target 650..800, handles at least 2 × 25 mV apart.
        val slider = Slider(TargetValueRange(400f, 300f, 650f, 650f, 800f, 800f, 1000f, 1000f, 25f, 1f), WaterParameter.ORP, WaterParameter.ORP)
        // Binds empty sinks to handles 0 and 1 before any drag; values are read back through
        // getItem.
        slider.bindValueSink({}, 0)
        slider.bindValueSink({}, 1)
        slider.dragItem(0, 100f)
        // 100 is below the sensor minimum of 300, so the handle stops at 300.
        assertEquals(300f, slider.getItem(0).value)
        slider.dragItem(1, 2000f)
        // 2000 is above 1000, so the handle stops at the maximum.
        assertEquals(1000f, slider.getItem(1).value)
        slider.dragItem(0, 990f)
        // With handle 1 at 1000, handle 0 stops at 1000 − 2 × 25 = 950.
        assertEquals(950f, slider.getItem(0).value)
        slider.refreshViews()
        // After refreshViews, handle 0 shows 650, the target minimum, not the dragged 950.
        assertEquals(650f, slider.getItem(0).value)
    }
}
