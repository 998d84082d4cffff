/*
 * Final setup step with two buttons. Both send a fast-measure command to the device, then save the
 * device's init status on the server, update the local device and move on. The settings button
 * opens the launch flow through the grandparent fragment's nav controller; the other goes back.
 * goToSettings carries the chosen button across the two asynchronous calls. A failure in either
 * call goes to handleError.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import app.data.AppServices
import app.ui.PoolConnectionHelper
import app.firmware.ota.IcoCommands
import app.ico.navigation.IcoLaunchingDirections
import app.rx.RxTransformers
import app.util.navigateIfActionExists
import fr.garbelix.ico.icomanager.fragments.IcoInitStepBaseFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus

class IcoInitFinishFragment : IcoInitStepBaseFragment() {
    var goToSettings = false
    /**
     * Status to save: startedSkippedPing when the device is at startMeasureSkippedPing, otherwise
     * started, which is also the value when the pool or device is missing.
     */
    val initialStatus: IcoInitStatus
        get() = run {
            val userPool = pool ?: return@run IcoInitStatus.started
            val device = userPool.device ?: return@run IcoInitStatus.started
            if (device.initStatus === IcoInitStatus.startMeasureSkippedPing) IcoInitStatus.startedSkippedPing else IcoInitStatus.started
        }

    fun sendFinishRequest(goSettings: Boolean) {
        goToSettings = goSettings
        // addDisposable ties the command to the fragment. updateDeviceStatus saves the status
        // whatever the sent flag's value is, and that flag is not used further.
        addDisposable(
            PoolConnectionHelper.subscribeWithFragment(this, IcoCommands::fastMeasure,
                { isSentToDevice: Boolean? -> updateDeviceStatus(isSentToDevice) },
                { e: Throwable? -> onSaveFailed(this, e) }, false, false)
        )
    }

    fun onDeviceUpdated(newDevice: Device) {
        // The result is ignored if the fragment's pool or its inner pool is null, and then no
        // navigation happens.
        val userPool = pool ?: return
        val pool = userPool.pool
        if (pool != null) {
            // The device is updated in place before selectPool, so observers of the selected pool
            // see the new init status.
            pool.device!!.update(newDevice)
            sharedViewModel.selectPool(pool)
            if (goToSettings) {
                // The settings flow is navigated two fragment levels up; with no grandparent,
                // nothing navigates.
                val hostFragment = parentFragment?.parentFragment
                if (hostFragment != null) {
                    NavHostFragment.findNavController(hostFragment).navigateIfActionExists(IcoLaunchingDirections.withPoolId(poolId))
                }
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    fun updateDeviceStatus(isSentToDevice: Boolean?) {
        addDisposable(
            AppServices.getDeviceService().setInitStatus(pool!!.device, initialStatus)
                .compose(RxTransformers.withFragmentErrors(this))
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ newDevice: Device -> onDeviceUpdated(newDevice) }) { e: Throwable? ->
                    onUpdateFailed(
                        this,
                        e
                    )
                }
        )
    }

    fun handleError() {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ico_init_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.noSettingsButton).setOnClickListener {
            onNoSettingsClicked(this, it)
        }
        requireView().findViewById<MaterialButton>(R.id.settingsButton).setOnClickListener {
            onSettingsClicked(this, it)
        }
    }

    companion object {
        private fun onUpdateFailed(c: IcoInitFinishFragment, e: Throwable?) {
            c.handleError()
        }

        private fun onSettingsClicked(c: IcoInitFinishFragment, view: View?) {
            c.sendFinishRequest(true)
        }

        private fun onNoSettingsClicked(c: IcoInitFinishFragment, view: View?) {
            c.sendFinishRequest(false)
        }

        private fun onSaveFailed(c: IcoInitFinishFragment, e: Throwable?) {
            c.handleError()
        }
    }
}
