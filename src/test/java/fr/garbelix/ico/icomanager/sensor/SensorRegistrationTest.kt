package fr.garbelix.ico.icomanager.sensor

import android.Manifest
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.data.AppServices
import com.iwc.icare.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.models.ws.ico.IcoUuid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import stubs.QrCamera

/** A sensor is registered on a pool from its QR code or its typed uuid; the server's refusals get the code's own alerts. */
@RunWith(RobolectricTestRunner::class)
class SensorRegistrationTest {

    @Before
    fun setUp() {
        SensorRun.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun openScanner(): MainActivity = SensorRun.open(R.id.icoInitAssociateUuidFragment).also { activity ->
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.titleText).text.isNotEmpty() }, 10_000)
    }

    @Test
    fun qrCodeRegistersTheSensorThenOpensItsSetUp() {
        val activity = openScanner()
        QrCamera.show(activity.findViewById<DecoratedBarcodeView>(R.id.scanner), """{"uuid":"${SensorRun.UUID2}"}""")
        AppRun.waitForDestination(activity, R.id.icoLaunchingFragment)
        assertEquals("1", AppRun.server().deviceField(SensorRun.UUID2, "_pool"))
    }

    /** Types the uuid in the manual entry sheet and waits for the alert, which offers to retry. */
    private fun typeAndReadAlert(activity: MainActivity, uuid: String): List<String> {
        activity.findViewById<View>(R.id.manualEntry).performClick()
        SensorRun.typeInSheet(uuid)
        AppRun.idleUntil({ "Retry" in SensorRun.dialogTexts() }, 10_000)
        return SensorRun.dialogTexts()
    }

    @Test
    fun typedUuidOfARegisteredSensorGetsTheAlerts() {
        val activity = openScanner()
        assertEquals(listOf("Sensor already on your pools", "This Sensor is already linked to one of your pools.", "Retry"),
            typeAndReadAlert(activity, SensorRun.UUID1))
        SensorRun.dialog()!!.dismiss()

        // sensor 3 is now on the guest's pool
        val guest = AppServices.getLocationService().login("guest@example.com", "Guest#2024").blockingGet()
        AppServices.getApi().linkPoolDevice(guest.token, 2, IcoUuid(SensorRun.UUID3)).blockingGet()
        assertEquals(listOf("Sensor already registered", "This Sensor is registered to another account.", "Retry"),
            typeAndReadAlert(activity, SensorRun.UUID3))
        SensorRun.dialog()!!.dismiss()

        // A uuid the server does not know gets the generic failure alert.
        assertTrue(typeAndReadAlert(activity, "6b1f0e2c-8d4a-4c6e-9a51-3f2b7c9d0009").any { it.startsWith("HTTP 404") })
    }
}
