package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.prefs.PreferenceStore
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import fr.garbelix.ico.icomanager.widget.SettingsCard
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun
import java.net.HttpURLConnection
import java.net.URL

/** The pool settings opened from a logged-in start, with the views of the screen on top. */
class PoolSettingsRun(
    email: String = "owner@example.com",
    password: String = "Owner#2024",
    start: Int = R.id.settingsFragment2,
    args: Bundle = bundleOf("poolId" to 1)
) {
    val activity: MainActivity

    init {
        activity = AppRun.launchLoggedIn(email, password).get()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        if (start == R.id.settingsFragment2) {
            // The pool's settings button of the carousel, once the pool's page is bound.
            AppRun.idleUntil({ activity.findViewById<TextView>(R.id.poolNameText).text.isNotEmpty() }, 20_000)
            activity.findViewById<View>(R.id.poolSettingsButton).performClick()
        } else {
            // Nothing in the app opens the tabbed settings yet: opened from the carousel by its destination.
            Navigation.findNavController(activity, R.id.main_content).navigate(start, args)
        }
        AppRun.waitForDestination(activity, start)
    }

    val fragment: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.main_content)!!.childFragmentManager.primaryNavigationFragment!!

    fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    fun card(id: Int): SettingsCard = view(id)

    /** Clicks the view and waits for the destination it leads to. */
    fun open(id: Int, destination: Int) {
        view<View>(id).performClick()
        AppRun.waitForDestination(activity, destination)
    }

    fun type(inputId: Int, text: String) {
        view<TextInputLayout>(inputId).editText!!.setText(text)
    }

    /** Clicks save and waits until the screen has gone back to the given destination. */
    fun save(buttonId: Int, backTo: Int) = open(buttonId, backTo)

    /** The row of the list that shows the text (or its view childId) once loaded, clicked. */
    fun clickRow(listId: Int, text: String, childId: Int = 0) {
        val row = { view<RecyclerView>(listId).children.firstOrNull { r -> AppRun.visibleTexts(r).any { it.contains(text) } } }
        idleUntil { row() != null }
        (if (childId == 0) row()!! else row()!!.findViewById(childId)).performClick()
    }

    /** Clicks the button of the shown dialog that bears the text. */
    fun clickInDialog(text: String) {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        root.touchables.first { it is TextView && it.text.toString() == text }.performClick()
        AppRun.idleUntil({ true }, 1_000)
    }

    /** The stand-in's answer to a GET, read past the app's one-minute response cache; "HTTP n" on an error. */
    fun serverGet(path: String): String {
        val connection = URL(AppRun.server().baseUrl() + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", PreferenceStore.getUserToken())
        return if (connection.responseCode >= 400) "HTTP " + connection.responseCode else connection.inputStream.bufferedReader().readText()
    }

    fun idleUntil(condition: () -> Boolean) = AppRun.idleUntil(condition, 20_000)
}
