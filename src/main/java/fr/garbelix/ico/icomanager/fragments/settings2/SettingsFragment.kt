/*
 * Shows the top-level settings menu. Three cards always lead to the pool/spa,
 * chemicals-and-equipments and threshold screens, and a fourth card for the device appears only
 * when the pool has one. Each card click calls navigate with a SettingsDirections action. Every
 * poolLiveData update runs renderCards, which decides whether the device card is shown.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iwc.icare.R
import app.util.hide
import app.util.show
import app.state.UserPoolState
import app.pool.settings.directions.SettingsDirections
import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment : SettingsHeaderBaseFragment() {
    override fun getTitle(): String =
        getString(R.string.settings_title)

    override fun getNavIcon(): NavIcon =
        NavIcon.CLOSE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each card gets hasAction = false and opens its screen through a plain click listener.
        poolCard.hasAction = false
        equipmentsCard.hasAction = false
        thresholdCard.hasAction = false
        poolCard.setOnClickListener { openPoolSpa(it) }
        equipmentsCard.setOnClickListener { openChemicalsEquipments(it) }
        thresholdCard.setOnClickListener { openThreshold(it) }

        poolLiveData.observe(viewLifecycleOwner) {
            renderCards(it)
        }
    }

    private fun renderCards(userPool: UserPoolState?) {
        // Without a loaded pool, the device card keeps whatever visibility it already has.
        val pool = userPool?.pool ?: return

        // The card's flag, title and click listener are set again on every update, so repeated
        // updates just overwrite them.
        if (pool.hasDevice()) {
            cardViewMyIco.show()
            cardViewMyIco.hasAction = false
            cardViewMyIco.title = getString(R.string.settings_title_my_ico, getString(R.string.icoName))
            cardViewMyIco.setOnClickListener { openMyIco(it) }
        } else {
            cardViewMyIco.hide()
        }
    }

    private fun openThreshold(view: View) {
        // Every destination receives the pool id from poolId, so the next screen edits the
        // same pool.
        navigate(SettingsDirections.toSettingsThreshold(poolId))
    }

    private fun openChemicalsEquipments(view: View) {
        navigate(SettingsDirections.toSettingsChemicalsEquipments(poolId))
    }

    private fun openPoolSpa(view: View) {
        navigate(SettingsDirections.toSettingsPoolSpa(poolId))
    }

    // This is reached only through cardViewMyIco, which renderCards shows only when hasDevice() is
    // true.
    private fun openMyIco(view: View) {
        navigate(SettingsDirections.toSettingsMyIco(poolId))
    }
}
