/*
 * Opens the launching nav host straight at its Wi-Fi step and goes to manual entry, filling each
 * row through the sheet it opens. A first attempt in 802.11g mode must fail and leave the sensor
 * on no network. After the error is dismissed, 802.11b mode with an 11 Mb/s rate succeeds.
 */
package fr.garbelix.ico.icomanager.sensor

import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import stubs.ble.Sensor

/** A hidden network typed by hand, with the mode and rate rows of firmware 1.5.1 and later; the sensor decodes the rate code. */
@RunWith(RobolectricTestRunner::class)
class SensorWifiManualTest {

    @Before
    fun setUp() = SensorRun.reset()

    @Test
    fun hiddenNetworkByHandWithModeAndRate() {
        // There is one hidden access point, and it accepts only 802.11b; the scan lists it with an
        // empty name, so it can only be typed in.
        val sensor = SensorRun.place(SensorRun.UUID1, "1.7.0").reach(Sensor.AccessPoint("Cellar", 2, "deep-blue", -70, true, "b"))
        val activity = SensorRun.open(R.id.icoLaunchingFragment, "step" to IcoLaunchingStep.configureWifi)
        val host = R.id.launchingNavHost
        val screen = { SensorRun.stepView(activity, host) }
        SensorRun.waitForStep(activity, host, R.id.IcoInitConnectWifiFragment)
        SensorRun.click(screen, "Other network")
        SensorRun.waitForStep(activity, host, R.id.connectIcoToWifiManual)

        SensorRun.click(screen, "Network name")
        SensorRun.typeInSheet("Cellar")
        SensorRun.click(screen, "Password")
        SensorRun.typeInSheet("deep-blue")
        // an 802.11g rate is refused by this 802.11b access point
        SensorRun.click(screen, "Mode")
        SensorRun.click(SensorRun::sheet, "802.11g")
        SensorRun.click(screen, "Connect")
        // The sensor answers that the rate is rejected, so it joins nothing and the app shows a
        // dialog with OK.
        AppRun.idleUntil({ SensorRun.dialogTexts().contains("OK") }, 10_000)
        assertNull(sensor.network())
        // The dialog is dismissed so that dialog() and sheet() find the Mode sheet next, not this
        // dialog.
        SensorRun.dialog()!!.dismiss()

        SensorRun.click(screen, "Mode")
        SensorRun.click(SensorRun::sheet, "802.11b")
        AppRun.idleUntil({ "1.0 Mb/s" in AppRun.visibleTexts(screen()) }, 10_000)
        SensorRun.click(screen, "Rate")
        SensorRun.click(SensorRun::sheet, "11.0 Mb/s")
        SensorRun.click(screen, "Connect")
        SensorRun.waitForStep(activity, host, R.id.IcoInitTestWifiFragment)
        // 11.0 Mb/s goes out as rate code 4, which is inside the 1-4 range the sensor counts as
        // 802.11b.
        assertEquals("Cellar/4", sensor.network())
    }
}
