package fr.garbelix.ico.icomanager.sensor

import android.widget.EditText
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import stubs.ble.Sensor

/** The first set-up, from the Bluetooth link to the finish, saving the device's init status at each step. */
@RunWith(RobolectricTestRunner::class)
class SensorSetUpTest {

    @Before
    fun setUp() = SensorRun.reset()

    @Test
    fun firstSetUpConnectsChecksFirmwareJoinsWifiAndStarts() {
        // The second access point is hidden and has an empty name, so the scan also lists a blank
        // entry that the test never picks.
        val sensor = SensorRun.place(SensorRun.UUID1, "1.7.0")
            .reach(Sensor.AccessPoint("PoolHouse", 2, "blue-water", -60, false, "bgn"), Sensor.AccessPoint("", 2, "x", -70, true, "bgn"))
        val activity = SensorRun.open(R.id.icoLaunchingFragment, "step" to IcoLaunchingStep.firstIcoConnection)
        val host = R.id.launchingNavHost
        // This is a lambda, so every lookup takes the view of whichever step is current at that
        // moment.
        val screen = { SensorRun.stepView(activity, host) }
        fun status() = AppRun.server().deviceField(SensorRun.UUID1, "init_status")

        SensorRun.waitForStep(activity, host, R.id.IcoInitConnectBleFragment)
        SensorRun.click(screen, "Continue")
        SensorRun.waitForStep(activity, host, R.id.icoInitBeforeSwimmingFragment)
        assertEquals("prepareForWater", status())
        SensorRun.click(screen, "Continue")
        SensorRun.waitForStep(activity, host, R.id.icoInitLetsGoSwimmingFragment)
        SensorRun.click(screen, "Continue")
        SensorRun.waitForStep(activity, host, R.id.IcoInitConnectWifiFragment)
        assertEquals("configure", status())

        SensorRun.click(screen, "PoolHouse")
        AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.password) != null }, 10_000)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.password).setText("blue-water")
        SensorRun.click({ ShadowDialog.getLatestDialog().window!!.decorView }, "OK")
        SensorRun.waitForStep(activity, host, R.id.IcoInitTestWifiFragment)
        // The network string is the SSID, a slash and the rate code; 0 is the automatic rate,
        // since no rate was chosen on this screen.
        assertEquals("PoolHouse/0", sensor.network())

        SensorRun.click(screen, "Continue")
        SensorRun.waitForStep(activity, host, R.id.icoFinishInit)
        assertEquals("startMeasure", status())
        assertEquals("4", AppRun.server().deviceField(SensorRun.UUID1, "ping_flag"))
        SensorRun.click(screen, "Done")
        // The status is polled rather than asserted, because it is saved only after Done has been
        // handled.
        AppRun.idleUntil({ status() == "started" }, 10_000)
        assertEquals(0x02, sensor.mode())
    }
}
