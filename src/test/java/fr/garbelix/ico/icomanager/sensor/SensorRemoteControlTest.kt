/*
 * Runs every remote-control action in a single test against one sensor placed with firmware 1.6.0,
 * so the steps depend on each other. The firmware update comes first and restarts the sensor.
 * Later boot counts are therefore taken from after it. Each action that restarts the sensor is
 * followed by a wait for the app to see it linked again, since the next click needs the
 * connection.
 */
package fr.garbelix.ico.icomanager.sensor

import com.iwc.icare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.AppRun
import stubs.ble.Sensor

/** From the Sensor tab: an older firmware is updated; the pool's sensor screen uploads stored measures, shows the Wi-Fi signal and battery, restarts and resets the sensor, resets a calibration. */
@RunWith(RobolectricTestRunner::class)
class SensorRemoteControlTest {

    @Before
    fun setUp() = SensorRun.reset()

    @Test
    fun remoteControlTalksToTheSensorAndTheServer() {
        // The sensor can reach one access point, which the Wi-Fi signal step later reports by
        // name, and it reports a battery level of 64.
        val sensor = SensorRun.place(SensorRun.UUID1, "1.6.0")
            .reach(Sensor.AccessPoint("PoolHouse", 2, "blue-water", -62, false, "bgn")).battery(64)
        // Two measures are stored on the sensor, to be uploaded later.
        sensor.takeMeasure()
        sensor.takeMeasure()
        // Puts the sensor on that access point, so it has a network that the factory reset can
        // clear.
        sensor.configure("PoolHouse", 2, "blue-water", 0)
        // Taken before the upload, so the upload's effect is exactly before + 2.
        val before = AppRun.server().measureCount(SensorRun.UUID1)
        val activity = SensorRun.openSensorTab()
        val screen = { SensorRun.stepView(activity, R.id.remoteControlNavHost) }
        val linked = { SensorRun.linked(activity) }

        // The firmware screen reads the version and updates the pool; it stays open for the update.
        SensorRun.click(screen, "Firmware update")
        SensorRun.waitForStep(activity, R.id.remoteControlNavHost, R.id.icoFirmwareUpdateFragment)
        SensorRun.click(screen, "Update")
        AppRun.idleUntil({ "Your Sensor is updated." in SensorRun.dialogTexts() }, 30_000)
        assertEquals("1.7.0", sensor.version())
        SensorRun.dialog()!!.dismiss()
        // Dismissing the success alert brings the nav host back to the remote-control screen.
        SensorRun.waitForStep(activity, R.id.remoteControlNavHost, R.id.remoteControlFragment)
        AppRun.idleUntil(linked, 10_000)

        SensorRun.click(screen, "Upload stored measures")
        AppRun.idleUntil({ ShadowToast.getTextOfLatestToast() == "Measures uploaded" }, 10_000)
        assertEquals(before + 2, AppRun.server().measureCount(SensorRun.UUID1))
        // After the upload the sensor holds no stored measures.
        assertEquals(0, sensor.storedMeasures())

        SensorRun.click(screen, "Wi-Fi signal")
        AppRun.idleUntil({ SensorRun.dialogTexts().any { it.startsWith("PoolHouse : ") } }, 10_000)
        SensorRun.dialog()!!.dismiss()
        SensorRun.click(screen, "Battery")
        AppRun.idleUntil({ "Battery" in SensorRun.dialogTexts() }, 10_000)
        SensorRun.dialog()!!.dismiss()

        val boots = sensor.boots() // the update restarted it once
        SensorRun.click(screen, "Restart")
        SensorRun.click(SensorRun::sheet, "Restart")
        // A restart counts as one more boot.
        AppRun.idleUntil({ sensor.boots() == boots + 1 }, 10_000)
        AppRun.idleUntil(linked, 10_000)
        SensorRun.click(screen, "Factory reset")
        SensorRun.click(SensorRun::sheet, "Reset")
        // A factory reset counts as a further boot and clears the sensor's network.
        AppRun.idleUntil({ sensor.boots() == boots + 2 }, 10_000)
        assertNull(sensor.network())
        AppRun.idleUntil(linked, 10_000)

        SensorRun.click(screen, "pH calibration")
        // The first Reset calibration chooses the action on the sheet, and the second confirms it.
        SensorRun.click(SensorRun::sheet, "Reset calibration")
        SensorRun.click(SensorRun::sheet, "Reset calibration")
        // An empty JSON object shows every stored calibration was cleared on the server.
        AppRun.idleUntil({ AppRun.server().deviceField(SensorRun.UUID1, "calibrations") == "{}" }, 10_000)
    }
}
