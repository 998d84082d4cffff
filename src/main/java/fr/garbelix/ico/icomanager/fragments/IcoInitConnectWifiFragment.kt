/*
 * Runs the setup step in which the iCO scans for Wi-Fi networks over Bluetooth and receives the
 * chosen network's settings. Once the pool loads, startScan subscribes to the helper's connection
 * stream; each connection gets setNoMeasure followed by a scan, and the list fills the adapter. A
 * selected network goes through onNetworkSelected to the manual screen, a weak-signal warning or
 * the password dialog. The entered password leads to sendNetworkConfig, which stops the scan,
 * sends the configuration and moves to the Wi-Fi test on success. Each UI phase is a WifiState
 * applied and recorded by showState, and the companion functions only forward callbacks to the
 * fragment.
 */
package fr.garbelix.ico.icomanager.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.iwc.icare.R

import com.polidea.rxandroidble2.RxBleConnection

import app.ui.PoolConnectionHelper
import app.firmware.ota.IcoCommands
import app.navigation.IcoInitConnectWifiDirections
import app.navigation.NetworkListAdapter
import app.net.response.ResponseReader.ResponseListener
import app.rx.RxTransformers

import fr.garbelix.ico.icomanager.dialogs.WifiPasswordDialog
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult
import fr.garbelix.ico.icomanager.models.ico.wifi.Network
import fr.garbelix.ico.icomanager.models.ico.wifi.NetworkList

import io.reactivex.disposables.Disposable
import io.reactivex.SingleSource

import kotlinx.android.synthetic.main.fragment_ico_launching_step.*

import java.util.concurrent.TimeUnit

class IcoInitConnectWifiFragment : IcoInitStepBaseFragment() {
    /**
     * The adapter for Wi-Fi networks
     */
    var wifiAdapter: NetworkListAdapter? = null
    /**
     * Subscription for sending the network configuration, kept apart from scanDisposable so each
     * can be cancelled on its own.
     */
    var connectDisposable: Disposable? = null
    private var scanDisposable: Disposable? = null
    var passwordDialog: WifiPasswordDialog? = null
    /**
     * Last state applied by showState; null means no scan has started for the current view, which
     * is what onPoolLoaded checks.
     */
    var state: WifiState? = null
    override fun getTitle(): Any
        = R.string.wlan_title

    /**
     * Cleared before the super call so that, for this view, the next onPoolLoaded builds the
     * adapter and starts a fresh scan instead of keeping the earlier state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        state = null
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        // The adapter is created only here and the rest of the fragment dereferences it with !!,
        // so startScan and showState assume this branch has already run.
        if (state == null) {
            wifiAdapter = NetworkListAdapter(context) { selected: Network -> onNetworkChosen(this, selected) }
            startScan()
        }
    }

    /**
     * First picks the visuals: the negative animation and an emptied list only for needRetry,
     * otherwise the search animation, with the network hint passed only for wifiList and 0 for
     * other states. Then it sets the status text and buttons for the specific state, and records
     * the new state last.
     */
    fun showState(newState: WifiState) {
        image.cancelAnimation()
        if (newState == WifiState.needRetry) {
            showStep(
                R.string.wlan_description,
                animation = R.raw.init_wifi_negative,
                ico = R.string.wlan_whereIsMyNetwork,
                nextButtonResource = R.string.commonInteractions_retry,
                nextButtonListener = {
                    onScanRetryClicked(this)
                }
            )
            image.setMinAndMaxFrame(
                "wifi_no_connection_start",
                "wifi_no_connection_end",
                true
            )
            wifiAdapter!!.networks = null
        } else {
            showStep(
                R.string.wlan_description,
                animation = R.raw.init_wifi_positive,
                ico = if (newState == WifiState.wifiList) R.string.wlan_whereIsMyNetwork else 0
            )
            image.setMinAndMaxFrame(
                "wifi_search_start",
                "wifi_search_end",
                false
            )
        }
        image.playAnimation()
        when (newState) {
            WifiState.connectingIco -> {
                setStatusText(getString(R.string.bluetooth_connectingToIco, getString(R.string.icoName)))
            }
            WifiState.searchingNetwork -> setStatusResource(R.string.wlan_lookingForNetwork)
            WifiState.retrievingNetworkList -> setStatusResource(R.string.wlan_retrievingList)
            WifiState.wifiList -> {
                // The retry buttons on the list and on the manual option both restart the whole
                // scan rather than reusing the current list.
                setNextButton(R.string.commonInteractions_retry) { v2: View -> onListRetryClicked(this) }
                setStatusText(null)
            }
            WifiState.sendingNetworkConf -> {
                // The list is emptied while the configuration is sent, so the old entries are no
                // longer offered for selection.
                wifiAdapter!!.networks = null
                setStatusResource(R.string.wlan_sendingSettings)
            }
            WifiState.addManualOption -> {
                setNextButton(R.string.commonInteractions_retry) { v2: View -> onManualRetryClicked(this) }
                wifiAdapter!!.updateNetworks(null, true)
            }
            WifiState.needRetry -> setStatusText(null)
            else -> {}
        }
        state = newState
    }

