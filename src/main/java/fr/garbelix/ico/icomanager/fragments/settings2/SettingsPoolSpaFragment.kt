/*
 * Pool settings hub with three cards: general information, administration and winterizing.
 * Clicking a card navigates to its screen, with the current poolId passed in through the generated
 * directions. The admin and winterizing card details are fixed lists of sub-headers, set once the
 * view is created. The general card detail is rebuilt on every pool state change, and its second
 * line depends on whether a contact number is stored.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.common.base.Strings
import com.iwc.icare.R
import app.state.UserPoolState
import app.pool.settings.directions.SettingsPoolSpaDirections
import fr.garbelix.ico.icomanager.widget.SettingsCard

class SettingsPoolSpaFragment : SettingsHeaderBaseFragment() {
    /**
     * All three click handlers read poolId at click time, so each navigation uses the pool id
     * current at that moment.
     */
    private fun onGeneralInfoClick(v: View) {
        val directions = SettingsPoolSpaDirections.toSettingsGeneralInformationAction(
            poolId
        )
        navigate(directions)
    }

    private fun onAdminClick(v: View) {
        val directions = SettingsPoolSpaDirections.toSettingsAdminAction(
            poolId
        )
        navigate(directions)
    }

    private fun onWinterizingClick(v: View) {
        val directions = SettingsPoolSpaDirections.toSettingsWinterizingAction(
            poolId
        )
        navigate(directions)
    }

    /**
     * A null state or pool leaves the general card showing its previous detail.
     */
    private fun onPoolChanged(localPoolGuy: UserPoolState?) {
        if (localPoolGuy != null) {
            val pool = localPoolGuy.pool
            if (pool != null) {
                // The first line of the detail joins five section names through joinStrings.
                val title: String = joinStrings(
                    requireContext(),
                    listOf(
                        R.string.poolSettings_sectionGeneral_name,
                        R.string.poolSetup_locationHeader,
                        R.string.poolSettings_sectionGeneral_type,
                        R.string.poolSettings_sectionGeneral_volume,
                        R.string.poolSettings_sectionMaintenanceDay
                    )
                )
                // When contact_number is null or empty, the second line is placeholder, a space,
                // then the professional label; otherwise it is the label alone. configuration!!
                // throws if the pool has no configuration.
                val value: String = title + "\n" +
                        (if (Strings.isNullOrEmpty(pool.configuration!!
                                .contact_number)
                        ) placeholder + " " else "") +
                        getString(R.string.poolSettings_sectionGeneral_professional)
                requireView().findViewById<SettingsCard>(R.id.cd_general).detail = value
            }
        }
    }

    override fun getTitle(): String {
        return getString(R.string.settings_title_mypool_myspa)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.fragment_settings_pool_spa,
            container,
            false
        )
    }

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SettingsCard>(R.id.cd_general).setOnClickListener { onGeneralInfoClick(it) }
        requireView().findViewById<SettingsCard>(R.id.cd_admin).setOnClickListener { onAdminClick(it) }
        requireView().findViewById<SettingsCard>(R.id.cd_winterizing)
            .setOnClickListener { onWinterizingClick(it) }
        poolLiveData.observe(getViewLifecycleOwner()
        ) { onPoolChanged(it) }
        // These two details do not depend on pool state, so they are set once here and are not
        // refreshed by the observer.
        requireView().findViewById<SettingsCard>(R.id.cd_admin).detail = (joinStrings(
            requireContext(),
            listOf<Int>(
                R.string.poolSettings_sectionAdmin_sharedPoolWith_subHeader,
                R.string.poolSettings_sectionAdmin_deletePool_subHeader
            )))
        requireView().findViewById<SettingsCard>(R.id.cd_winterizing).detail = (joinStrings(
            requireContext(),
            listOf<Int>(
                R.string.poolSettings_sectionWinterizing_enableDisable_subHeader,
                R.string.poolSettings_sectionWinterizing_tutorial_subHeader
            )))
    }
}
