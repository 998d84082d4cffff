/*
 * Creates pools through the carousel's add page. openForm taps the add icon on page 1, picks pool
 * or spa, and waits for the form. fillAndSave types every field, checks the second disinfection
 * choice and saves. The pool test checks the volume unit and that the carousel rests on the new
 * pool. The spa test first saves with an empty name, expects a message and no navigation, then
 * saves again in the same form.
 */
package fr.garbelix.ico.icomanager.pools

import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.pools.PoolsUi.page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** Create a pool or a spa from the carousel's add page; the form refuses an empty name. */
@RunWith(RobolectricTestRunner::class)
class CreatePoolTest {

    /**
     * Runs before each test.
     */
    @Before
    fun reset() = AppRun.server().reset()

    private fun openForm(activity: MainActivity, choice: Int) {
        // Page 1 holds the add icon, right after the owner's pool on page 0.
        page(activity, 1).findViewById<View>(R.id.ivAddPool).performClick()
        AppRun.waitForDestination(activity, R.id.addPoolFragment)
        // choice is addPool or addSpa.
        activity.findViewById<View>(choice).performClick()
        AppRun.waitForDestination(activity, R.id.poolSpaCreateFragment)
    }

    private fun type(activity: MainActivity, layout: Int, text: String) =
        activity.findViewById<TextInputLayout>(layout).editText!!.setText(text)

    /**
     * Every field is typed each time, so a second call does not rely on values left in the form.
     */
    private fun fillAndSave(activity: MainActivity, name: String) {
        type(activity, R.id.inputLayoutName, name)
        type(activity, R.id.inputLayoutStreet, "3 Quai Saint-Pierre")
        type(activity, R.id.inputLayoutZipCode, "31000")
        type(activity, R.id.inputLayoutCity, "Toulouse")
        type(activity, R.id.inputLayoutVolume, "30")
        (activity.findViewById<android.view.ViewGroup>(R.id.disinfectionTypePicker).getChildAt(1) as RadioButton).isChecked = true
        // Only clicks save; callers wait for the result they expect.
        activity.findViewById<View>(R.id.btnSave).performClick()
    }

    @Test
    fun createAPool() {
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        openForm(activity, R.id.addPool)
        // trim removes spacing around the unit text.
        assertEquals("m³", activity.findViewById<TextView>(R.id.tvVolumeUnit).text.trim())
        fillAndSave(activity, "Roof pool")
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        // the carousel rests on the new pool, which the stand-in stored with its form values
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text == "Roof pool" }, 20_000)
        // Page 1 now shows the new pool; its content description starts with the name, before the
        // first period.
        assertEquals("Roof pool", page(activity, 1).contentDescription.split(".")[0])
    }

    @Test
    fun createASpaButNotWithoutAName() {
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        openForm(activity, R.id.addSpa)
        // Choosing a spa preselects Outdoor spa.
        assertEquals("Outdoor spa", activity.findViewById<Spinner>(R.id.spinnerPoolType).selectedItem)
        // An empty name must block the save.
        fillAndSave(activity, "")
        // The message is searched for in the whole window.
        AppRun.idleUntil({ PoolsUi.withText(activity.window.decorView, "Please fill in all the fields") != null }, 20_000)
        // The form stays open after the refused save.
        assertEquals(R.id.poolSpaCreateFragment, AppRun.destination(activity))
        fillAndSave(activity, "Hot tub")
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text == "Hot tub" }, 20_000)
    }
}
