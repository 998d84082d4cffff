/*
 * Lets the user pick the pool's maintenance day from a spinner. Each non-null pool emission fills
 * the spinner with the locale's day names and selects the stored day when it can be found. Save
 * maps the selected position back to a day through the same locale DayNames and writes it into
 * pool.configuration. It then calls saveConfiguration, which stores the pool and navigates back.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import app.state.UserPoolState
import app.region.DateFormats
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

class SettingsMaintenanceDayFragment : SettingsHeaderBaseFragment() {

    fun getDayNames(): Array<String> {
        return DateFormats.DayNames.getForLocale().allDays
    }

    /**
     * This returns null when the stored day has no index. In that case the spinner keeps its
     * default first selection.
     */
    fun getDayIndex(pool: Pool): Int? {
        return DateFormats.DayNames.getForLocale().indexOfDay(pool.configuration.maintenanceDay)
    }

    private fun onPoolChanged(pool: UserPoolState?) {
        val usedPool = pool?.pool ?: return
        val dayAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner_base,
            R.id.text,
            getDayNames()
        )
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerMaintenanceDay).adapter = dayAdapter
        // Display saved index
        getDayIndex(usedPool)?.let {
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerMaintenanceDay).setSelection(it)
        }
    }

    private fun onSaveClicked(view: View) {
        // If no pool has been loaded yet, Save does nothing.
        val pool: Pool = this.pool?.pool ?: return
        val configuration = pool.configuration
        val format = DateFormats.DayNames.getForLocale()
        // The spinner positions follow allDays from the same getForLocale source, so dayAt turns
        // position 0 back into the first listed day.
        val newDay = format.dayAt(requireView().findViewById<AppCompatSpinner>(R.id.spinnerMaintenanceDay).selectedItemPosition)
        // The configuration is changed in place before the request, because saveConfiguration
        // stores this same pool object.
        configuration.maintenanceDay = newDay
        saveConfiguration(pool)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_maintenance_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener(this::onSaveClicked)
        poolLiveData.observe(viewLifecycleOwner) { this.onPoolChanged(it) }
    }

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionMaintenanceDay)
    }
}
