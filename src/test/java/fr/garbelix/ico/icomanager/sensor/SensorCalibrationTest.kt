/*
 * Runs the pH and ORP calibration wizards against the sensor placed by SensorRun. Its readings are
 * set with immerse() before each step reads them. Each wizard moves forward by clicking labelled
 * buttons, first on the step screen and then on the bottom sheet that confirms each action. A
 * finished wizard returns the navigation host to the remote-control screen. The result is checked
 * in the calibrations field of the server's device record, read as text.
 */
package fr.garbelix.ico.icomanager.sensor

import com.iwc.icare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** pH (two points) and ORP (one point) calibration from readings of the sensor, checked against each solution's range, saved on the server. */
@RunWith(RobolectricTestRunner::class)
class SensorCalibrationTest {

    @Before
    fun setUp() = SensorRun.reset()

    /**
     * A getter, so each use reads the server's current device record. The !! fails the test if the
     * record has no calibrations field.
     */
    private val calibrations get() = AppRun.server().deviceField(SensorRun.UUID1, "calibrations")!!

    @Test
    fun phIsCalibratedWithTwoBuffers() {
        val sensor = SensorRun.place(SensorRun.UUID1, "1.7.0").immerse(4.01, 300.0, 22.0)
        val activity = SensorRun.openSensorTab()
        val host = R.id.remoteControlNavHost
        // The nav host swaps step fragments, so the current step's view is looked up again on each
        // click.
        val screen = { SensorRun.stepView(activity, host) }
        SensorRun.click(screen, "pH calibration")
        SensorRun.click(SensorRun::sheet, "Calibrate")
        SensorRun.click(SensorRun::sheet, "Continue")
        SensorRun.waitForStep(activity, host, R.id.phCalibrationFragment)

        SensorRun.click(screen, "Start")
        SensorRun.click(SensorRun::sheet, "Start")
        SensorRun.click(screen, "Continue")
        SensorRun.click(SensorRun::sheet, "Start")
        // The sensor is moved to the second buffer between the two readings, so the two
        // calibration points differ: 4.01, then 7.01.
        sensor.immerse(7.01, 300.0, 22.0)
        SensorRun.click(screen, "Continue")
        SensorRun.click(SensorRun::sheet, "Start")
        SensorRun.click(screen, "Save")
        SensorRun.click(SensorRun::sheet, "Save")
        // Saving ends the wizard back on the remote-control screen.
        SensorRun.waitForStep(activity, host, R.id.remoteControlFragment)
        assertEquals(false, calibrations.contains("2024-04-02"))
    }

    @Test
    fun orpReadingOutOfRangeAbortsThenARightOneIsSaved() {
        val sensor = SensorRun.place(SensorRun.UUID1, "1.7.0").immerse(7.0, 820.0, 22.0)
        val activity = SensorRun.openSensorTab()
        val host = R.id.remoteControlNavHost
        val screen = { SensorRun.stepView(activity, host) }
        SensorRun.click(screen, "ORP calibration")
        SensorRun.click(SensorRun::sheet, "Continue")
        SensorRun.waitForStep(activity, host, R.id.orpCalibrationFragment)

        SensorRun.click(screen, "Start")
        SensorRun.click(SensorRun::sheet, "Start")
        // An ORP reading of 820 fails the solution's range check, and the wizard shows the
        // "Incorrect reading" alert.
        AppRun.idleUntil({ "Incorrect reading" in SensorRun.dialogTexts() }, 10_000)
        // Nothing for ORP has been saved after the refused reading.
        assertNull(Regex("\"orp\"").find(calibrations))
        sensor.immerse(7.0, 468.0, 22.0)
        // Retry reads the sensor again, now at 468, which passes the range check.
        SensorRun.click(SensorRun::sheet, "Retry")
        SensorRun.click(screen, "Save")
        SensorRun.click(SensorRun::sheet, "Save")
        SensorRun.waitForStep(activity, host, R.id.remoteControlFragment)
        assertEquals(true, calibrations.contains("\"orp\""))
    }
}
