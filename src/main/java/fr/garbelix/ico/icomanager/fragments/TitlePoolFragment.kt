/*
 * Base for pool screens that show a title in an R.id.titleText view. The title is refreshed both
 * when the pool loads and when it turns out to be missing, so the label is set in either outcome.
 * Subclasses supply getTitle and may override isTitleVisible.
 */
package fr.garbelix.ico.icomanager.fragments

import android.view.View
import android.widget.TextView
import com.iwc.icare.R

abstract class TitlePoolFragment : PooledFragment() {
    /**
     * Return either a String, shown as it is, or a non-zero string resource id. Any other value
     * clears the text.
     */
    abstract fun getTitle(): Any?

    open val isTitleVisible: Boolean
        get() = true

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        refreshTitle()
    }

    fun refreshTitle() {
        // Does nothing when the view is not created yet or the layout has no titleText view.
        if (view?.findViewById<TextView>(R.id.titleText) != null) {
            if (isTitleVisible) {
                val rawTitle: Any? = getTitle()
                if (rawTitle is String) {
                    requireView().findViewById<TextView>(R.id.titleText).text = rawTitle
                } else if (rawTitle is Int && rawTitle != 0) {
                    requireView().findViewById<TextView>(R.id.titleText).setText(rawTitle)
                } else {
                    requireView().findViewById<TextView>(R.id.titleText).text = null
                }
            } else {
                // Once hidden, nothing here makes the title visible again.
                requireView().findViewById<TextView>(R.id.titleText).visibility = View.GONE
            }
        }
    }

    override fun onPoolMissing(poolId: Int) {
        super.onPoolMissing(poolId)
        refreshTitle()
    }
}
