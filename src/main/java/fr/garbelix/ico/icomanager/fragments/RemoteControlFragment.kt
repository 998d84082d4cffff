/*
 * Builds the remote control screen for an ICO device: card buttons that read stored measures,
 * Wi-Fi signal and battery over BLE, open the calibration, Wi-Fi and firmware screens, and reboot
 * or factory reset the device. When the pool loads, configureButtons binds each button with a
 * minimum firmware version and a flag saying whether the action needs the BLE link. Each bound
 * button then observes the grandparent BleContainerFragment's sendingState, which restyles the
 * button and refreshes the shared isIcoConnected flag that click listeners read. BLE work goes
 * through PoolConnectionHelper with Rx chains built from IcoCommands, and results come back as
 * bottom-sheet dialogs or a toast. Reboot, factory reset, calibration and calibration reset each
 * pass through a confirmation dialog first.
 */
package fr.garbelix.ico.icomanager.fragments

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import app.firmware.ota.IcoCommands
import app.data.AppServices
import app.navigation.RemoteControlFragmentDirections
import sensor.SensorType
import app.region.DateFormats
import app.region.LocationHelper
import app.region.ViewDrawables
import app.rx.RxTransformers
import app.ui.PoolConnectionHelper
import app.util.getThemeAttrValue
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iwc.icare.R
import com.polidea.rxandroidble2.RxBleConnection
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.fragments.connectIco.BleContainerFragment
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData.WifiConfig
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData
import fr.garbelix.ico.icomanager.tools.Version
import fr.garbelix.ico.icomanager.widget.CardButton
import io.reactivex.functions.Action
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import java.text.ParseException
import java.util.concurrent.TimeUnit

class RemoteControlFragment : BleChildBaseFragment() {

    /**
     * Holds the latest sendingState value. Every bound button writes the same LiveData value here,
     * so the last emission wins. It starts null, and the click listener unwraps it with !!.
     */
    private var isIcoConnected: Boolean? = null

    /**
     * Runs after the base class has loaded the pool. The pool must be non-null at this point, and
     * a pool without a device leaves every button unbound.
     */
    override fun onPoolLoaded() {
        super.onPoolLoaded()
        val device: Device = pool!!.device ?: return

        configureButtons(device)
    }

    private fun showMessageResource(@StringRes titleId: Int, message: CharSequence) =
        showMessageDialog(
            getString(titleId),
            message
        )

    /**
     * Info-only sheet with a single OK button that has no callback attached. It is used for the
     * not-connected message and for the signal and battery readouts.
     */
    private fun showMessageDialog(title: String, message: CharSequence) {
        BottomBuilder()
            .setTitle(title)
            .addMessageTextItem(message)
            .setPositiveButton(R.string.commonInteractions_ok, null)
            .showFragment(parentFragmentManager)
    }

    override val isTitleVisible get() = false
    override fun hasBottomBar(): Boolean = true

    override fun createContent(inflater: LayoutInflater, contentContainer: LinearLayout): View {
        return inflater.inflate(
            R.layout.fragment_remote_control, contentContainer,
            false
        )
    }

    /**
     * Builds the listener shared by every card button. The checks run in order, so a missing
     * connection takes precedence over old firmware: a disconnected device on outdated firmware
     * gets the not-connected dialog, not the update prompt. isEnable is fixed at bind time, and
     * exceptions thrown by the action are caught and dropped.
     */
    private fun createClickListener(
        action: Action,
        isEnable: Boolean,
        actionRequiresConnection: Boolean
    ) = View.OnClickListener {
        if (!isIcoConnected!! && actionRequiresConnection) {
            showIcoNotConnected()
        } else if (isEnable) {
            try {
                action.run()
            } catch (ignored: Exception) {
            }
        } else {
            showFirmwareUpdateRequired()
        }
    }

    /**
     * Captures the device before subscribing, so the pool and device must be non-null at click
     * time. The requestWifiSignal chain yields an SSID/RSSI pair, which showWifiSignal turns into
     * a sheet.
     */
    private fun readWifiSignal() {
        val device = pool!!.device!!
        PoolConnectionHelper.subscribeWithFragment(this,
            { connection -> requestWifiSignal(device, connection) },
            { pair -> showWifiSignal(pair) },
            null,
            true,
            false
        )
    }

