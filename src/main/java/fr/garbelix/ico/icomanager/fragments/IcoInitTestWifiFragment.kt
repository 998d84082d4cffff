/*
 * Runs a Wi-Fi reachability test for the loaded pool's device over BLE during setup. On the first
 * pool load, startPingTest observes the BLE connection, reads the device's Wi-Fi SSID, starts a
 * measure and then refetches the device from the device service. The SSID read and the measure
 * share a 60-second timeout, while a one-second timer updates a countdown. Every outcome passes
 * through setState, which maps each TestState to an animation segment, status text and buttons.
 * From connectedToNetwork, continue records an init status and navigates onward; from needRetry,
 * the button restarts the test, and on the launching graph a skip dialog is also offered.
 */
package fr.garbelix.ico.icomanager.fragments

import android.view.View
import androidx.navigation.Navigation

import com.iwc.icare.R

import com.polidea.rxandroidble2.RxBleConnection

import app.data.AppServices
import app.firmware.ota.IcoCommands
import app.navigation.IcoInitTestWifiDirections
import app.rx.RxTransformers
import app.ui.PoolConnectionHelper
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus
import fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData.WifiConfig
import fr.garbelix.ico.icomanager.models.ico.wifi.Network

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.SingleSource

import kotlinx.android.synthetic.main.fragment_ico_launching_step.*

import java.util.concurrent.TimeUnit

class IcoInitTestWifiFragment : IcoInitStepBaseFragment() {

    /**
     * setState ignores a state equal to the current one, so the timer can report
     * icoTestInternetConnection every second without replaying the step.
     */
    internal enum class TestState {
        connectingIco,
        icoTestInternetConnection,
        connectedToNetwork,
        needRetry
    }

    /**
     * Kept so that a retry or a success can dispose the running test; it is also registered
     * through addDisposable.
     */
    private var pingSubscription: Disposable? = null
    /**
     * Set when the SSID is read and passed to the error handler; it stays null if the failure
     * happens before the read.
     */
    private var testedNetwork: Network? = null
    /**
     * Null means no test has run yet; onPoolLoaded uses this so a pool reload after a result
     * doesn't restart the test.
     */
    private var currentState: TestState? = null

