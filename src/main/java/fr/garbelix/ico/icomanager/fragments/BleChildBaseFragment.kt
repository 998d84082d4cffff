/*
 * Base for fragments whose body is built by subclasses. onCreateView inflates a shared frame and
 * pads its baseContainer by the bottom-bar height when hasBottomBar returns true, which subclasses
 * opt into by overriding it. It then appends the view returned by createContent. On pause it calls
 * dismissAll from the snackbar host contract.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper

abstract class BleChildBaseFragment : TitlePoolFragment(), SnackbarHelper.SnackbarHost {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ble_child_base, container, false)
        val base: LinearLayout = view.findViewById(R.id.baseContainer)
        base.applyBottomPadding()
        // Padding is set before the content is added, and createContent receives base as the
        // parent it is attached to.
        base.addView(createContent(inflater, base))
        return view
    }

    override fun onPause() {
        super.onPause()

        dismissAll()
    }

    open fun hasBottomBar(): Boolean = false

    private fun LinearLayout.applyBottomPadding() {
        if (hasBottomBar()) {
            // With clipping off, children can draw into the padded strip under the bottom bar
            // instead of being cut at the padding edge.
            clipChildren = false
            clipToPadding = false
            setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.mainBottomBarMaxHeight)
            )
        }
    }

    /**
     * Create custom fragment content.
     *
     * @param inflater A LayoutInflater object.
     * @param contentContainer A contentContainer for the fragment managed by a superclass.
     * @return The generated view.
     */
    abstract fun createContent(inflater: LayoutInflater, contentContainer: LinearLayout): View?

    override fun getTitle(): Any? = null

}
