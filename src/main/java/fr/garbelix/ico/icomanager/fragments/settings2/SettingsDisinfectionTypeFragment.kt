/*
 * Lets the user pick a pool's disinfection type and save it. Each pool emission presets the picker
 * from the pool and rebinds the save button to that pool. Leaving through navigateBack shows a
 * warning dialog instead.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType
import kotlinx.android.synthetic.main.fragment_settings_disinfection_type.*

class SettingsDisinfectionTypeFragment : SettingsHeaderBaseFragment() {
    override fun getTitle(): String = getString(R.string.poolSetup_disinfection)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_disinfection_type, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        poolLiveData.observe(viewLifecycleOwner, Observer { userPoolState ->
            if (userPoolState != null) {
                val pool = userPoolState.pool
                if (pool != null) {
                    disinfectionTypePicker.setDisinfection(DisinfectionType.getFor(pool.disinfectionType))
                    // Rebound on every emission, so a click always works on the most recently
                    // emitted pool object.
                    buttonSaveDisinfection.setOnClickListener {
                        val disinfection = disinfectionTypePicker.disinfection

                        // Nothing is sent when no type is picked or the pick equals the stored
                        // value. Otherwise the pool is changed in place and passed to updatePool.
                        if (disinfection != null && disinfection.value() != pool.disinfectionType) {
                            pool.disinfectionType = disinfection.value()
                            updatePool(pool)
                        }
                    }
                }
            }
        })
    }

    // Does not call the base implementation. Back shows a dialog whose title and message warn that
    // the change may modify targets.
    override fun navigateBack() {
        showMessageDialog(
            R.string.poolSettings_changeMayModifyTargetsAlertTitle,
            R.string.poolSettings_changeMayModifyTargetsAlertMessage
        )
    }
}