    /**
     * Opens the password entry dialog for a network.
     *
     * @param wifiNetwork The chosen network
     */
    fun showPasswordDialog(wifiNetwork: Network) {
        // A single dialog instance is reused and shown again only when its dialog is absent or
        // hidden, so repeated taps don't stack dialogs; the callback asserts the returned network
        // is non-null.
        if (passwordDialog == null) {
            passwordDialog = WifiPasswordDialog()
        }
        if (passwordDialog!!.dialog == null
            || !passwordDialog!!.dialog!!.isShowing
        ) {
            passwordDialog!!.showForNetwork(
                parentFragmentManager, wifiNetwork
            ) { network: Network? -> onPasswordEntered(this, network!!) }
        }
    }

    /**
     * Continue still leads to the password dialog for the same network, while Help opens the Wi-Fi
     * extension help topic without closing this step.
     */
    fun showWeakSignalDialog(d: Network) {
        showDialog { alertBuilder: AlertDialog.Builder ->
            alertBuilder
                .setTitle(R.string.wlan_password_weakRSSI_alertTitle)
                .setMessage(
                    getString(
                        R.string.wlan_password_weakRSSI_alertDescription,
                        getString(R.string.icoName)
                    )
                )
                .setPositiveButton(R.string.commonInteractions_continue) { di: DialogInterface?, i: Int ->
                    showPasswordDialogFor(
                        this,
                        d
                    )
                }
                .setNeutralButton(R.string.commonInteractions_help) { di: DialogInterface?, i: Int ->
                    GarbelixWebPage.openHelpTopic(
                        context,
                        GarbelixWebPage.Help.WifiExtend
                    )
                }
        }
    }

    override fun getHelpAction(): View.OnClickListener = helpListener

    fun onNetworkSelected(network: Network) {
        // Identity check against the Network.other entry, which sends the user to manual entry.
        // Other networks compare their RSSI with Network.MIN_RSSI: if the minimum were -80, a
        // network at -85 shows the warning first, while one at -70 goes straight to the password
        // dialog.
        if (network === Network.other) {
            navigate(
                IcoInitConnectWifiDirections.toWifiManual(poolId)
            )
        } else if (network.rssi.toInt() < Network.MIN_RSSI.toInt()) {
            showWeakSignalDialog(network)
        } else {
            showPasswordDialog(network)
        }
    }

