/*
 * Drives the tabbed pool settings of pool 1 in pool mode through PoolSettingsRun. It renames the
 * pool in a bottom sheet, fills the address dialog, sets the volume, then switches to the
 * Maintenance page with the chip group. Each edit is checked in the visible texts of the list. The
 * address and volume are also checked in the server's poolsdetails/1 answer. The steps must stay
 * in order, because each waits for the row text of the step before it.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.settings2.PoolSettingsRun
import fr.garbelix.ico.icomanager.sensor.SensorRun
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun

/** The tabbed pool settings: name, address and volume edited on the Pool page, the ranges on the Maintenance page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class PoolSettingContainerTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    /**
     * Reads the texts shown by the settings list, and is polled after each edit.
     */
    private fun texts(run: PoolSettingsRun) = AppRun.visibleTexts(run.view(R.id.recyclerView))

    /**
     * Opens the row's bottom sheet by its current text, then types through SensorRun.
     */
    private fun typeInSheet(run: PoolSettingsRun, row: String, text: String) {
        run.clickRow(R.id.recyclerView, row)
        SensorRun.typeInSheet(text)
    }

    @Test
    fun namePageAndMaintenancePage() {
        // A start other than settingsFragment2 makes PoolSettingsRun navigate straight to this
        // destination with these args.
        val run = PoolSettingsRun(start = R.id.poolSettingContainerFragment, args = bundleOf("poolId" to 1, "mode" to PoolSettingMode.pool))
        typeInSheet(run, "Garden pool", "Lake pool")
        run.idleUntil { texts(run).contains("Lake pool") }

        run.clickRow(R.id.recyclerView, "Address")
        // Waits until the country field exists, so the address dialog is built before its fields
        // are typed into.
        run.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.inputLayoutCountry) != null }
        val address = mapOf(R.id.inputLayoutStreet to "3 Quai Neuf", R.id.inputLayoutZipCode to "33000", R.id.inputLayoutCity to "Bordeaux")
        // getLatestDialog is not null here, because the previous step waited for it.
        for ((id, text) in address) ShadowDialog.getLatestDialog().findViewById<TextInputLayout>(id).editText!!.setText(text)
        run.clickInDialog("Save")
        // The row shows street, then zip code and city, then country on three lines; France
        // appears even though no country was typed.
        run.idleUntil { texts(run).contains("3 Quai Neuf\n33000 Bordeaux\nFrance") }

        // A number, typed on the phone's default keyboard.
        typeInSheet(run, "Volume", "60")
        run.idleUntil { texts(run).contains("60.00 m³") }
        // Polls until both the zip code and the volume of 60 are in the server's pool details, so
        // both saves have reached it.
        run.idleUntil { run.serverGet("poolsdetails/1").let { it.contains("\"zipcode\":\"33000\"") && it.contains("\"volume\":60") } }

        run.view<ChipGroup>(R.id.chipGroup).findViewById<View>(R.id.poolSettingsPageMaintenanceFragment).performClick()
        // The Maintenance page joins each range with a bullet and lists the maintenance day.
        run.idleUntil { texts(run).containsAll(listOf("24.0 °C • 30.0 °C", "650 mV • 800 mV", "Friday")) }
    }
}