    private val nextClickListener = View.OnClickListener { this.onPrimaryButtonClick(it) }
    private val skipClickListener = View.OnClickListener { this.showSkipTestDialog(it) }

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        if (currentState == null) {
            startPingTest()
        }
    }

    override fun getTitle(): Any = R.string.ping_title

    /**
     * doOnSubscribe shows connectingIco, and each emitted connection switches to
     * icoTestInternetConnection and runs createPingFlow. The first device that arrives goes to
     * onPingConnected, which disposes the whole chain, timer included. Any error, including the
     * timeout, goes to onPingError and needRetry.
     */
    private fun startPingTest() {
        disposeSubscription(pingSubscription)

        pingSubscription = PoolConnectionHelper.observeConnection()
                .compose(RxTransformers.observeOnMainObservable())
                .doOnSubscribe { onPingConnecting(it) }
                .doOnNext { this.onInternetTestStarted(it) }
                .flatMap { createPingFlow(it) }
                .compose(RxTransformers.observeOnMainObservable())
                .subscribe(
                        { onPingConnected(it) },
                        { onPingError(it) })
                .also { addDisposable(it) }
    }

    // the timer only drives the countdown, the device of the ping pipeline is emitted
    private fun createPingFlow(connection: RxBleConnection) =
            Observable.combineLatest(buildPingPipeline(connection),
                    createTimerObservable())
            { device, timer -> passDevice(device, timer) }

    /**
     * combineLatest emits only after both sources have emitted, so the fetched device reaches
     * onPingConnected no sooner than the first timer tick, about one second in.
     */
    private fun passDevice(device: Device, timer: Long): Device = device

    /**
     * interval emits 0, 1, 2 and so on, one per second, and never completes; it stops only when
     * the subscription is disposed or the ping pipeline fails.
     */
    private fun createTimerObservable(): Observable<Long> {
        return Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxTransformers.observeOnMainObservable())
                .doOnNext { setState(it) }
    }

    /**
     * If the pool or its device is null, the !! throws inside the flatMap in startPingTest, and
     * RxJava routes that to onPingError. The timeout covers only the SSID read and the measure
     * start, not the final device fetch.
     */
    private fun buildPingPipeline(rxBleConnection: RxBleConnection): Observable<Device> {
        val pool = pool
        val device = pool!!.device

        return IcoCommands.getWifiSsid(rxBleConnection, device!!)
                .doOnSuccess { onWifiConfigRead(it) }
                .flatMap { pingSelectedDevice(rxBleConnection, it) }
                .timeout(maximumPingDuration.toLong(), TimeUnit.SECONDS)
                .flatMap { this.readWifiConfigFlow(it) }
                .toObservable()
    }

    /**
     * The emitted Boolean only triggers the next step; readWifiConfigFlow fetches the device
     * whatever its value.
     */
    private fun pingSelectedDevice(rxBleConnection: RxBleConnection,
                                   config: WifiConfig): SingleSource<Boolean> {
        val pool = pool
        val device = pool!!.device

        return IcoCommands.startMeasure(rxBleConnection, device!!)
    }

    private fun onWifiConfigRead(config: WifiConfig) {
        testedNetwork = Network(config)
    }

    /**
     * The device fetched here is the value that onPingConnected receives and merges into the pool.
     */
    private fun readWifiConfigFlow(it: Boolean): SingleSource<Device> {
        return AppServices.getDeviceService()
                .getDevice(pool!!.device)
    }

    /**
     * Turns elapsed seconds into a countdown: tick 0 gives 60 seconds left and tick 59 gives 1.
     * The state call is a no-op after the first tick.
     */
    private fun setState(timeSpent: Long) {
        setState(TestState.icoTestInternetConnection)
        val timeLeft = maximumPingDuration - timeSpent
        setStatusText(getString(R.string.wlan_tryingToConnect,
                formatSeconds(timeLeft)))
    }

    /**
     * The %ts conversion prints seconds since the epoch of a millisecond value, and the trailing
     * "s" is literal: 45 becomes 45000 ms, which prints as "45s".
     */
    private fun formatSeconds(timeLeft: Long): String {
        return String.format("%1\$tss", timeLeft * 1000)
    }

    private fun onPingConnecting(disposable: Disposable) {
        setState(TestState.connectingIco)
    }

    private fun onInternetTestStarted(connection: RxBleConnection) {
        setState(TestState.icoTestInternetConnection)
    }

    /**
     * Disposing here also stops the countdown timer, since both run under the same subscription.
     */
    private fun onPingConnected(newDevice: Device) {
        disposeSubscription(pingSubscription)
        updateSelectedDevice(newDevice)
        setState(TestState.connectedToNetwork)
    }

    /**
     * Copies the fetched fields into the pool's device and republishes the pool to the shared view
     * model; if either pool level is null, nothing happens.
     */
    private fun updateSelectedDevice(newDevice: Device) {
        pool?.pool?.let { pool ->
            pool.device?.update(newDevice)
            sharedViewModel.setPool(pool, true)
        }
    }

    /**
     * Disposes only a non-null subscription that isn't already disposed.
     */
    private fun disposeSubscription(disposable: Disposable?) {
        var dispose = disposable
        if (dispose != null) {
            if (dispose.isDisposed) {
                dispose = null
            }

            dispose?.dispose()
        }
    }

    /**
     * The status shows the text returned by CommandResult.handleError, which receives the error,
     * testedNetwork (possibly null) and a formatted failure message naming the device.
     */
    private fun onPingError(throwable: Throwable) {
        setState(TestState.needRetry)
        setStatusText(CommandResult.handleError(context, throwable,
                testedNetwork,
                getString(R.string.wlan_failure_didNotReachServer,
                        getString(R.string.icoName))))
    }

    /**
     * Only needRetry and connectedToNetwork react; in the other states the next button is
     * INVISIBLE and disabled, because setState passes no label and no listener for them.
     */
    private fun onPrimaryButtonClick(view: View) {
        when (currentState) {
            TestState.needRetry -> startPingTest()
            TestState.connectedToNetwork -> proceedToMeasure(false)
            else -> Unit
        }
    }

    private fun navigateBack(view: View) {
        Navigation.findNavController(requireView()).navigateUp()
    }

    /**
     * OK confirms the skip, and "previous" navigates up and leaves this step.
     */
    private fun showSkipTestDialog(view: View) {
        BottomBuilder()
                .setTitleRes(R.string.wlan_skipTest_title)
                .addMessageTextItem(getString(R.string.wlan_skipTest_message,
                        getString(R.string.icoName)))
                .setPositiveButton(R.string.commonInteractions_ok) { this.confirmSkipTest(it) }
                .setNegativeButton(R.string.commonInteractions_previous) { this.navigateBack(it) }
                .showFragment(parentFragmentManager)
    }

    private fun confirmSkipTest(view: View): Boolean {
        proceedToMeasure(true)
        return true
    }

    /**
     * On the ico_launching graph, it records startMeasure, or startMeasureSkippedPing when
     * skipped, then navigates to the finish step. On any other graph, it pops back to
     * remoteControlFragment without recording a status. A null pool makes it return without doing
     * anything.
     */
    private fun proceedToMeasure(skipped: Boolean) {
        val pool = pool

        if (pool == null) return
        val navController = Navigation.findNavController(requireView())

        if (navController.graph.id == R.id.ico_launching) {
            addDisposable(AppServices.getDeviceService()
                    .setInitStatus(pool.device, if (skipped)
                        IcoInitStatus.startMeasureSkippedPing
                    else
                        IcoInitStatus.startMeasure)
                    .compose(RxTransformers.withFragmentErrors(this))
                    .compose(RxTransformers.observeOnMainSingle())
                    .subscribe({ device: Device -> onPingSuccessNavigate(device) }
                    ) { AppServices.logError(it) })
        } else {
            navController.popBackStack(R.id.remoteControlFragment, false)
        }
    }

    /**
     * Merges the device returned by setInitStatus before navigating, so the shared pool carries
     * the new init status.
     */
    private fun onPingSuccessNavigate(device: Device) {
        updateSelectedDevice(device)
        val action = IcoInitTestWifiDirections.toFinishInit(poolId)

        navigate(action)
    }

    private fun setState(state: TestState) {
        if (currentState != state) {
            currentState = state

            this.image.cancelAnimation()

            when (state) {
                TestState.connectingIco -> {
                    showStep(R.string.ping_description,
                            R.raw.init_wifi_positive,
                            0,
                            0,
                            null)

                    // Plays only the segment between the two markers; the false flag leaves out
                    // the end marker's own start frame.
                    this.image.setMinAndMaxFrame("wifi_search_start",
                            "wifi_search_end", false)
                    setStatusText(getString(R.string.bluetooth_connectingToIco,
                            getString(R.string.icoName)))
                    setAlternateButtonAction(null)
                }

                TestState.icoTestInternetConnection -> {
                    showStep(R.string.ping_description,
                            R.raw.init_wifi_positive,
                            0,
                            0,
                            null)
                    this.image.setMinAndMaxFrame("wifi_search_start",
                            "wifi_search_end", false)
                    setStatusText(getString(R.string.ping_progress))
                    setAlternateButtonAction(null)
                }

                // This is the only success path that sets a listener, so per applyStep the
                // continue button stays disabled until the connection segment has played once.
                TestState.connectedToNetwork -> {
                    showStep(R.string.ping_description,
                            R.raw.init_wifi_positive,
                            0,
                            R.string.commonInteractions_continue,
                            nextClickListener)
                    this.image.setMinAndMaxFrame("wifi_connection_start",
                            "wifi_connection_end", false)
                    setStatusText(getString(R.string.ping_success))
                    setAlternateButtonAction(null)
                }

                TestState.needRetry -> {
                    // skipping the test is only offered on the launching flow
                    val isOnLaunchingFlow = Navigation.findNavController(requireView())
                            .graph.id == R.id.ico_launching

                    showStep(R.string.ping_description,
                            R.raw.init_wifi_negative,
                            0,
                            R.string.commonInteractions_retry,
                            nextClickListener)
                    image.setMinAndMaxFrame("wifi_no_connection_start",
                            "wifi_no_connection_end", false)
                    setStatusText(getString(R.string.ping_failureDescription))
                    // On other graphs the alternate button is hidden, so the only option there is
                    // to retry.
                    setAlternateButtonAction(if (isOnLaunchingFlow)
                        skipClickListener
                    else
                        null)
                }
            }

            image.playAnimation()
        }
    }

    companion object {

        /**
         * In seconds; it serves both as the pipeline timeout and as the starting value of the
         * countdown.
         */
        private const val maximumPingDuration = 60
    }
}
