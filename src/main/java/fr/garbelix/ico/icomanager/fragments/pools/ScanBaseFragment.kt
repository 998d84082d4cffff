/*
 * A shared camera screen that decodes QR or Code 39 barcodes, or accepts typed text from a bottom
 * sheet, and hands the string to a subclass. Every input goes through handleScanResult. There,
 * parseScanResult builds the data, isValid checks it, and only valid data reaches
 * submitScanResult. The camera preview is resumed in onResume, after a permission check from
 * Android M on, and paused in onPause. Decoding is armed only once onPoolLoaded runs. Each decode
 * is single-shot, so error dialogs call restartScanner to arm the next one.
 */
package fr.garbelix.ico.icomanager.fragments.pools

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.iwc.icare.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import app.region.FormInputUtils
import app.region.PermissionHelper
import app.util.isActive
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper

abstract class ScanBaseFragment<D> : TitlePoolFragment(), SnackbarHelper.SnackbarHost, SnackbarHelper.SnackbarShownListener {
    /**
     * Local torch state; toggleTorch flips it and then switches the light to match.
     */
    private var torchOn   = false
    /**
     * The last typed text, which the bottom sheet's edit item reads back through a lambda.
     */
    private var lastText: String? = null
    /**
     * Built on first manual entry and cleared in onPause, so a fresh sheet is built after the
     * fragment comes back.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var beepManager: BeepManager? = null

    @get:StringRes
    protected abstract val titleResId: Int

    abstract fun onBadScan(scannedCode: BarcodeResult)

    abstract protected fun isValid(data: D?): Boolean

    abstract protected fun parseScanResult(result: String?, fromScan: Boolean): D

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_base_scan, container, false)

    /**
     * Decoding starts only after the pool is loaded, because submitScanResult may read the pool.
     */
    override fun onPoolLoaded() {
        super.onPoolLoaded()

        startScanner()
    }

