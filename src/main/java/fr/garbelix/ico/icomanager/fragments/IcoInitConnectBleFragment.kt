/*
 * Drives the setup step that connects to the iCO over Bluetooth and decides what follows the
 * firmware check. Once the pool loads, startConnection subscribes through PoolConnectionHelper.
 * Each connection goes to fetchVersionInfo, which reads the firmware version, reports it to the
 * device service and fetches the latest firmware information. That result feeds
 * showConnectedSuccess, and its continue button passes needUpdate to navigateAfterUpdateCheck.
 * That call either opens the firmware update screen or, after marking the device ready for water,
 * the before-swimming screen.
 */
package fr.garbelix.ico.icomanager.fragments

import android.text.TextUtils
import android.view.View

import com.iwc.icare.R

import com.polidea.rxandroidble2.RxBleConnection

import app.config.AppConfig
import app.ui.PoolConnectionHelper
import app.data.AppServices
import app.navigation.IcoInitConnectBleDirections
import app.rx.RxTransformers

import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus
import fr.garbelix.ico.icomanager.tools.Version

import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Connects to iCO over Bluetooth and checks whether its firmware needs an update
 */
class IcoInitConnectBleFragment : IcoInitStepBaseFragment() {
    /**
     * Holds the current connection subscription; startConnection disposes it before replacing it,
     * so a retry never leaves two connection attempts running.
     */
    var disposable: Disposable? = null

    /**
     * Greets the user by first name only when the pool has a user with a non-empty first name; a
     * null pool, a null user or an empty name falls through to the generic title built with the
     * iCO name.
     */
    override fun getTitle(): Any? {
            val pool = pool
            if (pool != null) {
                val user = pool.user
                if (user != null) {
                    val firstName = if (!TextUtils.isEmpty(user.firstName)) user.firstName else null
                    if (firstName != null) {
                        return getString(R.string.switchOn_greetings, firstName)
                    }
                }
            }
            return getString(R.string.switchOn_title, getString(R.string.icoName))
        }

    override fun getHelpAction(): View.OnClickListener = View.OnClickListener { openHelp(this) }

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        startConnection()
    }

    fun startConnection() {
        showConnectingScreen()
        disposeIfNeeded(disposable)
        // The first lambda runs on each connection and its Single result reaches the success
        // callback, while any failure goes to the error callback, which offers a retry.
        val disposable = PoolConnectionHelper.subscribeWithFragment(
            this,
            { fetchVersionInfo(it) },
            { showConnectedSuccess(it) },
            { showConnectionError(it) },
            false,
            false
        )
        this.disposable = disposable
        // Also registered with the base fragment's disposables, while the field keeps a direct
        // handle for the next retry.
        addDisposable(disposable)
    }

    /**
     * Chains three calls: read the firmware version over Bluetooth, send it to the device service,
     * then ask for the latest firmware; only the last call's DeviceUpdateInformation is emitted.
     * pool must already be loaded, as the !! throws otherwise.
     */
    fun fetchVersionInfo(rxBleConnection: RxBleConnection): Single<DeviceUpdateInformation> {
        val device = pool!!.device
        return PoolConnectionHelper.getFirmwareVersion(rxBleConnection)
            .flatMap { putFirmwareVersion(device, it) }
            .flatMap { fetchLatestFirmware(device, it) }
    }

    fun showConnectingScreen() {
        applyStep(
            description = getString(R.string.switchOn_description, getString(R.string.icoName)),
            animation = R.raw.init_sleeping,
            ico = getString(R.string.switchOn_howTo, getString(R.string.icoName))
        )
    }

    /**
     * Shows the same screen as while connecting, plus a retry button that runs startConnection
     * again; the error itself is not displayed.
     */
    fun showConnectionError(error: Throwable) {
        applyStep(
            description = getString(R.string.switchOn_description, getString(R.string.icoName)),
            animation = R.raw.init_sleeping,
            ico = getString(R.string.switchOn_howTo, getString(R.string.icoName)),
            nextButtonResource = R.string.commonInteractions_retry,
            nextButtonListener = { onRetryClicked(this) }
        )
    }

    fun showConnectedSuccess(latestSwVersionApi: DeviceUpdateInformation) {
        showStep(
            R.string.switchedOn_description,
            animation = R.raw.init_wake_up,
            nextButtonResource = R.string.commonInteractions_continue,
            nextButtonListener = { onContinueClicked(this, latestSwVersionApi) }
        )
        // Only internal builds get a skip action, and only when an update is needed; skipping
        // continues exactly as if needUpdate were false.
        if (AppConfig.isInternalBuild()
            && latestSwVersionApi.needUpdate
        ) {
            setAlternateButtonAction { onSkipUpdateClicked(this) }
        }
    }

    fun navigateAfterUpdateCheck(needUpdate: Boolean) {
        if (needUpdate) {
            navigate(
                IcoInitConnectBleDirections.toFirmwareUpdate(poolId)
            )
        } else {
            // Without an update, the device's init status is first set to prepareForWater; the
            // result is observed on the main thread before navigating, and a failure is only
            // logged, leaving the user on this screen.
            addDisposable(AppServices.getDeviceService()
                .setInitStatus(pool!!.device, IcoInitStatus.prepareForWater)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ onDeviceReady(this, it) }) { AppServices.logError(it) })
        }
    }

    companion object {
        private fun openHelp(fragment: IcoInitConnectBleFragment) {
            GarbelixWebPage.openHelpTopic(fragment.context, GarbelixWebPage.Help.StartIco)
        }

        private fun putFirmwareVersion(
            device: Device?,
            version: Version
        ): SingleSource<DeviceUpdateInformation> {
            return AppServices.getDeviceService().updateDeviceVersion(device, version)
        }

        private fun fetchLatestFirmware(
            device: Device?,
            updateApi: DeviceUpdateInformation
        ): SingleSource<DeviceUpdateInformation> {
            return AppServices.getDeviceService().getLatestFwVersion(device)
        }

        /**
         * Copies the returned device into the cached pool, requests the pool's connection from the
         * helper, then navigates; if the fragment's pool or its inner pool is null, nothing
         * happens at all.
         */
        private fun onDeviceReady(fragment: IcoInitConnectBleFragment, device: Device) {
            val userPool = fragment.pool
            if (userPool != null) {
                val pool = userPool.pool
                if (pool != null) {
                    pool.device.update(device)
                    PoolConnectionHelper.instance.getConnection(pool)
                    fragment.navigate(
                        IcoInitConnectBleDirections.toBeforeSwimming(
                            fragment.poolId
                        )
                    )
                }
            }
        }

        private fun onRetryClicked(fragment: IcoInitConnectBleFragment) {
            fragment.startConnection()
        }

        private fun onContinueClicked(
            fragment: IcoInitConnectBleFragment,
            latestSwVersionApi: DeviceUpdateInformation
        ) {
            fragment.navigateAfterUpdateCheck(latestSwVersionApi.needUpdate)
        }

        private fun onSkipUpdateClicked(fragment: IcoInitConnectBleFragment) {
            fragment.navigateAfterUpdateCheck(false)
        }
    }


}
