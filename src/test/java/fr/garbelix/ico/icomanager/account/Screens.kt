package fr.garbelix.ico.icomanager.account

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import org.robolectric.RuntimeEnvironment
import fr.garbelix.ico.icomanager.MainActivity
import stubs.AppRun

/** From now on, screens of other issues whose class is not in this build yet open as a blank fragment, so the destination can be checked. */
fun blankForMissingScreens() = RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
    override fun onActivityPreCreated(activity: Activity, state: Bundle?) {
        (activity as MainActivity).supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(loader: ClassLoader, className: String): Fragment =
                try { super.instantiate(loader, className) } catch (e: Fragment.InstantiationException) { Fragment() }
        }
    }
    override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
})

/** The view of the main graph's current screen. */
fun screen(activity: MainActivity): View =
    (activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!.requireView()

/** Clicks the row of a list that shows the text, scrolling down to it. */
fun clickRow(list: RecyclerView, text: String) {
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppRun.visibleTexts(it).contains(text) }
    AppRun.idleUntil({ if (row() == null) list.scrollBy(0, 100); row() != null }, 10_000)
    row()!!.performClick()
}