    private fun showWifiSignal(pair: Pair<String, Int>) {
        // The RSSI is converted by LocationHelper.rssiToPercent, and that value picks the icon
        // drawn by buildSignalLabel. It is the same icon helper the battery readout uses.
        val signalIconIndex = LocationHelper.rssiToPercent(pair.second)
        showMessageResource(
            R.string.icoControl_wifiSignal, buildSignalLabel(
                pair.first,
                signalIconIndex
            )
        )
    }

    /**
     * Shown when a button's firmware gate is not met. Confirming opens the firmware update screen
     * through navigateToFirmwareUpdate.
     */
    private fun showFirmwareUpdateRequired() {
        showConfirmDialog(
            title = getString(
                R.string.icoControl_functionnalityNeedIcoUpdate_Title,
                getString(R.string.icoName)
            ),
            message = getString(
                R.string.icoControl_functionnalityNeedIcoUpdate_Message,
                getString(
                    R.string.icoName
                )
            ),
            positiveMessage = R.string.commonInteractions_update,
            positiveAction = { navigateToFirmwareUpdate() },
            negativeMessage = R.string.commonInteractions_cancel
        )
    }

    private fun showIcoNotConnected() {
        showMessageDialog(
            getString(
                R.string.icoControl_icoNotConnected_Title,
                getString(R.string.icoName)
            ),
            getString(
                R.string.icoControl_icoNotConnected_Message,
                getString(R.string.icoName)
            )
        )
    }

