/*
 * Lets the user view and edit the pool's volume in the volume unit chosen in their settings. When
 * pool data arrives, the observer sets the title with the unit's label and fills the input. To
 * fill it, the stored volume is read as being in the unit's default unit and converted to the
 * user's unit. On save, the text is checked as not blank, normalised to the locale's decimal
 * separator and parsed with the unit's number format. The parsed value is converted back with
 * Measurement.toBase, written to the pool and passed to updatePool.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.util.configureInputType
import app.region.FormInputUtils
import app.region.LocaleUtils
import app.pool.units.Measurement
import app.pool.units.VolumeUnit2
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import java.text.DecimalFormatSymbols

class SettingsVolumeFragment : SettingsHeaderBaseFragment() {
    fun buildVolumeTitle(user: User): String {
        // Appends the label of the user's volume unit in parentheses to the section name, so the
        // title shows which unit the field expects.
        return getString(R.string.poolSettings_sectionGeneral_volume) + " (${user.units.volume.label})"
    }

    fun toVolumeValue(user: User, volume: Double): Measurement<VolumeUnit2> {
        // The stored value is wrapped with the unit's default unit and then converted into the
        // unit the user selected.
        return Measurement(volume, user.units.volume.default).convertTo(user.units.volume)
    }

    // an unset volume (0) is shown as an empty field
    fun formatPoolVolume(user: User, pool: Pool): String? =
        if (pool.volume != 0.0) toVolumeValue(user, pool.volume).formatValue() else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_volume, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val etVolume = requireView().findViewById<EditText>(R.id.etVolume)
        etVolume.configureInputType()
        val saveButton = requireView().findViewById<MaterialButton>(R.id.btnSave)
        saveButton.setOnClickListener {
            // Saving does nothing until a pool has been loaded.
            this.pool?.pool?.also { pool ->
                val decimalFormatSymbols = DecimalFormatSymbols(LocaleUtils.getCurrentLocale())
                val act = activity
                // The rest of the save runs only when the volume field is not blank; the
                // empty-volume message and the field's layout are handed to the check.
                if (FormInputUtils.validateNotBlank(
                        act,
                        R.string.poolSetup_emptyVolume,
                        getView()?.findViewById<TextInputLayout>(R.id.inputVolume)
                    )
                ) {
                    // The same user unit supplies both the number format for parsing and the unit
                    // that toBase converts from.
                    this.pool!!.user.units.volume.also { volumeUnit ->
                        val nf = volumeUnit.numberFormat
                        val text =
                            FormInputUtils.getText(getView()?.findViewById<TextInputLayout>(R.id.inputVolume))
                        // A typed dot becomes the locale's separator, so in a locale using a comma
                        // "12.5" is parsed as "12,5" rather than failing or stopping at the dot.
                        val strValue = text.replace('.', decimalFormatSymbols.decimalSeparator, true)
                        // If parsing yields null, the pool is neither changed nor sent to
                        // updatePool.
                        nf.parse(strValue)?.let { value ->
                            pool.volume = Measurement.toBase(value, volumeUnit).value.toDouble()
                            updatePool(pool)
                        }
                    }
                }
            }
        }
        // Refreshes the title and field each time the pool data changes, replacing whatever is
        // currently typed.
        poolLiveData.observe(viewLifecycleOwner) {
            if (it != null) it.pool?.also { pool ->
                setTitle(buildVolumeTitle(it.user))
                FormInputUtils.setTextSafe(getView()?.findViewById<TextInputLayout>(R.id.inputVolume), formatPoolVolume(it.user, it.pool!!))
            }
        }
    }
}
