/*
 * Edits three general information cards of pool 1 in turn: name and city, pool type, then volume.
 * Each goes through its own screen, which saves and returns to general information. There the card
 * detail is polled until it shows the new value.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import androidx.appcompat.widget.AppCompatSpinner
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.AppRun

/** Name and address, type and volume, each saved with PUT pools/{id} and shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsGeneralTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    @Test
    fun nameTypeAndVolumeAreSavedAndShownAgain() {
        val run = PoolSettingsRun()
        run.open(R.id.poolCard, R.id.settingsPoolSpaFragment)
        run.open(R.id.cd_general, R.id.settingsGeneralInformationFragment)
        // Read straight away, since open has already waited for the destination.
        assertEquals("Garden pool", run.card(R.id.nameLocationCard).detail)

        run.open(R.id.nameLocationCard, R.id.settingsNameLocationFragment)
        run.type(R.id.ed_nickname, "Lake pool")
        run.type(R.id.ed_city, "Albi")
        run.save(R.id.bt_save_location, R.id.settingsGeneralInformationFragment)
        // The card shows the nickname only, not the city typed with it.
        run.idleUntil { run.card(R.id.nameLocationCard).detail == "Lake pool" }

        run.open(R.id.typeCard, R.id.settingsTypeFragment)
        val spinner = run.view<AppCompatSpinner>(R.id.poolTypeSpinner)
        // The spinner's order is that of PoolType.getValues for an outdoor in-ground pool, so the
        // index is looked up in that list rather than written as a number.
        val types = PoolType.getValues(PoolType.outdoor_inground_pool)
        spinner.setSelection(types.indexOf(PoolType.indoor_inground_pool))
        run.save(R.id.saveButton, R.id.settingsGeneralInformationFragment)
        run.idleUntil { run.card(R.id.typeCard).detail == "Indoor in-ground pool" }

        run.open(R.id.volumeCard, R.id.settingsVolumeFragment)
        // A decimal volume typed as text.
        run.type(R.id.inputVolume, "52.5")
        run.save(R.id.btnSave, R.id.settingsGeneralInformationFragment)
        // 52.5 is shown with two decimals and the m³ unit.
        run.idleUntil { run.card(R.id.volumeCard).detail == "52.50 m³" }
    }
}
