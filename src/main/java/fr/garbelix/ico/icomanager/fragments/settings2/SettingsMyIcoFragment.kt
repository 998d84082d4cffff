/*
 * Shows details of the device linked to the current pool and lets the user copy its serial number
 * and UUID. Owners can also remove the device. Each pool emission runs bindPool to fill the cards.
 * Remove opens a confirmation bottom sheet, and confirming calls the device service's
 * deleteDevice. On success the pool's device is cleared, the pool is stored in sharedViewModel,
 * and the screen pops off the back stack. For non-owners the remove button is hidden.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import app.data.AppServices
import app.util.copyToClipboard
import app.util.hide
import app.util.show
import app.state.UserPoolState
import app.rx.RxTransformers
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.Message
import fr.garbelix.ico.icomanager.widget.SettingsCard

class SettingsMyIcoFragment : SettingsHeaderBaseFragment() {

    private fun bindPool(pool: UserPoolState?) {
        val usedPool: Pool = pool?.pool ?: return
        // A pool without a device leaves every card and the remove button in their layout state.
        if (!usedPool.hasDevice()) return
        val device: Device = usedPool.device
        // bind Values
        requireView().findViewById<SettingsCard>(R.id.cardHwVersion).detail =
            valueOrPlaceholder(device.hwVersion)
        requireView().findViewById<SettingsCard>(R.id.cardSwVersion).detail =
            valueOrPlaceholder(device.swVersion.toString())
        requireView().findViewById<SettingsCard>(R.id.cardUuid).detail =
            valueOrPlaceholder(device.uuid)
        requireView().findViewById<SettingsCard>(R.id.cardSerialNumber).detail =
            valueOrPlaceholder(device.serialNumber)

        // bind copy Actions
        requireView().findViewById<SettingsCard>(R.id.cardSerialNumber).actionListener =
            object : SettingsCard.ActionListener {
                // Each listener captures the device from this binding, and every emission replaces
                // the listener.
                override fun onAction() {
                    requireContext().copyToClipboard(device.serialNumber)
                }
            }
        requireView().findViewById<SettingsCard>(R.id.cardUuid).actionListener =
            object : SettingsCard.ActionListener {
                override fun onAction() {
                    requireContext().copyToClipboard(device.uuid)
                }
            }

        // Ownership is re-checked on every emission, so the button's visibility follows the latest
        // pool.
        if (usedPool.userIsOwner) {
            val button = requireView().findViewById<MaterialButton>(R.id.btnRemoveIco)
            button.text = getString(R.string.ico_about_removeICO, getString(R.string.icoName))
            button.show()
            // The click handler captures this emission's pool, which is the one later sent for
            // removal.
            button.setOnClickListener { view -> onRemoveClicked(usedPool, view) }
        } else {
            requireView().findViewById<MaterialButton>(R.id.btnRemoveIco).hide()
        }
    }

    private fun onRemoveClicked(pool: Pool, view: View) {
        showRemoveDialog(pool)
    }

    fun showRemoveDialog(pool: Pool) {
        BottomBuilder()
            .setTitle(
                getString(
                    R.string.ico_about_removeICO_alertTitle,
                    getString(R.string.icoName)
                )
            )
            .addMessageTextItem(
                getString(
                    R.string.ico_about_removeICO_alertMessage,
                    getString(R.string.icoName)
                )
            )
            .setPositiveButton(R.string.ico_about_removeICO_alertRemoveAction) { view ->
                onRemoveConfirmed(
                    pool,
                    view
                )
            }
            .setNegativeButton(R.string.commonInteractions_cancel) { this.onCancelClicked(it) }
            .show(requireContext())
    }

    private fun onCancelClicked(view: View) {}

    private fun onRemoveConfirmed(pool: Pool, view: View): Boolean {
        // The view argument is not needed, and the pool captured at bind time is passed on.
        return removeDevice(pool)
    }

    fun removeDevice(pool: Pool): Boolean {
        // Errors pass through withFragmentErrors before the switch to the main thread and are also
        // logged. On failure the pool keeps its device.
        addDisposable(
            AppServices.getDeviceService()
                .deleteDevice(pool.device)
                .compose(RxTransformers.withFragmentErrors(this))
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(
                    { onRemoveSuccess(pool, it) },
                    AppServices::logError
                )
        )
        // This returns true right after subscribing, before the outcome is known.
        return true
    }

    private fun onRemoveSuccess(pool: Pool, message: Message) {
        unlinkDevice(pool)
    }

    fun unlinkDevice(pool: Pool) {
        // The in-memory Pool is changed directly, and that same object is stored as the new pool.
        pool.device = null
        sharedViewModel.setPool(pool, true)
        // The back stack is popped here without going through navigateBack.
        NavHostFragment.findNavController(this)
            .popBackStack()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_my_ico, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding repeats for each pool emission while the view lifecycle is active.
        poolLiveData.observe(viewLifecycleOwner) { this.bindPool(it) }
    }

    override fun getTitle(): String {
        return getString(R.string.settings_title_my_ico, getString(R.string.icoName))
    }
}
