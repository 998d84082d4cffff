/*
 * Checks two general information settings of pool 1, each reached by generalInformation's two taps
 * from the pool settings. They are the maintenance day spinner and the professional's phone. Each
 * test saves, waits to be back on general information, then polls the card detail. The phone test
 * then taps the card's action button and reads the intent that Robolectric recorded.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.content.Intent
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatSpinner
import com.iwc.icare.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.AppRun

/** Maintenance day and the professional's phone, saved with PUT pools/{id}/configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsConfigurationTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    /**
     * Opens the pool card, then general information, each waiting for its destination.
     */
    private fun generalInformation() = PoolSettingsRun().apply {
        open(R.id.poolCard, R.id.settingsPoolSpaFragment)
        open(R.id.cd_general, R.id.settingsGeneralInformationFragment)
    }

    @Test
    fun maintenanceDayIsSavedAndShownAgain() {
        val run = generalInformation()
        // ISO day 5 of the seed; the US week starts on Sunday.
        assertEquals("Friday", run.card(R.id.maintenanceDayCard).detail)
        run.open(R.id.maintenanceDayCard, R.id.settingsMaintenanceDayFragment)
        val spinner = run.view<AppCompatSpinner>(R.id.spinnerMaintenanceDay)
        // The list runs Sunday 0, Monday 1 … Friday 5, so Friday's index is 5.
        assertEquals(5, spinner.selectedItemPosition)
        // Index 0 is Sunday, the first day in this locale.
        spinner.setSelection(0)
        run.save(R.id.btnSave, R.id.settingsGeneralInformationFragment)
        // The card is polled, because it only updates after the save.
        run.idleUntil { run.card(R.id.maintenanceDayCard).detail == "Sunday" }
    }

    @Test
    fun professionalPhoneIsSavedThenDialled() {
        val run = generalInformation()
        run.open(R.id.professionalCard, R.id.settingsProfessionalFragment)
        run.type(R.id.ed_phone, "5551234567")
        run.save(R.id.bt_save_location, R.id.settingsGeneralInformationFragment)
        run.idleUntil { run.card(R.id.professionalCard).detail == "5551234567" }
        // The card's action button dials the number shown in the detail.
        run.card(R.id.professionalCard).findViewById<ImageButton>(R.id.actionButton).performClick()
        // nextStartedActivity is the intent the activity asked to start; it is an ACTION_DIAL,
        // which opens the dialer rather than placing a call.
        val dial = shadowOf(run.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number is passed unchanged after tel:.
        assertEquals("tel:5551234567", dial.data.toString())
    }
}
