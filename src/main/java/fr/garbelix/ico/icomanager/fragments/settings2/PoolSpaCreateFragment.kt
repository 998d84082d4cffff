/*
 * Collects a new pool's name, address, volume, type, country and disinfection type, and can
 * prefill the address from a geocoded last known location. On save, isFormValid gates the flow.
 * The form values are then copied into the pool object held by the current pool state, and the
 * volume is parsed and converted with the user's volume unit. savePool sends that pool to the pool
 * service. On success, the created pool is added to the shared view model, stored as the selected
 * pool, and navigation moves to the coverflow. The pool type spinner and the volume unit label are
 * filled from the observed pool state, so the save handler relies on that state having arrived.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import java.text.ParsePosition
import androidx.appcompat.widget.AppCompatSpinner
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import app.util.configureInputType
import app.util.hide
import app.util.navigateIfActionExists
import app.util.show
import app.pool.settings.directions.CountrySpinnerAdapter
import app.pool.settings.directions.PoolSpaCreateDirections
import app.prefs.PreferenceStore
import app.rx.RxTransformers
import app.pool.units.Measurement
import app.region.FormInputUtils
import app.region.LocationHelper
import app.data.AppServices
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolType
import fr.garbelix.ico.icomanager.widget.disinfectionTypePicker.DisinfectionTypePicker

class PoolSpaCreateFragment : SettingsHeaderBaseFragment(), SnackbarHelper.SnackbarHost, SnackbarHelper.SnackbarShownListener {

    /**
     * Created in onViewCreated; fillAddressFields uses it to turn a geocoded country name into a
     * spinner index, so the location lookup must not complete before the view exists.
     */
    lateinit var countriesAdapter: CountrySpinnerAdapter

    override fun getNavIcon(): SettingsHeaderBaseFragment.NavIcon {
        return SettingsHeaderBaseFragment.NavIcon.CLOSE
    }

    override fun getTitle(): String {
        return getString(R.string.createNewPoolSpa)
    }

    /**
     * Joins house number and street name with one space and skips an empty part; for example, "12"
     * and "Main St" give "12 Main St", a missing number gives "Main St", and both missing give an
     * empty string.
     */
    fun buildStreet(address: Address): String {
        val street = StringBuilder()
        // house number
        val subThoroughfare = address.subThoroughfare
        if (!TextUtils.isEmpty(subThoroughfare)) {
            street.append(subThoroughfare)
        }

        // street
        val thoroughfare = address.thoroughfare
        if (!TextUtils.isEmpty(thoroughfare)) {
            // The space is added only after a house number, so a street without a number has no
            // leading space.
            if (street.isNotEmpty())
                street.append(" ")
            street.append(thoroughfare)
        }
        return street.toString()
    }

    fun savePool(pool: Pool) {
        // Results are switched to the main thread before the view model and navigation are
        // touched, and the subscription is tied to the fragment through addDisposable.
        addDisposable(
            AppServices.getPoolService().createPool(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(RxTransformers.withFragmentLoadingErrors(this, false, true))
                .subscribe(
                    { createdPool ->
                        val viewModel = sharedViewModel
                        viewModel.addPool(createdPool)
                        // Marks the newly created pool as the selected one by its server id.
                        PreferenceStore.setSelectedPoolId(createdPool.id.toInt())
                        // The nav controller is looked up from the parent fragment, not from this
                        // fragment.
                        val navController = NavHostFragment.findNavController(requireParentFragment())
                        navController.navigateIfActionExists(PoolSpaCreateDirections.actionToCoverflow())
                    },
                    AppServices::logError
                )
        )
    }

    /**
     * Only checks presence: each text field must be non-empty, both spinners must have a
     * selection, and a disinfection type must be picked. A volume that is not a number still
     * passes here and is handled at parse time.
     */
    fun isFormValid(): Boolean {
        val nameValid = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutName)).isNotEmpty()
        val streetValid = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutStreet)).isNotEmpty()
        val cityValid = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutCity)).isNotEmpty()
        val zipValid = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutZipCode)).isNotEmpty()
        val volumeValid = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutVolume)).isNotEmpty()
        // selectedItemPosition is -1 when nothing is selected, for example while the adapter is
        // empty.
        val typeValid = requireView().findViewById<AppCompatSpinner>(R.id.spinnerPoolType).selectedItemPosition >= 0
        val countryValid = requireView().findViewById<AppCompatSpinner>(R.id.spinnerCountry).selectedItemPosition >= 0
        val disinfectionValid = requireView().findViewById<DisinfectionTypePicker>(R.id.disinfectionTypePicker).disinfection != null
        return nameValid && streetValid && cityValid && zipValid && volumeValid && typeValid && countryValid && disinfectionValid
    }

    /**
     * A null address, when the location lookup found nothing, leaves the form unchanged; otherwise
     * street, zip code, city and country are overwritten.
     */
    fun fillAddressFields(address: Address?) {
        if (null != address) {
            FormInputUtils.setTextSafe(requireView().findViewById<TextInputLayout>(R.id.inputLayoutStreet), buildStreet(address))
            FormInputUtils.setTextSafe(requireView().findViewById<TextInputLayout>(R.id.inputLayoutZipCode), address.postalCode)
            FormInputUtils.setTextSafe(requireView().findViewById<TextInputLayout>(R.id.inputLayoutCity), address.locality)
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerCountry).setSelection(countriesAdapter.indexOfCountry(address.countryName))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_create_pool_spa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.etVolume).configureInputType()

        countriesAdapter = CountrySpinnerAdapter(requireContext())
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerCountry).adapter = countriesAdapter

        val locationButton = requireView().findViewById<MaterialButton>(R.id.btnCurrentLocation)
        // The current location button is shown only when a Geocoder backend exists, because
        // turning the location into an address needs one.
        if (Geocoder.isPresent()) {
            locationButton.show()
            locationButton.setOnClickListener { LocationHelper.findLastLocation(this) { address -> fillAddressFields(address) } }
        } else {
            locationButton.hide()
        }

        // Save button: copy the form into the current pool and create it
        val saveButton = requireView().findViewById<MaterialButton>(R.id.btnSave)
        saveButton.setOnClickListener {
            if (isFormValid()) {
                // With no pool state yet, the click silently does nothing and no warning is shown.
                val pool = this.pool?.pool ?: return@setOnClickListener

                pool.name = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutName))
                pool.street = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutStreet))
                pool.city = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutCity))
                pool.zipcode = FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutZipCode))

                // The same unit supplies the number format for parsing and the unit for conversion
                // to the base value.
                val unit = this.pool!!.user.units.volume
                val numberFormat = unit.numberFormat

                // Parsing starts at position 0 and stops at the first character it cannot use.
                // Text like "40 m" yields 40, while text with no leading number yields null and
                // keeps the pool's previous volume.
                val volumeNumber = numberFormat.parse(FormInputUtils.getText(requireView().findViewById<TextInputLayout>(R.id.inputLayoutVolume)), ParsePosition(0))
                if (null != volumeNumber) {
                    pool.volume = Measurement.toBase(volumeNumber, unit).value.toDouble()
                }

                // The spinner position indexes the list from PoolType.getValues for the current
                // type, which matches the list given to getNames in the observer, so positions
                // line up.
                pool.type = PoolType.getValues(pool.type)[requireView().findViewById<AppCompatSpinner>(R.id.spinnerPoolType).selectedItemPosition]
                pool.country = requireView().findViewById<AppCompatSpinner>(R.id.spinnerCountry).selectedItem.toString()

                val disinfectionPicker = requireView().findViewById<DisinfectionTypePicker>(R.id.disinfectionTypePicker)
                // The non-null assertion relies on isFormValid having checked the picker.
                pool.disinfectionType = disinfectionPicker.disinfection!!.value()

                savePool(pool)
            } else {
                SnackbarHelper.showFillAllWarning(this)
            }
        }

        // Fill the pool type spinner and the volume unit label from the current state
        poolLiveData.observe(viewLifecycleOwner) { state ->
            if (state?.pool == null) return@observe

            // Every state emission installs a new adapter, which resets the type selection; the
            // names come from the pool's current type, matching the values list read on save.
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPoolType).adapter =
                ArrayAdapter(
                    requireContext(),
                    R.layout.item_spinner_base,
                    R.id.text,
                    PoolType.getNames(context, state.pool!!.type)
                )

            // Shows the label of the same volume unit that the save handler uses for parsing.
            requireView().findViewById<TextView>(R.id.tvVolumeUnit).text = state.user.units.volume.label
        }
    }
}
