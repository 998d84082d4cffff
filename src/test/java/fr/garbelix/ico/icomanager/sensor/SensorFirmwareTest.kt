/*
 * Sets up a sensor placed with firmware 1.6.0 through the first-connection flow. The flow reaches
 * the firmware update step, which shows 1.7.0 as the version on offer. After Update, the test
 * waits up to 30 s for the success alert. It then checks the new version both on the sensor itself
 * and in the server's device record.
 */
package fr.garbelix.ico.icomanager.sensor

import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** The set-up finds an older firmware; the update downloads the server's image, checks it, sends it to the sensor and confirms. */
@RunWith(RobolectricTestRunner::class)
class SensorFirmwareTest {

    @Before
    fun setUp() = SensorRun.reset()

    @Test
    fun olderFirmwareIsUpdatedOverBluetooth() {
        val sensor = SensorRun.place(SensorRun.UUID1, "1.6.0")
        val activity = SensorRun.open(R.id.icoLaunchingFragment, "step" to IcoLaunchingStep.firstIcoConnection)
        val host = R.id.launchingNavHost
        val screen = { SensorRun.stepView(activity, host) }
        SensorRun.waitForStep(activity, host, R.id.IcoInitConnectBleFragment)
        SensorRun.click(screen, "Continue")
        SensorRun.waitForStep(activity, host, R.id.icoFirmwareUpdateFragment)
        // Offering 1.7.0 shows the app has compared the sensor's version with the server's.
        AppRun.idleUntil({ "1.7.0" in AppRun.visibleTexts(screen()) }, 10_000)

        SensorRun.click(screen, "Update")
        AppRun.idleUntil({ "Your Sensor is updated." in SensorRun.dialogTexts() }, 30_000)
        assertEquals("1.7.0", sensor.version())
        assertEquals("1.7.0", AppRun.server().deviceField(SensorRun.UUID1, "sw_version"))
    }
}
