/*
 * Edits the professional contact phone number stored in the pool configuration. Each pool state
 * change shows the stored number in the phone field, formatted for the device's default country.
 * Saving writes the field text back into the configuration and calls saveConfiguration.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import app.state.UserPoolState
import app.region.FormInputUtils
import java.util.Locale

class SettingsProfessionalFragment : SettingsHeaderBaseFragment(){
        private fun onContactSaveClick(v: View) {
            // With no pool state, or no pool object in it, nothing is saved. configuration!!
            // throws if the pool has no configuration.
            val localPool = pool ?: return
            val toSave = localPool.pool ?: return
            // The field text is saved as it stands, so a number shown in formatted form is stored
            // in that form.
            toSave.configuration!!.contact_number = FormInputUtils
                .getTextOrNull(requireView().findViewById(R.id.ed_phone))
            saveConfiguration(toSave)
        }

        private fun onPoolChanged(localPoolGuy: UserPoolState?) {
            if (localPoolGuy != null) {
                val pool = localPoolGuy.pool
                if (pool != null) {
                    FormInputUtils.setTextSafe(
                        requireView().findViewById(R.id.ed_phone),
                        getContactNumberOrNull(pool)
                    )
                }
            }
        }

        override fun getTitle(): String {
            return getString(R.string.poolSettings_sectionGeneral_professional)
        }

        /**
         * Formats the number using the country of the device's default locale. If formatNumber
         * returns null, the input string is returned unchanged.
         */
        fun formatPhoneNumber(localPoolGuy: String): String {
            // formatNumber gives null for numbers it cannot format
            return PhoneNumberUtils.formatNumber(localPoolGuy, Locale.getDefault().country) ?: localPoolGuy
        }

        fun getContactNumberOrNull(pool: Pool): String? {
            // A null, empty or whitespace-only number gives null. Any other number is returned
            // formatted. configuration!! throws when the configuration is null.
            val value: String? = pool.configuration!!.contact_number
            return if (value != null && !value.isNullOrBlank()) {
                formatPhoneNumber(value)
            } else {
                null
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            return inflater.inflate(
                R.layout.fragment_settings_professional,
                container,
                false
            )
        }

        public override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)
            val button = requireView().findViewById<MaterialButton>(R.id.bt_save_location)
            button.setOnClickListener { onContactSaveClick(it) }
            poolLiveData.observe(getViewLifecycleOwner()
            ) { onPoolChanged(it) }
        }

}
