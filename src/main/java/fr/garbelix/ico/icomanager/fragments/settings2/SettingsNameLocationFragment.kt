/*
 * Edits a pool's nickname and postal address. In onViewCreated the country spinner gets its
 * adapter, the save button gets its listener, and pool state from poolLiveData then refills the
 * form on each change. The address can also be filled from the device's last known location
 * through LocationHelper, but only when a Geocoder is present. Saving first checks the nickname,
 * then copies each field into the loaded pool object and passes that object to updatePool.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import app.util.hide
import app.util.show
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import app.state.UserPoolState
import app.region.FormInputUtils
import app.region.LocationHelper
import app.pool.settings.directions.CountrySpinnerAdapter

class SettingsNameLocationFragment : SettingsHeaderBaseFragment() {
    /**
     * Assigned in onViewCreated. Both fill methods use it to turn a country name into a spinner
     * position, so neither may run before it is set; a lateinit read that early throws.
     */
    lateinit var countriesAdapter: CountrySpinnerAdapter

    private fun onSaveClick(v: View) {
        // A failed nickname check returns before any pool field is touched.
        if (!validateName()) {
            return
        }
        // With no pool state, or no pool object in it, the click does nothing.
        val localPool = pool ?: return
        val toSave = localPool.pool ?: return
        toSave.city = FormInputUtils.getTextOrNull(
            requireView().findViewById(R.id.ed_city)
        )
        toSave.name = FormInputUtils.getTextOrNull(
            requireView().findViewById(R.id.ed_nickname)
        )
        toSave.street = FormInputUtils.getTextOrNull(
            requireView().findViewById(R.id.ed_street)
        )
        // The country is stored as the text of the selected spinner item, which is the same kind
        // of name that indexOfCountry later maps back to a position.
        val spinnerValue = requireView().findViewById<AppCompatSpinner>(
            R.id.spin_country
        ).selectedItem.toString()
        toSave.country = spinnerValue
        toSave.zipcode = FormInputUtils
            .getTextOrNull(requireView().findViewById(R.id.ed_zipCode))
        updatePool(toSave)
    }

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionGeneral_name_and_location)
    }

    /**
     * Runs on every pool state change. A null state or pool leaves the fields as they are but
     * still updates the location button.
     */
    private fun onPoolLoaded(localPoolGuy: UserPoolState?) {
        if (localPoolGuy != null) {
            val pool = localPoolGuy.pool
            if (pool != null) {
                // fillFromPool fills only the address fields, so the nickname is set separately
                // just below.
                fillFromPool(pool)
                FormInputUtils.setTextSafe(
                    requireView().findViewById(R.id.ed_nickname),
                    pool.name
                )
            }
        }
        // The current-location button is only offered when a geocoder is available
        if (Geocoder.isPresent()) {
            requireView().findViewById<MaterialButton>(R.id.btnCurrentLocation).show()
            // The listener is set again on every pool update, replacing the previous one rather
            // than adding another.
            requireView().findViewById<MaterialButton>(R.id.btnCurrentLocation)
                .setOnClickListener { onCurrentLocationClick(it) }
        } else {
            requireView().findViewById<MaterialButton>(R.id.btnCurrentLocation).hide()
        }
    }

    private fun onCurrentLocationClick(v: View) {
        // The callback may deliver a null address, which fillFromAddress ignores.
        LocationHelper.findLastLocation(this) { address -> fillFromAddress(address) }
    }

    /**
     * Joins the house number and the street name with one space, skipping any part that is null or
     * empty. For example, "12" and "Main St" give "12 Main St", "Main St" alone gives "Main St",
     * and both missing give "".
     */
    fun formatStreet(address: Address): String {
        val street: String? = address.subThoroughfare
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(street)) {
            sb.append(street)
        }
        val thoroughfare: String? = address.thoroughfare
        if (!TextUtils.isEmpty(thoroughfare)) {
            if (sb.isNotEmpty()) {
                sb.append(" ")
            }
            sb.append(thoroughfare)
        }
        return sb.toString()
    }

    /**
     * Returns the result of validateNotBlank on the nickname field and passes the activity so that
     * helper can show the not-filled-in message.
     */
    fun validateName(): Boolean {
        return FormInputUtils.validateNotBlank(activity, R.string.auth_notFilledIn,
            requireView().findViewById(R.id.ed_nickname))
    }

    /**
     * A null address leaves the form unchanged. The country is chosen by passing the geocoder's
     * country name to indexOfCountry.
     */
    fun fillFromAddress(address: Address?) {
        if (address != null) {
            FormInputUtils.setTextSafe(
                requireView().findViewById<TextInputLayout>(R.id.ed_street),
                formatStreet(address)
            )
            FormInputUtils.setTextSafe(
                requireView().findViewById<TextInputLayout>(R.id.ed_zipCode),
                address.postalCode
            )
            FormInputUtils.setTextSafe(
                requireView().findViewById<TextInputLayout>(R.id.ed_city),
                address.locality
            )
            requireView().findViewById<AppCompatSpinner>(R.id.spin_country)
                .setSelection(countriesAdapter.indexOfCountry(address.countryName))
        }
    }

    /**
     * Sets city, street, zip code and country, but not the nickname.
     */
    fun fillFromPool(pool: Pool) {
        FormInputUtils.setTextSafe(
            requireView().findViewById<TextInputLayout>(R.id.ed_city),
            pool.city
        )
        FormInputUtils.setTextSafe(
            requireView().findViewById<TextInputLayout>(R.id.ed_street),
            pool.street
        )
        FormInputUtils.setTextSafe(
            requireView().findViewById<TextInputLayout>(R.id.ed_zipCode),
            pool.zipcode
        )
        requireView().findViewById<AppCompatSpinner>(R.id.spin_country)
            .setSelection(countriesAdapter.indexOfCountry(pool.country))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.fragment_settings_name_location,
            container,
            false
        )
    }

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The adapter is created before poolLiveData is observed, because the observer can fire
        // right away and onPoolLoaded then uses countriesAdapter through fillFromPool.
        countriesAdapter = CountrySpinnerAdapter(context)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_country)
            .adapter = countriesAdapter
        val button = requireView().findViewById<MaterialButton>(R.id.bt_save_location)
        button.setOnClickListener { onSaveClick(it) }
        poolLiveData.observe(getViewLifecycleOwner()
        ) { onPoolLoaded(it) }
    }
}
