/*
 * Helpers shared by the carousel tests. carousel logs in and waits for the carousel. page reads
 * one page from the RecyclerView inside ViewPager2. withText searches a view tree depth-first for
 * an exact text, and dialog and awaitDialogText do the same on the latest dialog.
 */
package fr.garbelix.ico.icomanager.pools

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import org.robolectric.shadows.ShadowDialog
import stubs.AppRun

/** Looks up the carousel's pages and the views of windows by their text. */
internal object PoolsUi {

    /** Logs in and waits for the carousel. */
    fun carousel(email: String, password: String): MainActivity {
        val activity = AppRun.launchLoggedIn(email, password).get()
        AppRun.waitForDestination(activity, R.id.coverflowFragment)
        return activity
    }

    fun page(activity: MainActivity, position: Int): View {
        // Child 0 of ViewPager2 is its inner RecyclerView.
        val list = activity.findViewById<ViewPager2>(R.id.poolPager).getChildAt(0) as RecyclerView
        // The holder stays null until that position has been laid out, so this waits up to 20 s.
        AppRun.idleUntil({ list.findViewHolderForAdapterPosition(position) != null }, 20_000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the first TextView, in child order, whose text equals the given text exactly; it
     * returns null if there is none.
     */
    fun withText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first: the first match found in a child subtree is returned at once.
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Needs a shown dialog; awaitDialogText checks that one exists before calling this.
     */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Waits until the latest dialog shows the text. */
    fun awaitDialogText(text: String) = AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { withText(dialog(), text) } != null }, 20_000)
}
