package fr.garbelix.ico.icomanager.account

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import stubs.AppRun

/** The view of the main graph's current screen. */
fun screen(activity: MainActivity): View =
    (activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!.requireView()

/** Clicks the row of a list that shows the text, scrolling down to it. */
fun clickRow(list: RecyclerView, text: String) {
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppRun.visibleTexts(it).contains(text) }
    AppRun.idleUntil({ if (row() == null) list.scrollBy(0, 100); row() != null }, 10_000)
    row()!!.performClick()
}
