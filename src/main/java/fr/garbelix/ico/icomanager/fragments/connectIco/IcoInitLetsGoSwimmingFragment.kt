/*
 * Setup step that shows the sprinkle instructions. Continue saves a new init status on the server
 * and navigates to a path chosen by device type. Non-Sigfox devices get the configure status and
 * the Wi-Fi path. Sigfox devices get startMeasureSkippedPing, which IcoInitFinishFragment later
 * turns into startedSkippedPing.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco

import android.view.View
import androidx.navigation.NavDirections
import com.iwc.icare.R
import app.data.AppServices
import app.ico.navigation.IcoInitLetsGoSwimmingDirections
import app.region.UserDeviceUtils
import app.rx.RxTransformers
import fr.garbelix.ico.icomanager.fragments.IcoInitStepBaseFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus

class IcoInitLetsGoSwimmingFragment : IcoInitStepBaseFragment() {
    val continueClickListener = View.OnClickListener { view: View? -> navigateNext(this, view) }

    override fun getTitle(): Any {
        return R.string.sprinkle_title
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        showStep(
            R.string.sprinkle_description,
            R.raw.init_sprinkle,
            0,
            R.string.commonInteractions_continue,
            continueClickListener
        )
    }

    /**
     * The server result is used to update the local device before navigating. An error is only
     * logged, so the user stays on this step and can press continue again.
     */
    fun saveDeviceAndNavigate(device: Device?, status: IcoInitStatus, nextFragment: NavDirections) {
        addDisposable(
            AppServices.getDeviceService().setInitStatus(device, status)
                .compose(RxTransformers.withFragmentErrors(this))
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ savedDevice: Device ->
                    onDeviceSaved(
                        device,
                        this,
                        nextFragment,
                        savedDevice
                    )
                }, { error: Throwable? -> AppServices.logError(error) })
        )
    }

    companion object {
        private fun navigateNext(c: IcoInitLetsGoSwimmingFragment, view: View?) {
            // Assumes the pool is loaded when the button is pressed.
            val device = c.pool!!.device
            if (!UserDeviceUtils.isSigfoxDevice(device)) {
                c.saveDeviceAndNavigate(device, IcoInitStatus.configure, IcoInitLetsGoSwimmingDirections.withPoolIdForWifi(c.poolId))
            } else {
                c.saveDeviceAndNavigate(device, IcoInitStatus.startMeasureSkippedPing, IcoInitLetsGoSwimmingDirections.withPoolId(c.poolId))
            }
        }

        private fun onDeviceSaved(device: Device?, c: IcoInitLetsGoSwimmingFragment, nextFragment: NavDirections, savedDevice: Device) {
            // The local device is updated with the saved copy before navigation, so the next step
            // reads the new status.
            device!!.update(savedDevice)
            c.navigate(nextFragment)
        }
    }
}
