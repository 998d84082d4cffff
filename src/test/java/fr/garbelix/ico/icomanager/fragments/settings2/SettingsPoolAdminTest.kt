/*
 * Covers three admin actions on pool 1: winterizing and reopening, removing the linked sensor, and
 * deleting the pool. Each UI step is confirmed in a dialog. Each is then checked against the
 * server's poolsdetails/1 answer read by serverGet: status sleeping then active, the uuid absent,
 * and HTTP 404 after deletion.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.view.View
import android.widget.TextView
import com.iwc.icare.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.AppRun

/** Winterize and reopen, my sensor shown and removed, the owner deletes the pool. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsPoolAdminTest {

    /**
     * The sensor's uuid is expected on its card, and is searched for in the pool details after
     * removal.
     */
    private val uuid = "6b1f0e2c-8d4a-4c6e-9a51-3f2b7c9d0001"

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    @Test
    fun poolIsWinterizedThenReopened() {
        val run = PoolSettingsRun()
        run.open(R.id.poolCard, R.id.settingsPoolSpaFragment)
        run.open(R.id.cd_winterizing, R.id.settingsWinterizingFragment)
        val help = run.view<TextView>(R.id.tvWinterizingHelp)
        // The help text shows which way the switch will go next, and it is the signal that the
        // status has loaded.
        run.idleUntil { help.text == "How to winterize my pool" }
        run.view<View>(R.id.switchWinterizing).performClick()
        // The switch only applies after Done in its dialog.
        run.clickInDialog("Done")
        run.idleUntil { help.text == "How to reopen my pool" }
        // Read once, not polled: the test expects the server to hold the new status by the time
        // the help text has changed.
        assertTrue(run.serverGet("poolsdetails/1").contains("\"status\":\"sleeping\""))
        run.view<View>(R.id.switchWinterizing).performClick()
        run.clickInDialog("Done")
        run.idleUntil { help.text == "How to winterize my pool" }
        assertTrue(run.serverGet("poolsdetails/1").contains("\"status\":\"active\""))
    }

    @Test
    fun sensorIsShownThenRemoved() {
        val run = PoolSettingsRun()
        // The sensor card is waited on until it is visible before it is opened.
        run.idleUntil { run.card(R.id.cardViewMyIco).visibility == View.VISIBLE }
        run.open(R.id.cardViewMyIco, R.id.settingsMyIcoFragment)
        run.idleUntil { run.card(R.id.cardUuid).detail == uuid }
        assertEquals("PS-000001", run.card(R.id.cardSerialNumber).detail)
        run.view<View>(R.id.btnRemoveIco).performClick()
        run.clickInDialog("Remove")
        // Removing the sensor leads back to the settings home.
        AppRun.waitForDestination(run.activity, R.id.settingsFragment2)
        // The card is hidden with GONE once the pool has no sensor.
        run.idleUntil { run.card(R.id.cardViewMyIco).visibility == View.GONE }
        assertFalse(run.serverGet("poolsdetails/1").contains(uuid))
    }

    @Test
    fun ownerDeletesThePool() {
        val run = PoolSettingsRun()
        run.open(R.id.poolCard, R.id.settingsPoolSpaFragment)
        run.open(R.id.cd_admin, R.id.settingsAdminFragment)
        // Clicks the button inside the row, not the row itself.
        run.clickRow(R.id.settingsList, "Delete the pool", R.id.button)
        run.clickInDialog("Continue")
        AppRun.waitForDestination(run.activity, R.id.coverflowFragment)
        // serverGet turns an error status into "HTTP n", so a deleted pool reads as "HTTP 404".
        assertEquals("HTTP 404", run.serverGet("poolsdetails/1"))
    }
}
