package fr.garbelix.ico.icomanager.screens

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.PreferenceStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import stubs.AppRun

/** The app started logged in on a pool's screens, and what the pool-screen tests do there. */
object Screens {

    /** Owner's pool 1 (its sensor is started): the start goes straight to the pool's screens. */
    fun openPool(prepare: () -> Unit = {}): MainActivity {
        AppRun.server().reset()
        prepare()
        PreferenceStore.setSelectedPoolId(1)
        val activity = AppRun.launchLoggedIn("owner@example.com", "Owner#2024").get()
        AppRun.waitForDestination(activity, R.id.detailsContainerFragment)
        AppRun.idleUntil({ text(activity, R.id.home_header_pool_name).isNotEmpty() }, 20_000)
        return activity
    }

    fun text(root: Activity, id: Int): String = root.findViewById<TextView>(id)?.text?.toString() ?: ""

    /** A finger's tap: a down and an up sent through the window at the view's centre. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap on a bottom-menu item. */
    fun showTab(activity: MainActivity, itemId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = itemId
        val host = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
        AppRun.idleUntil({ NavHostFragment.findNavController(host.childFragmentManager.fragments[0]).currentDestination?.id == itemId }, 10_000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The item view of a list row, once laid out. */
    fun row(list: RecyclerView, position: Int): View {
        AppRun.idleUntil({ list.findViewHolderForAdapterPosition(position) != null }, 10_000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A pull on the screen's SwipeRefreshLayout: its spinner turns and it calls its listener. */
    fun pullToRefresh(activity: Activity): SwipeRefreshLayout {
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return layout
    }
}
