/*
 * Setup step that, once the pool loads, shows the remove-sensor-protections description and
 * animation with a continue button that opens the next step for the same pool.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco

import android.view.View
import com.iwc.icare.R
import app.ico.navigation.IcoInitBeforeSwimmingDirections
import fr.garbelix.ico.icomanager.fragments.IcoInitStepBaseFragment

class IcoInitBeforeSwimmingFragment : IcoInitStepBaseFragment() {
    /**
     * Goes through the companion so the click handler only needs the fragment reference.
     */
    var continueClickListener = View.OnClickListener { view: View? -> openLetsGo(this, view) }

    override fun getTitle(): Any {
        return R.string.beforeSwimming_title
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        showStep(
            R.string.beforeSwimming_description,
            R.raw.init_remove_sensor_protections,
            0,
            R.string.commonInteractions_continue,
            continueClickListener
        )
    }

    companion object {
        private fun openLetsGo(c: IcoInitBeforeSwimmingFragment, view: View?) {
            // The next step receives the current pool id as its argument.
            val action = IcoInitBeforeSwimmingDirections.withPoolId(c.poolId)
            c.navigate(action)
        }
    }
}
