package fr.garbelix.ico.icomanager.fragments.settings

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.os.bundleOf
import com.google.android.material.chip.ChipGroup
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.settings2.PoolSettingsRun
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun

/** The tabbed pool settings: the name edited on the Pool page (J17), the ranges on the Maintenance page (J20). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class PoolSettingContainerTest {

    @After
    fun reset() = AppRun.server().reset()

    private fun texts(run: PoolSettingsRun) = AppRun.visibleTexts(run.view(R.id.recyclerView))

    @Test
    fun namePageAndMaintenancePage() {
        val run = PoolSettingsRun(start = R.id.poolSettingContainerFragment, args = bundleOf("poolId" to 1, "mode" to PoolSettingMode.pool))
        run.clickRow(R.id.recyclerView, "Garden pool")
        run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val edit = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editable)
        edit.setText("Lake pool")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        run.idleUntil { texts(run).contains("Lake pool") }

        run.view<ChipGroup>(R.id.chipGroup).check(R.id.poolSettingsPageMaintenanceFragment)
        run.idleUntil { texts(run).containsAll(listOf("24.0 °C • 30.0 °C", "650 mV • 800 mV", "Friday")) }
    }
}