    /**
     * Produces text such as "Home : " followed by a single space that carries the icon span, so
     * the icon renders in place of that space. A null or empty ssid, as passed by the battery
     * readout, yields the icon alone.
     */
    private fun buildSignalLabel(ssid: String?, level: Int): CharSequence {
        val iconSpan: ImageSpan =
            ImageSpan(requireContext(), ViewDrawables.getBatterySignalIcon(level))
        val builder: SpannableStringBuilder
        if (TextUtils.isEmpty(ssid)) {
            builder = SpannableStringBuilder()
        } else {
            builder = SpannableStringBuilder(ssid!!).append(" : ")
        }
        return builder.append(" ", iconSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    /**
     * Turns the stored calibration date into a localized, abbreviated date with the year. If
     * DateFormats.parser throws ParseException, the raw text is shown unchanged. Other exceptions
     * are not caught.
     */
    private fun formatDate(dateToConvert: CharSequence?): CharSequence? {
        return try {
            val parsedDateTime = DateFormats.parser.parse(dateToConvert.toString())
            DateUtils.formatDateTime(
                context, parsedDateTime.getTime(),
                (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR) or
                        DateUtils.FORMAT_ABBREV_ALL
            )
        } catch (e: ParseException) {
            dateToConvert
        }
    }

    /**
     * Returns early if the view no longer exists. SigFox devices skip the measure and Wi-Fi
     * buttons and hide the separator. Those buttons are never bound, so they keep whatever
     * visibility the layout gives them. The pH and ORP calibration buttons need firmware 1.4.0.
     */
    private fun configureButtons(device: Device) {
        val rootView: View = view ?: return
        if (!device.isSigFox) {
            bindCardButton(rootView, R.id.measureRetrieve, Version.VERSION_1_4_0, {
                onMeasureRetrieveClick()
            })
            bindCardButton(rootView, R.id.wifiSignal, Version.VERSION_1_1_0, { onWifiSignalClick() })
            bindCardButton(rootView, R.id.wifiConfig, Version.VERSION_1_1_0, { onWifiConfigClick() })
            bindCardButton(rootView, R.id.wifiTest, Version.VERSION_1_1_0, { onWifiTestClick() })
        } else {
            rootView.findViewById<View>(R.id.groupSeparator).setVisibility(View.GONE)
        }

        bindCardButton(rootView, R.id.calibrationPh, Version.VERSION_1_4_0, { onPhCalibrationClick() })
        bindCardButton(rootView, R.id.calibrationOrp, Version.VERSION_1_4_0, { onOrpCalibrationClick() })
        // Manual calibration only opens a help page, so it is the one card bound with
        // actionRequiresConnection set to false.
        bindCardButton(rootView, R.id.calibrationManual, Version.VERSION_1_4_0, {
            onManualCalibrationClick()
        }, false)
        bindActionButton(rootView, R.id.firmwareUpdate) { onFirmwareUpdateClick() }
        bindActionButton(rootView, R.id.batteryInfo) { onBatteryInfoClick() }
        bindActionButton(rootView, R.id.restart) { showRebootDialog() }
        bindActionButton(rootView, R.id.factoryReset) { showFactoryResetDialog() }
    }

    /**
     * Returns true as the result of the confirm callback in showFirmwareUpdateRequired.
     */
    private fun navigateToFirmwareUpdate(): Boolean {
        navigate(RemoteControlFragmentDirections.toIcoFirmwareUpdateFragment(poolId))
        return true
    }

    private fun onMeasureRetrieveClick() = retrieveMeasures()

    /**
     * On click event of calibration of ph.
     */
    private fun onPhCalibrationClick() = calibratePh()

    /**
     * On click event of calibration of Orp.
     */
    private fun onOrpCalibrationClick() = calibrateOrp()

    /**
     * Opens the help topic without touching BLE, which is why its button works while disconnected.
     */
    private fun onManualCalibrationClick() =
        GarbelixWebPage.openHelpTopic(
            context, GarbelixWebPage.Calibration.Video
        )

    /**
     * On click event of firmware update.
     */
    private fun onFirmwareUpdateClick() {
        navigate(RemoteControlFragmentDirections.toIcoFirmwareUpdateFragment(poolId))
    }

    /**
     * On click event of battery info.
     */
    private fun onBatteryInfoClick() = readBatteryInfo()

    /**
     * Show a dialog to allow user to continue or cancel action.
     */
    private fun showRebootDialog() {
        showConfirmDialog(
            title = getString(
                R.string.ico_reboot_alertTitle,
                getString(R.string.icoName)
            ),
            message = getString(R.string.ico_reboot_alertMessage, getString(R.string.icoName)),
            positiveMessage = R.string.ico_reboot_alertConfirmationAction,
            positiveAction = { rebootIco() },
            negativeMessage = R.string.commonInteractions_cancel
        )
    }

    /**
     * On click event of restart.
     */
    private fun rebootIco(): Boolean {
        // Runs rebootWithDelay on the pool's BLE connection. No success callback is passed, so
        // nothing is shown when the reboot finishes. The true result is returned to the confirm
        // callback.
        PoolConnectionHelper.subscribe(this,
            { connection -> rebootWithDelay(connection) },
            null,
            false
        )
        return true
    }

    /**
     * Show a dialog to allow user to continue or cancel action.
     */
    private fun showFactoryResetDialog() {
        showConfirmDialog(
            title = getString(R.string.ico_reset_alertTitle, getString(R.string.icoName)),
            message = getString(R.string.ico_reset_alertMessage, getString(R.string.icoName)),
            positiveMessage = R.string.ico_reset_alertConfirmationAction,
            positiveAction = { factoryResetIco() },
            negativeMessage = R.string.commonInteractions_cancel
        )
    }

    /**
     * On click event of factory reset.
     */
    private fun factoryResetIco(): Boolean {
        // Runs the resetConfig, reboot and pause chain from resetIcoSequence on the BLE
        // connection. As with reboot, no success callback is passed.
        PoolConnectionHelper.subscribe(this,
            { connection -> resetIcoSequence(connection) },
            null,
            false
        )

        return true
    }

    /**
     * On click event of WiFi signal icon.
     */
    private fun onWifiSignalClick() = readWifiSignal()

    /**
     * On click event of WiFi config.
     */
    private fun onWifiConfigClick() =
        navigate(RemoteControlFragmentDirections.toIcoInitConnectWifiFragment(poolId))

    /**
     * On click event of WiFi test.
     */
    private fun onWifiTestClick() =
        navigate(RemoteControlFragmentDirections.toIcoInitTestWifiFragment(poolId))

    /**
     * Calibrate Pool Orp.
     */
    private fun calibrateOrp() {
        val sensorType = SensorType.orp
        val device = pool!!.device!!
        // The last ORP calibration date decides which dialog opens. The lambda is the action that
        // finally navigates to the ORP calibration screen, after the caution dialog is confirmed.
        showCalibrationChoices(sensorType, device.getCalibrations().orp) {
            navigateToOrpCalibration()
        }
    }

    /**
     * Calibrate Pool Ph.
     */
    private fun calibratePh() {
        val sensorType = SensorType.pH
        val device = pool!!.device!!
        // Same flow as ORP, using the pH calibration date and the pH calibration screen.
        showCalibrationChoices(sensorType, device.getCalibrations().ph) {
            navigateToPhCalibration()
        }
    }

    private fun navigateToPhCalibration() =
        navigate(RemoteControlFragmentDirections.toPhCalibrationFragment(poolId))

    private fun navigateToOrpCalibration() =
        navigate(RemoteControlFragmentDirections.toOrpCalibrationFragment(poolId))

    /**
     * Bind a card button to its action, enabled from the given firmware version.
     */
    private fun bindCardButton(
        rootView: View,
        @IdRes id: Int,
        enableVersion: Version,
        action: Action,
        actionRequiresConnection: Boolean = true
    ) {
        // The firmware gate is computed once, when the button is bound. A firmware change only
        // takes effect when configureButtons runs again.
        val device = pool!!.device!!
        val isEnable: Boolean = device.isNotLowerThan(enableVersion)

        // The cast expects this fragment to sit two levels below a BleContainerFragment. The
        // observation is tied to viewLifecycleOwner, and each emission calls updateButtonState
        // with the bind-time flags.
        val button: CardButton = rootView.findViewById<View>(id) as CardButton
        (requireParentFragment().parentFragment as BleContainerFragment)
            .sendingState
            .observe(viewLifecycleOwner) { isConnected: Boolean ->
                updateButtonState(
                    button,
                    isConnected,
                    actionRequiresConnection,
                    isEnable
                )
            }
        button.setOnClickListener(
            createClickListener(action, isEnable, actionRequiresConnection)
        )

        // Only buttons that pass through here are made visible.
        button.setVisibility(View.VISIBLE)
    }

    /**
     * A button is active when it is usable now (connected, or not needing the link) and its
     * firmware passes the gate. An active button gets the colorPrimary stroke and icon alpha 0xff
     * (255). Otherwise the stroke colour is 0 and the alpha is 0x4c (76, about 30% of 255). For
     * example, a disconnected pH button stays dimmed, while manual calibration on new enough
     * firmware stays active.
     */
    private fun updateButtonState(
        button: CardButton,
        isConnected: Boolean,
        actionRequiresConnection: Boolean,
        isEnable: Boolean
    ) {
        // All buttons observe the same LiveData, so each of them writes the same value here.
        isIcoConnected = isConnected
        button.backgroundTintList = ColorStateList.valueOf(
            requireContext().getThemeAttrValue(
                R.attr.colorSurface
            )
        )

        val strokeColor = if (isConnected || !actionRequiresConnection) {
            if (isEnable) requireContext().getThemeAttrValue(
                R.attr.colorPrimary
            ) else 0
        } else 0
        button.setStrokeColor(strokeColor)

        button.text.setTextColor(
            ColorStateList.valueOf(
                requireContext().getThemeAttrValue(
                    R.attr.colorOnSurface
                )
            )
        )

        val alpha = if (isConnected || !actionRequiresConnection) {
            if (isEnable) 0xff else 0x4c
        } else 0x4c
        button.icon.imageAlpha = alpha
    }

    /**
     * Device actions (firmware update, battery, reboot, reset) use the 1.0.7 gate and always
     * require the connection.
     */
    private fun bindActionButton(rootView: View, @IdRes id: Int, action: Action) {
        bindCardButton(rootView, id, Version.VERSION_1_0_7, action)
    }

    /**
     * Asks the device service to reset one sensor's calibration, and returns silently when there
     * is no pool or device. The subscription is registered with addDisposable. Errors go through
     * the fragment error transformer and are then logged.
     */
    private fun resetSensorCalibration(sensorType: SensorType) {
        val pool = this.pool?.pool ?: return
        val device = pool.getDevice() ?: return

        addDisposable(
            AppServices.getDeviceService().resetCalibration(
                device,
                sensorType
            ).compose(
                RxTransformers.observeOnMainSingle()
            ).compose(
                RxTransformers.withFragmentErrors(this)
            ).subscribe({ icoResponse ->
                device.setCalibrations(icoResponse.getCalibrations())
                // On success, the calibrations from the response replace the device's, and the
                // same pool object is pushed back into sharedViewModel.
                sharedViewModel.setPool(pool, true)
            }, AppServices::logError)
        )
    }

    /**
     * Show a dialog to allow user to continue or cancel reset action.
     */
    private fun showResetCalibrationDialog(sensorName: String, sensorType: SensorType) {
        // Confirming runs resetSensorCalibration for the chosen sensor. Cancel has an empty
        // handler.
        showDialog({ dialogBuilder ->
            dialogBuilder
                .setTitle(getString(R.string.calibration_overview_resetAlert_title, sensorName))
                .setMessage(getString(R.string.calibration_overview_resetAlert_message, sensorName))
                .setPositiveButton(
                    R.string.calibration_overview_resetAlert_resetAction
                ) { _, _ -> resetSensorCalibration(sensorType) }
                .setNegativeButton(R.string.commonInteractions_cancel) { _, _ -> }
        })
    }

    /**
     * Retrieve the stored measures of the ICO and upload them.
     */
    private fun retrieveMeasures() {
        // Does nothing without a pool. Otherwise fetchMeasures reads, uploads and clears the
        // stored measures over BLE, and the outcome appears as a toast.
        if (!hasPool()) {
            return
        }

        PoolConnectionHelper.subscribe(this,
            { connection -> fetchMeasures(connection, pool!!.device!!) },
            { innerData -> showMeasureResult(innerData) },
            true
        )
    }

    private fun showMeasureResult(innerData: IcoInnerData) {
        // The toast text depends only on whether the returned data holds measures.
        Toast.makeText(requireContext(), getUploadStatusMessage(innerData), Toast.LENGTH_SHORT).show()
    }

    /**
     * Show a dialog to allow user to continue action.
     */
    private fun showCautionDialog(action: Action) {
        // Final warning before any calibration starts. Continue runs the action, catching and
        // dropping any exception it throws.
        showDialog({ dialogBuilder ->
            dialogBuilder
                .setTitle(R.string.calibration_overview_cautionAlert_title)
                .setMessage(R.string.calibration_overview_cautionAlert_message)
                .setPositiveButton(R.string.commonInteractions_continue) { _, _ ->
                    try {
                        action.run()
                    } catch (ignored: Exception) {
                    }
                }
                .setNegativeButton(R.string.commonInteractions_cancel) { _, _ -> }
        })
    }

    /**
     * Check the battery level of the ICO.
     */
    private fun readBatteryInfo() {
        // Reads the battery level over BLE and shows it with the same icon label as the Wi-Fi
        // signal, without SSID text.
        PoolConnectionHelper.subscribeWithFragment(this,
            { connection -> fetchBatteryLevel(connection) },
            { batteryLevel -> showBatteryInfo(batteryLevel) },
            null,
            true,
            false
        )
    }

    private fun showBatteryInfo(batteryLevel: Int) {
        // The battery level goes straight to buildSignalLabel as the icon level, whereas the Wi-Fi
        // path first converts the RSSI.
        showMessageResource(
            R.string.icoControl_batteryInfo,
            buildSignalLabel(null, batteryLevel)
        )
    }

    /**
     * Show different calibration choices.
     *
     * @param sensorType [SensorType].
     * @param lastCalibrationDate last calibration date.
     */
    private fun showCalibrationChoices(
        sensorType: SensorType,
        lastCalibrationDate: CharSequence?,
        action: Action
    ) {
        // With a recorded date, the user chooses between calibrating again and resetting the
        // calibration. With a null or empty date, only calibrating is offered, via the caution
        // dialog.
        if (!TextUtils.isEmpty(lastCalibrationDate)) {
            val sensorName: String = getString(sensorType.titleRes)
            BottomBuilder()
                .setTitle(getString(R.string.calibration_overview_choices_title, sensorName))
                .addItem(R.layout.item_calibration_init_reset_dialog,
                    { dialog, view: View ->
                        showSensorOptions(
                            lastCalibrationDate,
                            action,
                            sensorName,
                            sensorType,
                            dialog,
                            view
                        )
                    })
                .setNegativeButton(R.string.commonInteractions_cancel, { onCancelClick(it) })
                .showFragment(parentFragmentManager)
        } else {
            showCautionDialog(action)
        }
    }

    /**
     * Fills the item view supplied by addItem. It shows the formatted last calibration date and
     * wires the calibrate and reset buttons to the action and sensor given here. Returns true to
     * the addItem callback.
     */
    private fun showSensorOptions(
        lastCalibrationDate: CharSequence?,
        action: Action,
        sensorName: String,
        sensorType: SensorType,
        dialog: BottomSheetDialog,
        view: View
    ): Boolean {
        (view.findViewById<View>(R.id.lastCalibrationDate) as TextView).setText(
            getString(
                R.string.calibration_overview_sectionSensors_lastCalibration,
                formatDate(lastCalibrationDate)
            )
        )

        view.findViewById<View>(R.id.calibrate).setOnClickListener(
            { calibrateSensor(action, dialog) })
        view.findViewById<View>(R.id.factoryReset).setOnClickListener {
            resetSensor(
                sensorName,
                sensorType,
                dialog
            )
        }
        return true
    }

    /**
     * Opens the caution dialog first, then dismisses the choice sheet. The two sheets are
     * separate, so closing this one does not close the next.
     */
    private fun calibrateSensor(action: Action, dialog: BottomSheetDialog) {
        showCautionDialog(action)
        dialog.dismiss()
    }

    /**
     * Same order as calibrateSensor: the reset confirmation opens, then the choice sheet closes.
     */
    private fun resetSensor(sensorName: String, sensorType: SensorType, dialog: BottomSheetDialog) {
        showResetCalibrationDialog(sensorName, sensorType)
        dialog.dismiss()
    }

    /**
     * Empty negative-button handler for the calibration choice sheet; cancelling does nothing
     * beyond what the builder does.
     */
    private fun onCancelClick(isDialogDismissed: View?) {}

    /**
     * Empty negative-button handler for showConfirmDialog.
     */
    private fun onIgnoreClick(isDialogDismissed: View?) {}

    /**
     * Two-button sheet shared by the firmware-update, reboot and factory-reset prompts. Only the
     * positive button carries an action.
     */
    private fun showConfirmDialog(
        title: String,
        message: String,
        @StringRes positiveMessage: Int,
        positiveAction: BottomBuilder.ConfirmCallback,
        @StringRes negativeMessage: Int
    ) {
        BottomBuilder()
            .setTitle(title)
            .addMessageTextItem(message)
            .setPositiveButton(positiveMessage, positiveAction)
            .setNegativeButton(negativeMessage, { onIgnoreClick(it) })
            .showFragment(parentFragmentManager)
    }

    /**
     * Create and send command to ICO.
     */
    private fun fetchMeasures(
        connection: RxBleConnection,
        device: Device
    ): Single<IcoInnerData> =
        IcoCommands.getStoredMeasures(connection, device).timeout(1, TimeUnit.MINUTES).flatMap({ innerData ->
            uploadAndClearData(
                connection,
                innerData
            )
        })

    /**
     * Upload measures.
     */
    private fun uploadAndClearData(
        connection: RxBleConnection,
        icoData: IcoInnerData
    ): Single<IcoInnerData> {
        // Reached once getStoredMeasures succeeds within its one-minute timeout; that timeout
        // covers only the read, not the upload. Only data with measures is uploaded. The clean
        // command is chained after the upload, so an upload error ends the chain before any clean
        // is sent.
        return if (icoData.hasMeasure()) {
            // force ico.app to 1 because the data is sent from the app, not from the ICO
            icoData.ico.app = 1; AppServices.getDeviceService()
                .uploadData(icoData)
                .flatMap({ uploadThenClearStoredData(connection, icoData) })


        } else {
            // Data without measures is passed through with no upload and no clean command, and the
            // toast then reports no new measurements.
            Single.just(icoData)
        }
    }

    /**
     * Create and send command to ICO.
     */
    private fun fetchBatteryLevel(connection: RxBleConnection): Single<Int> =
        IcoCommands.readBatteryLevel(connection)


    /**
     * Create and send command to ICO.
     */
    private fun resetIcoSequence(connection: RxBleConnection): Single<*> {
        // Sends resetConfig, then the reboot command issued by clearStoredDataAfterReset, then a
        // two-second timer. The timer emits exactly one value, so singleOrError completes with it.
        // An error at any step ends the chain with that error.
        return IcoCommands
            .resetConfig(connection)
            .flatMap({ cleared -> clearStoredDataAfterReset(connection, cleared) })
            .flatMapObservable({ icoData -> delayAfterReset(icoData) })
            .singleOrError()
    }

    /**
     * Send reboot command, then wait for 2s.
     */
    private fun rebootWithDelay(connection: RxBleConnection): Single<*> {
        // Sends reboot, then waits two seconds. The reboot result is handed to delayAfterClear,
        // which does not use it; a single timer value lets singleOrError succeed.
        return IcoCommands
            .reboot(connection)
            .flatMapObservable({ cleared -> delayAfterClear(cleared) })
            .singleOrError()
    }

    /**
     * Wait for 2s.
     */
    private fun delayAfterClear(cleared: Boolean): Observable<Long> =
        Observable.timer(2, TimeUnit.SECONDS)

    /**
     * Get measure status.
     */
    private fun getUploadStatusMessage(icoData: IcoInnerData): String {
        // Uses the same hasMeasure test as uploadAndClearData, so the message matches whether an
        // upload was attempted.
        if (icoData.hasMeasure()) {
            return getString(R.string.ico_gateway_measurementsUploaded)
        } else {
            return getString(R.string.ico_gateway_noNewMeasurements)
        }
    }

    /**
     * Create and send command to ICO.
     */
    private fun requestWifiSignal(
        device: Device, connection: RxBleConnection
    ): Single<Pair<String, Int>> = IcoCommands
        .getWifiSsid(connection, device)
        .flatMap({ wifiConfig -> zipSsidWithSignal(connection, device, wifiConfig) })

    /**
     * Create and send command to ICO.
     */
    private fun zipSsidWithSignal(
        connection: RxBleConnection, device: Device, wifiConfig: WifiConfig
    ): SingleSource<Pair<String, Int>> {
        // Pairs the SSID from the Wi-Fi config with a live RSSI read. The RSSI read is limited to
        // 30 seconds. Any error, including that timeout, is replaced by 200 so the zip still emits
        // and the dialog shows the SSID. That 200 then goes through rssiToPercent like a real
        // reading.
        return Single.zip<String, Int, Pair<String, Int>>(
            Single.just(
                wifiConfig.getSsid()
            ),
            IcoCommands.readRssiLevel(connection, device).timeout(
                30, TimeUnit.SECONDS
            ).onErrorReturnItem(200),
            { ssid: String, rssi: Int -> pairSsidWithSignal(ssid, rssi) })
    }

    /**
     * Clean the data stored on the ICO, then emit the uploaded data.
     *
     * @param storedData [IcoInnerData].
     */
    private fun uploadThenClearStoredData(
        connection: RxBleConnection,
        storedData: IcoInnerData
    ): SingleSource<IcoInnerData> {
        // Runs after a successful upload. Sends the clean command, then emits the uploaded data
        // rather than the clean result.
        return IcoCommands
            .cleanStoredMeasures(connection)
            .flatMap({ cleared -> returnIcoData(storedData, cleared) })
    }

    private fun returnIcoData(
        storedData: IcoInnerData,
        cleared: Boolean
    ): SingleSource<IcoInnerData> {
        // Emits storedData whatever the cleared value, so the result carries the measures used for
        // the toast message.
        return Single.just(storedData)
    }

    companion object {
        /**
         * Wraps the zipped SSID and RSSI in an android.util.Pair, read as first and second by
         * showWifiSignal.
         */
        private fun pairSsidWithSignal(ssid: String, rssi: Int): Pair<String, Int> =
            Pair.create(ssid, rssi)

        private fun clearStoredDataAfterReset(
            connection: RxBleConnection,
            reset: Boolean
        ): SingleSource<Boolean> {
            // Sends the reboot command; the reset flag from resetConfig is not read.
            return IcoCommands
                .reboot(connection)
        }

        /**
         * The same two-second pause as delayAfterClear; its single emitted value is what
         * resetIcoSequence returns.
         */
        private fun delayAfterReset(cleared: Boolean): Observable<Long> =
            Observable.timer(2, TimeUnit.SECONDS)
    }
}