    /**
     * The non-null cast means this expects the view to still exist when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()

        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).pause()
        bottomSheet?.dismiss()
        bottomSheet = null
    }

    /**
     * The camera starts only when the helper handles this result as the camera request and the
     * permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (PermissionHelper.handleCameraPermissionResult(this, getString(R.string.permissions_cameraDisabledDescription, getString(R.string.icoName)),
                                                          requestCode, grantResults)) {
            if (PermissionHelper.isPermissionGranted(grantResults)) {
                startCamera()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runtime camera permission exists only from Android M on, so older versions start the
        // camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission()
        } else {
            startCamera()
        }
    }

    override fun onStop() {
        super.onStop()
        dismissAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupScanner reads getView(), which already returns the inflated layout at this point.
        setupScanner(view)

        (getView()?.findViewById<View>(R.id.manualEntry) as MaterialButton).setText(titleResId)
        (getView()?.findViewById<View>(R.id.manualEntry) as MaterialButton).setOnClickListener { showManualInputDialog() }

        beepManager = BeepManager(activity)

        super.onViewCreated(view, savedInstanceState)
    }

    protected fun applyZoom(value: Int) {
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).changeCameraParameters { params -> params.zoom = value; params }
    }

    /**
     * Limits decoding to QR and Code 39 formats, wires the zoom bar and torch button, and hides
     * the library's status text.
     */
    private fun setupScanner(view: View) {
        (getView()?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).barcodeView.decoderFactory =
                DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39))

        (getView()?.findViewById<View>(R.id.zoom) as SeekBar).setOnSeekBarChangeListener(zoomListener)

        (getView()?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).statusView.visibility = View.GONE

        (getView()?.findViewById<View>(R.id.lightToggle) as ImageButton).setOnClickListener { toggleTorch() }
    }

    private fun startScanner() {
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).decodeSingle(barcodeCallback)
    }

    override fun onShown(snackbar: Snackbar) {
        snackbar.setAnchorView(R.id.showManualInput)
    }

    /**
     * Called once per decodeSingle call. It pauses the preview, plays a beep and vibration, and
     * runs the text through handleScanResult. Invalid data leads to onBadScan, and so does any
     * exception thrown while parsing or submitting.
     */
    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).pauseAndWait()
            beepManager?.playBeepSoundAndVibrate()

            try {
                val handled = handleScanResult(result.text, true)
                if (!handled) {
                    onBadScan(result)
                }
            } catch (e: Exception) {
                onBadScan(result)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    /**
     * Returns whether the data passed isValid; false means nothing was submitted. Exceptions from
     * parsing propagate to the caller.
     */
    private fun handleScanResult(result: String?, fromScan: Boolean): Boolean {
        val data = parseScanResult(result, fromScan)
        val valid = isValid(data)
        if (valid) {
            submitScanResult(data)
        }

        return valid
    }

    /**
     * Missing or empty text returns false without parsing. For example, a blank field leaves
     * lastText null and returns false. The text "abc" goes to parseScanResult with fromScan set to
     * false.
     */
    protected fun submitManualInput(input: TextInputLayout): Boolean {
        lastText = FormInputUtils.getTextOrNull(input)
        return if (!TextUtils.isEmpty(lastText)) {
            handleScanResult(lastText, false)
        } else {
            false
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkCameraPermission() {
        if (PermissionHelper.requestCameraPermission(this, getString(R.string.permissions_cameraDisabledDescription, getString(R.string.icoName)))) {
            startCamera()
        }
    }

    abstract protected fun submitScanResult(data: D)

    protected fun showErrorDialog(@StringRes title: Int, message: String?) {
        showAlert(getString(title), message)
    }

    /**
     * Cancelling the dialog and pressing retry both call restartScanner, so the user can scan
     * again after any error.
     */
    protected fun showAlert(title: String, message: String?) {
        showDialog { builder ->
            builder.setTitle(title)
                    .setMessage(message)
                    .setOnCancelListener { restartScanner() }
                    .setPositiveButton(R.string.commonInteractions_retry) { _, _ -> restartScanner() }
        }
    }

    protected fun showThrowableError(thr: Throwable) {
        // The localized message may be null.
        showErrorDialog(R.string.commonInteractions_failure, thr.localizedMessage)
    }

    /**
     * Thanks to the nullable cast, nothing happens when the scanner view is not found.
     */
    private fun startCamera() {
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView?)?.apply {
            this.resume()
            this.changeCameraParameters { params ->
                if (this@ScanBaseFragment.isActive) {
                    this@ScanBaseFragment.activity?.runOnUiThread {
                        // Zoom controls are updated on the UI thread
                        setZoomVisible(params.isZoomSupported)
                        (this@ScanBaseFragment.view?.findViewById<View>(R.id.zoom) as SeekBar).max = params.maxZoom
                    }
                }

                // The parameters are returned unchanged; this callback only reads zoom support and
                // the maximum zoom.
                params
            }
        }
    }

    /**
     * Resumes the preview and arms one more decode, since decodeSingle stops after a single
     * result.
     */
    private fun restartScanner() {
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).resume()
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).decodeSingle(barcodeCallback)
    }

    /**
     * The preview stays paused while the sheet is open; the sheet's dismiss listener resumes it.
     */
    private fun showManualInputDialog() {
        (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).pauseAndWait()
        // Reuses the sheet built earlier until onPause clears it.
        if (bottomSheet == null) {
            bottomSheet = BottomBuilder()
                    .setTitleRes(titleResId).addEditItem(InputType.TYPE_CLASS_TEXT, InputType.TYPE_NULL,
                                                         { lastText },
                                                         { submitManualInput(it) })
                    .setDismissListener { (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView?)?.resume() }
                    .buildDialog(context)
        }

        bottomSheet!!.show()
    }

    private fun setZoomVisible(visible: Boolean) {
        (view?.findViewById<View>(R.id.zoomToggle) as FrameLayout).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun toggleTorch() {
        torchOn = !torchOn
        if (torchOn) {
            (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).setTorchOn()
        } else {
            (view?.findViewById<View>(R.id.scanner) as DecoratedBarcodeView).setTorchOff()
        }
    }

    private val zoomListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        // Progress maps directly to the camera zoom value, because startCamera set the bar's max
        // to params.maxZoom. For example, progress 10 sets zoom 10.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            applyZoom(progress)
        }
    }
}
