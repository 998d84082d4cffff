/*
 * Lets the user switch pool equipment (UV sanitizer, ozonator, filtration cartridge) on or off,
 * and keeps the three switches in step with the observed pool. All three switches share
 * switchListener, which sends each change to handleSwitchChange. UV and ozonator changes wait for
 * a confirmation dialog, while the cartridge change is applied at once. Each applied change
 * toggles the pool model and passes it to updatePool, and each poolLiveData update sets the
 * switches again through renderPool.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.iwc.icare.R
import app.util.setCheckedSilently
import app.state.UserPoolState
import kotlinx.android.synthetic.main.fragment_settings_equipments.*

class SettingsEquipmentsFragment : SettingsHeaderBaseFragment() {

    override fun getTitle(): String =
        getString(R.string.poolSettings_sectionEquipment_header)

    // Shared by all three switches, and also passed to setCheckedSilently whenever the code itself
    // sets a switch.
    var switchListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            handleSwitchChange(
                buttonView,
                isChecked
            )
        }

    // With no loaded pool there is nothing to change, so the switch is put back. A switch id that
    // matches none of the three branches does nothing.
    private fun handleSwitchChange(buttonView: CompoundButton, isChecked: Boolean) {
        val pool = pool?.pool
        when {
            pool == null -> applySwitchState(buttonView, isChecked)
            // For UV and ozonator, the toggle and updatePool run only from the dialog's Continue
            // button, and Cancel puts the switch back.
            buttonView.id == R.id.switchUV -> {
                showConfirmDialog(buttonView, isChecked) {
                    pool.toggleUvSanitizer()
                    updatePool(pool)
                }
            }
            buttonView.id == R.id.switchOzonator -> {
                showConfirmDialog(buttonView, isChecked) {
                    pool.toggleOzonator()
                    updatePool(pool)
                }
            }
            // The cartridge change needs no confirmation and is saved as soon as the switch moves.
            buttonView.id == R.id.switchFiltrationCartridge -> {
                pool.toggleFiltrationCartridge()
                updatePool(pool)
            }
        }
    }

    private fun showConfirmDialog(
        buttonView: CompoundButton,
        isChecked: Boolean,
        onConfirmed: () -> Unit
    ) {
        showDialog {
            it.setTitle(getString(R.string.poolSettings_changeMayModifyTargetsAlertTitle))
                .setMessage(R.string.poolSettings_changeMayModifyTargetsAlertMessage)
                .setPositiveButton(
                    R.string.commonInteractions_continue
                ) { _, _ -> onConfirmed() }
                .setNegativeButton(
                    R.string.commonInteractions_cancel
                ) { _, _ -> applySwitchState(buttonView, isChecked) }
        }
    }

    // Reverts a user change by setting the switch to the opposite of isChecked. For example, a
    // switch just turned on (true) is set back to off.
    private fun applySwitchState(buttonView: CompoundButton, isChecked: Boolean) {
        buttonView.setCheckedSilently(!isChecked, switchListener)
    }

    // A null state or a null pool leaves the switches as they are. Otherwise each switch shows the
    // pool's matching has* flag.
    private fun renderPool(userPool: UserPoolState?) {
        userPool?.pool?.let {
            switchUV.setCheckedSilently(it.hasUvSanitizer(), switchListener)
            switchOzonator.setCheckedSilently(it.hasOzonator(), switchListener)
            switchFiltrationCartridge.setCheckedSilently(
                it.hasFiltrationCartridge(),
                switchListener
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_equipments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached before observation starts, so user taps and renders both go
        // through the same switchListener.
        switchUV.setOnCheckedChangeListener(switchListener)
        switchOzonator.setOnCheckedChangeListener(switchListener)
        switchFiltrationCartridge.setOnCheckedChangeListener(switchListener)
        poolLiveData.observe(viewLifecycleOwner) {
            renderPool(it)
        }
    }

    fun onHeaderAction() {
        // Does nothing on this screen.
    }
}
