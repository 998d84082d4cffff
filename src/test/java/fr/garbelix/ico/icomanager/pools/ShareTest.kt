/*
 * Drives the pool-sharing flow through the real screens. The owner opens pool 1's share screen,
 * and the test reads the code and QR bitmap shown there. A user then walks from the carousel's add
 * page to the join screen and joins, either by typing the code in the manual-entry dialog or by
 * handing the decoded QR text to the scanner. A successful join ends back on the carousel showing
 * the joined pool. Each test reads the code from the share screen first, then uses it on the join
 * screen.
 */
package fr.garbelix.ico.icomanager.pools

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.iwc.icare.R
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.pools.PoolsUi.page
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.AppRun

/** Share a pool, join it by typed code or QR, and the join's error alerts. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /**
     * Resets the server before each test, so a join made in one test cannot raise the
     * already-shared alert in another.
     */
    @Before
    fun reset() = AppRun.server().reset()

    /** The owner opens the share screen of pool 1 from the carousel; returns its code and QR. */
    private fun share(): Pair<String, Bitmap> {
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        // The share button belongs to the carousel page of the owner's pool, so the test waits up
        // to 20 s for that page's name before clicking.
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text == "Garden pool" }, 20_000)
        activity.findViewById<View>(R.id.poolShareButton).performClick()
        AppRun.waitForDestination(activity, R.id.sharePoolFragment)
        // The code field stays empty until the share screen has received its code. Waiting for it
        // also makes the QR image ready to read.
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.shareCode).text.isNotEmpty() }, 20_000)
        // The cast assumes the ImageView holds a BitmapDrawable; any other drawable fails here
        // with a ClassCastException.
        val qr = (activity.findViewById<ImageView>(R.id.shareQrCode).drawable as BitmapDrawable).bitmap
        return activity.findViewById<TextView>(R.id.shareCode).text.toString() to qr
    }

    /** From the carousel's add page to the join screen. */
    private fun joinScreen(email: String, password: String): MainActivity {
        val activity = PoolsUi.carousel(email, password)
        page(activity, 1).findViewById<View>(R.id.ivAddPool).performClick()
        AppRun.waitForDestination(activity, R.id.addPoolFragment)
        activity.findViewById<View>(R.id.addShared).performClick()
        AppRun.waitForDestination(activity, R.id.addSharedFragment)
        return activity
    }

    private fun typeCode(activity: MainActivity, code: String) {
        activity.findViewById<View>(R.id.manualEntry).performClick()
        // The dialog's Save button appearing shows that the manual-entry dialog is up, so its
        // editable field exists to be filled.
        AppRun.idleUntil({ PoolsUi.withText(PoolsUi.dialog(), "Save") != null }, 20_000)
        PoolsUi.dialog().findViewById<EditText>(R.id.editable).setText(code)
        // The !! fails the test at once if the dialog has no Save button.
        PoolsUi.withText(PoolsUi.dialog(), "Save")!!.performClick()
    }

    private fun assertJoined(activity: MainActivity) {
        // A successful join returns to the carousel. Checking the pool name proves the user now
        // sees the joined pool.
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text == "Garden pool" }, 20_000)
    }

    @Test
    fun shareAPoolThenJoinItByItsCode() {
        val (code, _) = share()
        val guest = joinScreen("guest@example.com", "Guest#2024")
        typeCode(guest, code)
        assertJoined(guest)
    }

    @Test
    fun joinByScanningTheQrCode() {
        val (_, qr) = share()
        val guest = joinScreen("guest@example.com", "Guest#2024")
        // the camera is a device: zxing reads the shown QR image and the text goes to the scanner's callback
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the scan's beep
        // Copies the bitmap's ARGB pixels row by row into one array, with the stride equal to the
        // width, in the form RGBLuminanceSource takes.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // PURE_BARCODE tells the reader the image holds only the code, so it skips searching the
        // image for one.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true))
        val scanner = guest.findViewById<DecoratedBarcodeView>(R.id.scanner).barcodeView
        // Reads BarcodeView's private callback field by reflection. That is the listener the app
        // registered, so the decoded result arrives as if the camera had scanned it.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(scanner) as BarcodeCallback
        // The result carries no source image, only the decoded Result.
        callback.barcodeResult(BarcodeResult(read, null))
        assertJoined(guest)
    }

    @Test
    fun badShareCodesGetTheirAlerts() {
        // One shared code is tried four ways in order. The owner joining their own pool gets one
        // alert, an unknown code gets another, a guest's first join succeeds, and the same guest's
        // second join is refused.
        val (code, _) = share()
        val owner = joinScreen("owner@example.com", "Owner#2024")
        typeCode(owner, code)
        PoolsUi.awaitDialogText("This is your pool")
        typeCode(owner, "NOPE2345")
        PoolsUi.awaitDialogText("Invalid code")
        val guest = joinScreen("guest@example.com", "Guest#2024")
        typeCode(guest, code)
        assertJoined(guest)
        val again = joinScreen("guest@example.com", "Guest#2024")
        typeCode(again, code)
        PoolsUi.awaitDialogText("Already shared")
        // A refused join leaves the user on the join screen.
        assertEquals(R.id.addSharedFragment, AppRun.destination(again))
    }
}