    fun startScan() {
        showStep(
            R.string.wlan_description,
            animation = R.raw.init_wifi_positive,
            ico = R.string.wlan_whereIsMyNetwork,
            nextButtonResource = R.string.commonInteractions_continue
        )
        image.cancelAnimation()
        image.setMinAndMaxFrame(
            "wifi_search_start",
            "wifi_search_end",
            false
        )
        image.playAnimation()
        setListAdapter(wifiAdapter)
        wifiAdapter!!.networks = null
        // Any previous scan is disposed before the new one starts, so retries never run in
        // parallel.
        scanDisposable?.dispose()
        // Each connection emitted by the helper triggers setNoMeasure and then a scan. Subscribing
        // first shows connectingIco, results arrive on the main thread, and any error, timeouts
        // included, ends the stream and shows the manual option.
        val disposable = PoolConnectionHelper.observeConnection()
            .flatMapSingle { scanWhenBluetoothReady(this, it) }
            .compose(RxTransformers.observeOnMainObservable())
            .doOnSubscribe { onConnecting(this, it) }
            .subscribe({ onNetworkListReceived(this, it) }, { onScanFailed(this, it) })
        scanDisposable = disposable
        addDisposable(disposable)
    }

    /**
     * Progress callbacks from the scan command: a cancel shows searchingNetwork and a retry shows
     * retrievingNetworkList, while the final list or error arrives through the scan's Single
     * instead.
     */
    val scanListener: ResponseListener = object : ResponseListener {
        override fun onCancel() {
            setStateFromListener(this@IcoInitConnectWifiFragment, WifiState.searchingNetwork)
        }

        override fun onSuccess() {
        }

        override fun onError() {
        }

        override fun onRetry() {
            setStateFromListener(this@IcoInitConnectWifiFragment, WifiState.retrievingNetworkList)
        }
    }

    val helpListener: View.OnClickListener = View.OnClickListener { openWifiHelp(this) }

    /**
     * The status text comes from CommandResult.handleError, with the could-not-reach-iCO message
     * as fallback, and the exception is also reported to Crashlytics.
     */
    fun showScanError(throwable: Throwable) {
        showState(WifiState.addManualOption)
        setStatusText(CommandResult.handleError(
            context, throwable, null,
            requireContext().getString(
                R.string.commonInteractions_connectivity_couldNotReachICO,
                requireContext().getString(R.string.icoName)
            )
        ))
        Firebase.crashlytics.recordException(throwable)
    }

    fun showNetworkList(networkList: NetworkList) {
        wifiAdapter!!.updateNetworks(networkList, true)
        scrollListToTop()
        showState(WifiState.wifiList)
    }

    /**
     * Disposes the scan subscription first so a late scan result cannot overwrite the sending
     * state, then cancels any configuration attempt still running.
     */
    fun sendNetworkConfig(wifiNetwork: Network) {
        showState(WifiState.sendingNetworkConf)
        scanDisposable?.dispose()
        if (connectDisposable != null && !connectDisposable!!.isDisposed) {
            connectDisposable!!.dispose()
        }
        // Sends the configuration on each emitted connection through
        // RxTransformers.withFragmentErrors; an error shows needRetry with a message that
        // handleError receives together with the chosen network.
        val disposable = PoolConnectionHelper.observeConnection()
            .flatMapSingle { sendConfig(wifiNetwork, this, it) }
            .compose(RxTransformers.observeOnMainObservable())
            .subscribe({ onConfigSent(this, it) }, { onConfigFailed(this, wifiNetwork, it) })
        connectDisposable = disposable
        addDisposable(disposable)
    }

    fun showConnectError(throwable: Throwable, wifiNetwork: Network) {
        showState(WifiState.needRetry)
        setStatusText(CommandResult.handleError(
            context, throwable, wifiNetwork,
            getString(R.string.wlan_failure_didNotReachServer, getString(R.string.icoName))
        ))
    }

    /**
     * The configuration subscription is disposed after the first result so later connection
     * emissions don't send it again; navigation to the Wi-Fi test happens only when the result has
     * no error.
     */
    fun onConfigResult(commandResult: CommandResult) {
        if (connectDisposable != null) {
            connectDisposable!!.dispose()
        }
        if (!commandResult.hasError()) {
            navigate(
                IcoInitConnectWifiDirections.toTestWifi(poolId)
            )
        }
    }

