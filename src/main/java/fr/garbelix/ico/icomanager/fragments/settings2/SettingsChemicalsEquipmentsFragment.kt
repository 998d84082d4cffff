/*
 * Shows two navigation cards for a pool, one leading to chemicals settings and one to equipment
 * settings, both passing the current poolId. The chemicals card gets a fixed summary of three
 * joined section names, set once when the view is created. The equipment card's summary is rebuilt
 * on every non-null pool emission from the pool's equipment flags.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.pool.settings.directions.ChemicalsEquipmentsDirections
import com.iwc.icare.R
import kotlinx.android.synthetic.main.fragment_settings_chemicals_equipments.*

class SettingsChemicalsEquipmentsFragment : SettingsHeaderBaseFragment() {
    override fun getTitle(): String = getString(R.string.settings_title_chemicals_and_equipment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_chemicals_equipments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settingsCardChemicals.setOnClickListener {
            navigate(
                ChemicalsEquipmentsDirections.toSettingsChemicals(poolId)
            )
        }

        settingsCardEquipments.setOnClickListener {
            navigate(
                ChemicalsEquipmentsDirections.toSettingsEquipments(poolId)
            )
        }

        // Built from string resources only, so it does not depend on the pool and is not refreshed
        // when the pool changes.
        val chemicalsSubtitle = joinStrings(
            requireContext(),
            listOf(
                R.string.poolSetup_disinfectionType,
                R.string.poolSettings_sectionMainChemicals_header,
                R.string.poolSettings_sectionAdditionalChemicals_header
            )
        )
        settingsCardChemicals.detail = chemicalsSubtitle

        poolLiveData.observe(viewLifecycleOwner, Observer { userPoolState ->
            if (userPoolState != null) {
                val pool = userPoolState.pool
                if (pool != null) {
                    // The summary lists equipment in the order of the checks: ozonator, UV, then
                    // filtration cartridge. A pool with only UV and a cartridge lists just those
                    // two.
                    val equipmentsStrings = arrayListOf<Int>()

                    if (pool.hasOzonator()) equipmentsStrings.add(R.string.poolSetup_hasOzonator)
                    if (pool.hasUvSanitizer()) equipmentsStrings.add(R.string.poolSetup_hasUv)
                    if (pool.hasFiltrationCartridge()) equipmentsStrings.add(R.string.poolSetup_hasFiltrationCartridge)

                    // When none of the flags is set, the list is empty and the joined text still
                    // goes through valueOrPlaceholder.
                    settingsCardEquipments.detail =
                        valueOrPlaceholder(joinStrings(requireContext(), equipmentsStrings))
                }
            }
        })
    }
}
