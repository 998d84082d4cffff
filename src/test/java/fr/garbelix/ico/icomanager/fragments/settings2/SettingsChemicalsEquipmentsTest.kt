/*
 * Walks from the pool settings into equipments and chemicals for pool 1, and checks that the
 * SettingsCard details follow each change. It turns on the filtration cartridge, whose tap returns
 * to the parent screen, then adds the ozonator after its warning dialog. Last, it sets salt
 * disinfection, saves, and accepts the notice. Each open waits for its destination, so the steps
 * must keep this order.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType
import fr.garbelix.ico.icomanager.widget.disinfectionTypePicker.DisinfectionTypePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.AppRun

/** Equipment switches (the ozonator after a warning) and the disinfection type, saved with PUT pools/{id}. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsChemicalsEquipmentsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    @Test
    fun equipmentAndDisinfectionAreSaved() {
        // The default start goes through the carousel's settings button to settingsFragment2.
        val run = PoolSettingsRun()
        run.open(R.id.equipmentsCard, R.id.settingsChemicalsEquipmentsFragment)
        // The equipment card lists only the UV sanitizer before any change.
        run.idleUntil { run.card(R.id.settingsCardEquipments).detail == "UV sanitizer" }

        run.open(R.id.settingsCardEquipments, R.id.settingsEquipmentsFragment)
        run.idleUntil { run.view<SwitchCompat>(R.id.switchUV).isChecked }
        // Tapping the cartridge switch itself leads back to the parent screen, which is why open
        // waits on settingsChemicalsEquipmentsFragment.
        run.open(R.id.switchFiltrationCartridge, R.id.settingsChemicalsEquipmentsFragment)
        run.open(R.id.settingsCardEquipments, R.id.settingsEquipmentsFragment)
        run.view<View>(R.id.switchOzonator).performClick()
        // The ozonator switch only takes effect after Continue in its warning; then the screen
        // returns to the parent.
        run.clickInDialog("Continue")
        AppRun.waitForDestination(run.activity, R.id.settingsChemicalsEquipmentsFragment)
        // One equipment per line: ozonator first, cartridge last.
        run.idleUntil { run.card(R.id.settingsCardEquipments).detail == "Ozonator\nUV sanitizer\nFiltration cartridge" }

        run.open(R.id.settingsCardChemicals, R.id.settingsChemicalsFragment)
        run.open(R.id.settingsCardDisinfection, R.id.settingsDisinfectionTypeFragment)
        // Sets the picker from code instead of tapping one of its choices.
        run.view<DisinfectionTypePicker>(R.id.disinfectionTypePicker).setDisinfection(DisinfectionType.salt)
        run.view<View>(R.id.buttonSaveDisinfection).performClick()
        // Saving warns that the targets may change, and the screen stays.
        run.clickInDialog("OK")
        // The destination is still the disinfection screen once the dialog is closed.
        assertEquals(R.id.settingsDisinfectionTypeFragment, AppRun.destination(run.activity))
        // The toolbar's nav button goes back to chemicals, where the card then shows Salt.
        run.open(R.id.btnToolbarNav, R.id.settingsChemicalsFragment)
        run.idleUntil { run.card(R.id.settingsCardDisinfection).detail == "Salt" }
    }
}