    /**
     * UI phases applied by showState; searchingNetwork and retrievingNetworkList are reached only
     * through scanListener, and connectingIco only when the scan subscription starts.
     */
    enum class WifiState {
        connectingIco, searchingNetwork, retrievingNetworkList, wifiList, sendingNetworkConf, needRetry, addManualOption
    }

    /**
     * Forwarders used by listeners and subscriptions; each takes the fragment explicitly and calls
     * exactly one of its methods.
     */
    companion object {
        private fun openWifiHelp(fragment: IcoInitConnectWifiFragment) {
            GarbelixWebPage.openHelpTopic(fragment.context, GarbelixWebPage.Help.ConfigureWifi)
        }

        private fun setStateFromListener(fragment: IcoInitConnectWifiFragment, state: WifiState) {
            fragment.showState(state)
        }

        private fun onNetworkChosen(fragment: IcoInitConnectWifiFragment, selected: Network) {
            fragment.onNetworkSelected(selected)
        }

        private fun showPasswordDialogFor(fragment: IcoInitConnectWifiFragment, d: Network) {
            fragment.showPasswordDialog(d)
        }

        private fun onScanRetryClicked(fragment: IcoInitConnectWifiFragment) {
            fragment.startScan()
        }

        private fun onListRetryClicked(fragment: IcoInitConnectWifiFragment) {
            fragment.startScan()
        }

        private fun onManualRetryClicked(fragment: IcoInitConnectWifiFragment) {
            fragment.startScan()
        }

        private fun onPasswordEntered(
            fragment: IcoInitConnectWifiFragment,
            network: Network
        ) {
            fragment.sendNetworkConfig(network)
        }

        /**
         * Scanning starts only after setNoMeasure succeeds on the same connection; a failure there
         * skips the scan and reaches onScanFailed.
         */
        private fun scanWhenBluetoothReady(
            fragment: IcoInitConnectWifiFragment,
            rxBleConnection: RxBleConnection
        ): SingleSource<NetworkList> {
            return IcoCommands.setNoMeasure(rxBleConnection).flatMap {
                scanNetworks(
                    rxBleConnection,
                    fragment,
                    it
                )
            }
        }

        // The Wi-Fi scan is abandoned after one minute
        private fun scanNetworks(
            rxBleConnection: RxBleConnection,
            fragment: IcoInitConnectWifiFragment,
            it: Boolean
        ): SingleSource<NetworkList> {
            // On timeout the Single fails with a TimeoutException, which reaches showScanError
            // like any other scan failure. The pool and its device must be non-null here; a null
            // throws inside the stream and is also routed to onScanFailed.
            return IcoCommands.scanWifi(
                rxBleConnection,
                fragment.scanListener,
                fragment.pool!!.device!!
            ).timeout(1L, TimeUnit.MINUTES)
        }

        private fun onConnecting(fragment: IcoInitConnectWifiFragment, c: Disposable) {
            fragment.showState(WifiState.connectingIco)
        }

        private fun onNetworkListReceived(
            fragment: IcoInitConnectWifiFragment,
            list: NetworkList
        ) {
            fragment.showNetworkList(list)
        }

        private fun onScanFailed(fragment: IcoInitConnectWifiFragment, e: Throwable) {
            fragment.showScanError(e)
        }

        private fun sendConfig(
            network: Network,
            fragment: IcoInitConnectWifiFragment,
            rxBleConnection: RxBleConnection
        ): SingleSource<CommandResult> {
            // A null pool or device throws inside flatMapSingle, which ends the stream with an
            // error that reaches onConfigFailed and the needRetry screen.
            val device = fragment.pool!!.device!!
            return IcoCommands.sendWifiConfig(rxBleConnection, network, device)
                .compose(RxTransformers.withFragmentErrors(fragment))
        }

        private fun onConfigSent(fragment: IcoInitConnectWifiFragment, commandResult: CommandResult) {
            fragment.onConfigResult(commandResult)
        }

        private fun onConfigFailed(
            fragment: IcoInitConnectWifiFragment,
            network: Network,
            e: Throwable
        ) {
            fragment.showConnectError(e, network)
        }
    }
}
