/*
 * Hosts a child navigation graph and, on first creation only, sends it to the destination that the
 * step argument picks for the pool id, then starts the BLE indicator animation.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import app.ico.navigation.IcoLaunchingFragmentArgs
import app.util.navigateIfActionExists
import com.iwc.icare.R

class IcoLaunchingFragment : BleContainerFragment() {

    private val args: IcoLaunchingFragmentArgs by navArgs()

    override val layoutId: Int = R.layout.fragment_ico_launching

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when restoring state, so a recreated view does not navigate the child graph a
        // second time.
        if (savedInstanceState == null) {
            val directions = args.step.getDirection(args.poolId)
            // Takes the first child fragment as the navigation host; with no child fragment this
            // index throws.
            val fragment = childFragmentManager.fragments[0]
            NavHostFragment.findNavController(fragment)
                .navigateIfActionExists(directions)
        }

        bleIndicator.initAnimation(true)
    }
}
