/*
 * Runs a firmware update screen for a connected pool device over BLE. It reads the device's
 * firmware version, reports it to a device service and asks whether a newer one exists, then
 * downloads that firmware, streams it to the device, reconnects and checks the version again. The
 * `state` field records the current step and is written only in `applyStateUi`, after the views
 * are redrawn; the action button's listener branches on it. `updateState` starts a new version
 * poll and redraws. When it enters `retrieveFwVersionAfterUpdate`, it first drops the connection
 * and asks the enclosing container to show the pool again.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import app.ui.PoolConnectionHelper
import app.firmware.ota.IcoCommands
import app.firmware.ota.Firmware
import app.firmware.ota.UpdateStatus
import app.rx.RxTransformers
import app.data.AppServices
import fr.garbelix.ico.icomanager.fragments.connectIco.BleContainerFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation
import fr.garbelix.ico.icomanager.tools.Version
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class IcoFirmwareUpdateFragment : BleChildBaseFragment() {
    /**
     * Set only when a latest-version result says an update is needed. The download and the
     * `needUpdate`/`downloading`/`updating` views read it with !!, so those steps rely on such a
     * result having arrived first.
     */
    private var updateInfo: DeviceUpdateInformation? = null
    private var firmwareVersion: Version? = null
    /**
     * Null until the first check starts; `onPoolLoaded` uses null to start that check only once.
     */
    private var state: FirmwareState? = null
    /**
     * Localized label, fetched on the first progress event and reused for later ones.
     */
    private var transferSpeedLabel: String? = null
    /**
     * Version poll in progress; disposed before being replaced and after its first result or
     * error.
     */
    private var pollSubscription: Disposable? = null
    private var downloadSubscription: Disposable? = null
    enum class FirmwareState {
        retrieveFwVersion,
        needUpdate,
        downloading,
        updating,
        retrieveFwVersionAfterUpdate,
        updateFinished,
        updateFailed,
        noUpdateAvailable
    }
    /**
     * Starts the first version check once the pool is available; later pool loads leave an ongoing
     * step and its screen untouched.
     */
    override fun onPoolLoaded() {
        super.onPoolLoaded()
        if (state == null) {
            updateState(FirmwareState.retrieveFwVersion)
        }
    }

    override fun getTitle(): Any {
        return R.string.icoControl_firmwareUpdate
    }

    override fun createContent(inflater: LayoutInflater, contentContainer: LinearLayout): View {
        return inflater.inflate(R.layout.fragment_firmware_update, contentContainer, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener serves every state: it reads `state` at click time to decide what the
        // button means.
        this.view!!.findViewById<MaterialButton>(R.id.actionButton).setOnClickListener(clickListener)
    }

    /**
     * `freshConnection` is true only right after the connection was dropped for a device restart.
     * Only then are already-connected and characteristic-not-found errors treated as "not ready
     * yet" instead of failures.
     */
    private fun subscribeToUpdatePoll(freshConnection: Boolean) {
        // Without a pool or device this returns silently and the screen keeps its current state.
        val pool = pool?.pool ?: return
        val device = pool.device ?: return
        // Disposing the old poll keeps two polls from racing to set the next state.
        disposeIfNeeded(pollSubscription)
        // For each connection emission, this reads the firmware version, stores it on the device
        // and republishes the pool. It then sends the version to the service and fetches the
        // latest available version. `retry` resubscribes from `observeConnection` on a disconnect,
        // so a restart mid-poll just waits for the next connection.
        pollSubscription = PoolConnectionHelper.observeConnection()
            .flatMapSingle(PoolConnectionHelper::getFirmwareVersion)
            .doOnNext {
                device.setSwVersion(it)
                sharedViewModel.setPool(pool, true)
            }
            .flatMapSingle { AppServices.getDeviceService().updateDeviceVersion(device, it) }
            .flatMapSingle { AppServices.getDeviceService().getLatestFwVersion(device) }
            .retry { e: Throwable -> e is BleDisconnectedException }
            .compose(RxTransformers.observeOnMainObservable())
            .subscribe({
                // Only the first result is used; later connection emissions would otherwise repeat
                // the check.
                disposeIfNeeded(pollSubscription)
                // When no update is needed, the fields keep whatever an earlier result left in
                // them.
                if (it.needUpdate) {
                    updateInfo = it
                    firmwareVersion = it.version
                }
                // updateFinished depends on state still being retrieveFwVersionAfterUpdate.
                // retryVersionCheck keeps that state when it runs after an update.
                val nextState = if (it.needUpdate) {
                    FirmwareState.needUpdate
                } else if (state == FirmwareState.retrieveFwVersionAfterUpdate) {
                    FirmwareState.updateFinished
                } else {
                    FirmwareState.noUpdateAvailable
                }
                // `applyStateUi` rather than `updateState`, so showing the result does not start
                // another poll.
                applyStateUi(nextState)
            }, {
                disposeIfNeeded(pollSubscription)
                // Example after an update: `updateState` polls with true, so a
                // characteristic-not-found error waits 1000 ms and calls `retryVersionCheck`.
                // Because the state is still `retrieveFwVersionAfterUpdate`, that polls again with
                // false, so a second such error shows `updateFailed`.
                when {
                    // The new connection is not ready yet: check again shortly
                    (it is BleAlreadyConnectedException || it is BleCharacteristicNotFoundException) && freshConnection -> Handler(Looper.getMainLooper()).postDelayed(this::retryVersionCheck, 1000)
                    else -> {
                        applyStateUi(FirmwareState.updateFailed)
                        showErrorMessage(it)
                    }
                }
            })
        addDisposable(pollSubscription)
    }

    /**
     * Reached from the button in `needUpdate`. It downloads the firmware named by `updateInfo`,
     * builds a `Firmware` from the response, sends it to the device, and hands the final status to
     * `onUpdateFinished`.
     */
    private fun startDownload() {
        applyStateUi(FirmwareState.downloading)
        disposeIfNeeded(downloadSubscription)
        downloadSubscription = AppServices.getDeviceService().downloadFirmware(updateInfo)
            .flatMap {
                // Not null here, because `needUpdate` is only entered after `updateInfo` was set.
                Firmware.fromResponse(it, updateInfo!!)
            }
            .flatMap { update -> firmwareUpdate(update) }
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe({
                onUpdateFinished(it)
            }, {
                disposeIfNeeded(downloadSubscription)
                applyStateUi(FirmwareState.updateFailed)
                showErrorMessage(it)
            })
        addDisposable(downloadSubscription)
    }

    /**
     * Uses one connection only. The screen switches to `updating` when that connection arrives,
     * and every status from the device drives `onUpdateProgress`. The Single succeeds with the
     * first complete status; `singleOrError` fails if the connection stream ends without one.
     */
    private fun firmwareUpdate(firmware: Firmware): Single<UpdateStatus> {
        return PoolConnectionHelper.observeConnection()
            .take(1)
            .compose(RxTransformers.observeOnMainObservable())
            .doOnNext {
                applyStateUi(FirmwareState.updating)
            }
            .flatMap { connection ->
                pool!!.device.let { device ->
                    IcoCommands.updateFirmware(connection, firmware, device!!)
                        .compose(RxTransformers.observeOnMainObservable())
                        .doOnNext {
                            onUpdateProgress(it)
                        }
                        .filter { it.isComplete }
                        .doOnNext {
                            onUpdateProgress(it)
                        }
                        .take(1)
                }
            }
            .singleOrError()
    }

    /**
     * A complete status ends the progress display and shows the checking view. The new poll itself
     * starts from `onUpdateFinished` through `updateState`.
     */
    private fun onUpdateProgress(status: UpdateStatus) {
        if (status.isComplete) {
            status.stopTimer()
            applyStateUi(FirmwareState.retrieveFwVersionAfterUpdate)
        } else {
            // The bar is determinate in the `updating` state, so these values are visible.
            view!!.findViewById<ProgressBar>(R.id.progressBar).progress = status.getProgress()
            // Fetched lazily, the first time a non-complete status arrives.
            if (TextUtils.isEmpty(this.transferSpeedLabel)) {
                this.transferSpeedLabel = this.getString(R.string.firmwareUpdate_transferSpeed)
            }
            view!!.findViewById<TextView>(R.id.transferSpeedText).text = status.formatStatus(transferSpeedLabel)
        }
    }

    /**
     * Errors are shown through their localized message in the details text; the state is set
     * separately by the caller.
     */
    private fun showErrorMessage(it: Throwable) {
        view!!.findViewById<TextView>(R.id.detailsText).text = it.localizedMessage
    }

    /**
     * The status value is not read; moving to `retrieveFwVersionAfterUpdate` triggers the
     * disconnect and the new version poll.
     */
    private fun onUpdateFinished(status: UpdateStatus) {
        disposeIfNeeded(downloadSubscription)
        updateState(FirmwareState.retrieveFwVersionAfterUpdate)
    }

    /**
     * Keeping the after-update state means a successful recheck still ends in `updateFinished`.
     * From any other state, the whole check restarts from `retrieveFwVersion`.
     */
    private fun retryVersionCheck() {
        if (state == FirmwareState.retrieveFwVersionAfterUpdate) {
            subscribeToUpdatePoll(false)
        } else {
            updateState(FirmwareState.retrieveFwVersion)
        }
    }

    private fun updateState(newState: FirmwareState?) {
        // After an update the device restarts, so the connection is dropped and set up again
        val waitForBleReconnect = if (newState == FirmwareState.retrieveFwVersionAfterUpdate) {
            PoolConnectionHelper.disconnect()
            // The expected chain is this fragment, inside a `NavHostFragment`, inside a
            // `BleContainerFragment`. If the chain differs, the connection is still dropped but
            // the pool is not shown again.
            val navHostFragment = parentFragment
            if (navHostFragment is NavHostFragment) {
                val connectFragment = navHostFragment.parentFragment
                if (connectFragment is BleContainerFragment) {
                    connectFragment.showPool(pool!!.pool!!)
                }
            }
            true
        } else {
            false
        }
        // The poll starts before the views are redrawn and before `state` is stored.
        subscribeToUpdatePoll(waitForBleReconnect)
        applyStateUi(newState)
    }

    /**
     * Any dismissal of the dialog, not only the OK button, leaves this screen.
     */
    private fun showSuccessDialog() {
        showDialog {
            it.setTitle(getString(R.string.firmwareUpdate_successfullyUpdated, getString(R.string.icoName))
            ).setPositiveButton(R.string.commonInteractions_ok) { dialog, _ ->
                dialog.dismiss()
            }.setOnDismissListener {
                navigateUpFromFragment(this@IcoFirmwareUpdateFragment)
            }.create()
        }
    }

    /**
     * Each branch sets text and visibility for the views it uses. The `updating` branch leaves the
     * transfer speed text to `onUpdateProgress`. A null state changes no views but is still
     * stored.
     */
    private fun applyStateUi(newState: FirmwareState?) {
        val layout = view!!
        when(newState) {
            FirmwareState.retrieveFwVersion,
            FirmwareState.retrieveFwVersionAfterUpdate -> {
                layout.findViewById<TextView>(R.id.statusText).setText(R.string.firmwareUpdate_checkingFirmwareVersion)
                layout.findViewById<ProgressBar>(R.id.progressBar).run {
                    visibility = View.VISIBLE
                    isIndeterminate = true
                }
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                layout.findViewById<TextView>(R.id.versionText).text = null
                layout.findViewById<TextView>(R.id.detailsText).text = null
                layout.findViewById<MaterialButton>(R.id.actionButton).visibility = View.GONE
            }
            FirmwareState.needUpdate -> {
                layout.findViewById<TextView>(R.id.statusText).text = getString(R.string.firmwareUpdate_newUpdateAvailable, getString(R.string.icoName))
                layout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                // `firmwareVersion` is set together with `updateInfo`, so both are present
                // whenever this state is reached.
                layout.findViewById<TextView>(R.id.versionText).text = firmwareVersion!!.toDisplayString()
                layout.findViewById<TextView>(R.id.detailsText).text = updateInfo!!.changelog
                layout.findViewById<MaterialButton>(R.id.actionButton).run {
                    visibility = View.VISIBLE
                    text = getString(R.string.commonInteractions_update)
                }
            }
            FirmwareState.noUpdateAvailable -> {
                layout.findViewById<TextView>(R.id.statusText).text = getString(R.string.firmwareUpdate_noFirmwareUpdateAvailable, getString(R.string.icoName))
                layout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                layout.findViewById<TextView>(R.id.versionText).text = null
                layout.findViewById<TextView>(R.id.detailsText).text = null
                layout.findViewById<MaterialButton>(R.id.actionButton).apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.commonInteractions_ok)
                }
            }
            FirmwareState.downloading -> {
                layout.findViewById<TextView>(R.id.statusText).setText(R.string.firmwareUpdate_loading)
                layout.findViewById<ProgressBar>(R.id.progressBar).run {
                    visibility = View.VISIBLE
                    isIndeterminate = true
                }
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                layout.findViewById<TextView>(R.id.versionText).text = firmwareVersion!!.toDisplayString()
                layout.findViewById<TextView>(R.id.detailsText).text = updateInfo!!.changelog
                layout.findViewById<MaterialButton>(R.id.actionButton).visibility = View.GONE
            }
            FirmwareState.updating -> {
                layout.findViewById<TextView>(R.id.statusText).setText(R.string.firmwareUpdate_loading)
                layout.findViewById<ProgressBar>(R.id.progressBar).run {
                    visibility = View.VISIBLE
                    // Switched to determinate so the percentages from the device can be drawn.
                    isIndeterminate = false
                }
                layout.findViewById<TextView>(R.id.versionText).text = firmwareVersion!!.toDisplayString()
                layout.findViewById<TextView>(R.id.detailsText).text = updateInfo!!.changelog
                layout.findViewById<MaterialButton>(R.id.actionButton).visibility = View.GONE
            }
            FirmwareState.updateFinished -> {
                layout.findViewById<TextView>(R.id.statusText).text = null
                layout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                layout.findViewById<TextView>(R.id.versionText).text = null
                layout.findViewById<TextView>(R.id.detailsText).text = null
                layout.findViewById<MaterialButton>(R.id.actionButton).visibility = View.INVISIBLE
                // The success dialog is raised here, so reaching `updateFinished` through any path
                // ends on it.
                showSuccessDialog()
            }
            FirmwareState.updateFailed -> {
                layout.findViewById<TextView>(R.id.statusText).text = getString(R.string.firmwareUpdate_updateFailed, getString(R.string.icoName))
                layout.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                layout.findViewById<TextView>(R.id.transferSpeedText).text = null
                layout.findViewById<TextView>(R.id.versionText).text = null
                layout.findViewById<TextView>(R.id.detailsText).text = null
                layout.findViewById<MaterialButton>(R.id.actionButton).run {
                    visibility = View.VISIBLE
                    setText(R.string.commonInteractions_retry)
                }
            }
            null -> {}
        }
        // Stored last, so during the redraw `state` still holds the previous step.
        state = newState
    }

    /**
     * In `updateFinished` and `noUpdateAvailable` the button reads OK and leaves the screen. In
     * the checking, downloading and updating states it is hidden and clicks are ignored.
     */
    private val clickListener = View.OnClickListener {
        when(state) {
            FirmwareState.needUpdate -> startDownload()
            FirmwareState.updateFinished, FirmwareState.noUpdateAvailable -> navigateUpFromFragment(this@IcoFirmwareUpdateFragment)
            // The state here is `updateFailed`, so `retryVersionCheck` restarts from
            // `retrieveFwVersion` with a normal, non-fresh poll.
            FirmwareState.updateFailed -> retryVersionCheck()
            else -> {}
        }
    }

    companion object {
        /**
         * Uses `requireView`, so it throws if the fragment no longer has a view when the button or
         * dialog fires.
         */
        private fun navigateUpFromFragment(fragment: IcoFirmwareUpdateFragment) {
            Navigation.findNavController(fragment.requireView()).navigateUp()
        }
    }
}
