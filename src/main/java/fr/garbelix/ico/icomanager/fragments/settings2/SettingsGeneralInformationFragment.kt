/*
 * Shows the pool's general details (name, type, volume, maintenance day and professional contact)
 * as card detail texts, and opens an edit screen for each card. onViewCreated wires every card to
 * its navigation method, then observes poolLiveData, and each update runs renderPool. Each value
 * goes through valueOrPlaceholder before it is shown. The professional card gets a dial action
 * only when a contact number is set.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.state.UserPoolState
import app.region.DateFormats
import app.pool.settings.directions.SettingsGeneralInformationDirections
import app.pool.units.Measurement
import app.pool.units.VolumeUnit2
import fr.garbelix.ico.icomanager.widget.SettingsCard
import kotlinx.android.synthetic.main.fragment_settings_general_information.*

class SettingsGeneralInformationFragment : SettingsHeaderBaseFragment() {
    override fun getTitle(): String =
        getString(R.string.poolSettings_sectionGeneral_header)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_general_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nameLocationCard.setOnClickListener { openNameLocation(it) }
        typeCard.setOnClickListener { openType(it) }
        volumeCard.setOnClickListener { openVolume(it) }
        maintenanceDayCard.setOnClickListener { openMaintenanceDay(it) }
        professionalCard.setOnClickListener { openProfessional(it) }

        poolLiveData.observe(viewLifecycleOwner) {
            renderPool(it)
        }
    }

    private fun renderPool(userPool: UserPoolState?) {
        // A null state or a null pool leaves all card details unchanged.
        val pool = userPool?.pool ?: return
        nameLocationCard.detail = valueOrPlaceholder(pool.name)
        // formatVolume reads the fragment's pool property, not the userPool argument passed to
        // this method.
        volumeCard.detail = valueOrPlaceholder(formatVolume())
        typeCard.detail = valueOrPlaceholder(requireContext().getString(pool.type.getName()))
        maintenanceDayCard.detail =
            valueOrPlaceholder(DateFormats.DayNames.getForLocale().getDayName(pool.configuration.maintenanceDay))

        val contactNumber = pool.configuration.contact_number
        professionalCard.detail = valueOrPlaceholder(contactNumber)
        // TextUtils.isEmpty is true for both null and "", so a missing number takes the else
        // branch. The dial action is wired only to a non-empty number.
        if (!TextUtils.isEmpty(contactNumber)) {
            professionalCard.hasAction = true
            professionalCard.actionListener = object : SettingsCard.ActionListener {
                override fun onAction(){
                    dial(contactNumber)
                }
            }
        } else {
            professionalCard.hasAction = false
            professionalCard.showImage = false
        }
    }

    // Returns null when there is no state, no pool, or a volume of exactly 0.0, so the volume card
    // gets valueOrPlaceholder's placeholder. Any other volume is converted to the user's unit and
    // formatted with its label.
    private fun formatVolume(): String? {
        val userWithPool = pool ?: return null
        val pool = userWithPool.pool ?: return null
        return if (pool.volume != 0.0) {
            buildVolumeValue(userWithPool.user, pool.volume).formatWithLabel()
        } else null
    }

    private fun buildVolumeValue(
        user: User,
        volume: Double
    ): Measurement<VolumeUnit2> {
        // The stored volume is taken as being in the default unit of the user's volume unit, then
        // converted to the unit the user picked.
        val unit = user.units.volume
        return Measurement(volume, unit.default).convertTo(unit)
    }

    private fun openNameLocation(view: View) {
        navigate(
            SettingsGeneralInformationDirections.toSettingsNameLocationAction(
                poolId
            )
        )
    }

    private fun openType(view: View) {
        navigate(SettingsGeneralInformationDirections.toSettingsTypeAction(poolId))
    }

    private fun openVolume(view: View) {
        navigate(
            SettingsGeneralInformationDirections.toSettingsVolumeAction(
                poolId
            )
        )
    }

    private fun openMaintenanceDay(view: View) {
        navigate(
            SettingsGeneralInformationDirections.toSettingsMaintenanceDayAction(
                poolId
            )
        )
    }

    private fun openProfessional(view: View) {
        navigate(SettingsGeneralInformationDirections.toSettingsProfessionalAction(
                poolId
            )
        )
    }

    /**
     * Opens the phone dialer with the given number.
     *
     * @param contactNumber number to dial
     */
    private fun dial(contactNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The number goes into the tel: URI as it is, with no encoding. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call.
        intent.data = Uri.parse("tel:$contactNumber")
        startActivity(intent)
    }
}
