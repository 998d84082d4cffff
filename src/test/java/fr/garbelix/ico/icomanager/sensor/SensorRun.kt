package fr.garbelix.ico.icomanager.sensor

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import app.ui.PoolConnectionHelper
import app.prefs.PreferenceStore
import com.iwc.icare.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.fragments.connectIco.BleContainerFragment
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import stubs.ble.Sensor
import stubs.ble.SensorRadio

/** The seed's sensors, a logged-in start opened on a sensor screen, and what the tests read back. */
internal object SensorRun {
    const val UUID1 = "6b1f0e2c-8d4a-4c6e-9a51-3f2b7c9d0001"
    const val UUID2 = "6b1f0e2c-8d4a-4c6e-9a51-3f2b7c9d0002"
    const val UUID3 = "6b1f0e2c-8d4a-4c6e-9a51-3f2b7c9d0003"

    /** Fresh server data, no sensor in reach, no link left from an earlier run. */
    fun reset() {
        AppRun.server().reset()
        SensorRadio.get().clear()
        PoolConnectionHelper.disconnect()
    }

    fun place(uuid: String, version: String): Sensor =
        SensorRadio.get().place(Sensor(uuid, version, AppRun.server().rootUrl()))

    /** Logs the owner in, lets the start finish, then opens the destination of the main graph for pool 1. */
    fun open(destination: Int, vararg args: Pair<String, Any?>): MainActivity {
        val activity = AppRun.launchLoggedIn("owner@example.com", "Owner#2024").get()
        Navigation.findNavController(activity, R.id.main_content).navigate(destination, bundleOf("poolId" to 1, *args))
        AppRun.waitForDestination(activity, destination)
        return activity
    }

    /** The pool's screens on their Sensor tab, once the screen's own Bluetooth indicator says connected. */
    fun openSensorTab(): MainActivity {
        // Pool 1 selected, with its sensor started: the splash opens the pool's screens.
        PreferenceStore.setSelectedPoolId(1)
        val activity = AppRun.launchLoggedIn("owner@example.com", "Owner#2024").get()
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
        AppRun.idleUntil({ activity.findViewById<BottomNavigationView>(R.id.bottomMenu) != null }, 10_000)
        activity.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.remoteControlFragment
        waitForStep(activity, R.id.remoteControlNavHost, R.id.remoteControlFragment)
        AppRun.idleUntil({ linked(activity) }, 10_000)
        return activity
    }

    fun linked(activity: FragmentActivity) =
        (FragmentManager.findFragment<Fragment>(activity.findViewById(R.id.remoteControlNavHost)) as BleContainerFragment).sendingState.value == true

    /** The current destination of the nav host whose view id is given (a screen's own graph). */
    fun step(activity: Activity, navHostId: Int): Int = Navigation.findNavController(activity, navHostId).currentDestination?.id ?: 0

    private fun stepFragment(activity: FragmentActivity, navHostId: Int): Fragment? =
        FragmentManager.findFragment<Fragment>(activity.findViewById(navHostId)).childFragmentManager.findFragmentById(navHostId)!!
            .childFragmentManager.primaryNavigationFragment

    /** The view of the current screen of that nav host. */
    fun stepView(activity: FragmentActivity, navHostId: Int): View = stepFragment(activity, navHostId)!!.requireView()

    /** Waits until the nav host shows that destination, its fragment resumed. */
    fun waitForStep(activity: FragmentActivity, navHostId: Int, id: Int) = AppRun.idleUntil({
        try {
            val destination = Navigation.findNavController(activity, navHostId).currentDestination
            destination?.id == id && stepFragment(activity, navHostId)?.let { it.isResumed && it.javaClass.name == (destination as FragmentNavigator.Destination).className } == true
        } catch (e: IllegalArgumentException) {
            false // the nav host is not there yet
        }
    }, 20_000)

    /** Clicks the shown view under root whose text is text, once there is one (and it is enabled). */
    fun click(root: () -> View, text: String) {
        var found: View? = null
        try {
            AppRun.idleUntil({ found = try { find(root(), text) } catch (e: NullPointerException) { null }; found?.isEnabled == true }, 20_000)
        } catch (e: AssertionError) {
            throw AssertionError("no \"$text\" to click in " + try { AppRun.visibleTexts(root()) } catch (e: NullPointerException) { null }, e)
        }
        found!!.performClick()
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return clickable(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickable(view: View): View = if (view.isClickable || view.parent !is View) view else clickable(view.parent as View)

    /** The latest dialog still showing, if any. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The window of the latest dialog still showing. */
    fun sheet(): View = dialog()!!.window!!.decorView

    /** Types text in the edit field of the sheet that opens, then presses Done. */
    fun typeInSheet(text: String) {
        AppRun.idleUntil({ dialog()?.findViewById<EditText>(R.id.editable) != null }, 10_000)
        dialog()!!.findViewById<EditText>(R.id.editable).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    fun dialogTexts(): List<String> = dialog()?.let { AppRun.visibleTexts(it.window!!.decorView) } ?: emptyList()
}
