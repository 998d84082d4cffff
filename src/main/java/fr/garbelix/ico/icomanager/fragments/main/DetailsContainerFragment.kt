/*
 * Shows the detail screens of one pool in a nested navigation host, with a bottom bar, a floating
 * button and a fading splash logo. onViewCreated records the pool id from the navigation arguments
 * as the selected pool, then observes the shared view model's state for that pool. Each emission
 * that carries a pool fades in the partner logo and wires the child navigation controller to the
 * bottom menu. The child graph is set only once, and every destination receives the pool id as its
 * argument. setBottomBarVisible lets other code hide or show the bottom controls together.
 */
package fr.garbelix.ico.icomanager.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.iwc.icare.R
import app.common.ImageLoader
import app.prefs.PreferenceStore
import app.state.UserPoolState
import pool.directions.DetailsContainerArgs
import pool.directions.DetailsContainerDirections
import app.util.isActive
import app.util.setupWithNavController
import fr.garbelix.ico.icomanager.fragments.CommonFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

class DetailsContainerFragment : CommonFragment() {

    private val navArgs: DetailsContainerArgs by navArgs()

    /**
     * The key "poolId" must match the argument name the detail graph destinations read, because
     * the same bundle goes to the start destination and to each bottom-menu destination.
     */
    private fun buildArgs(poolId: Int): Bundle {
        return bundleOf("poolId" to poolId)
    }

    private fun setupNavigation(pool: Pool) {
        // The !! throws if the layout has no fragment at fragmentContainer.
        val frag: Fragment =
            childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val controller = frag.findNavController()
        // The graph is only set when none has been set yet
        try {
            controller.graph
        } catch (e: IllegalStateException) {
            controller.setGraph(R.navigation.detail_navigation, buildArgs(pool.id.toInt()))
        }
        // This and the bottom-menu binding run again on every pool emission, not only the first.
        sharedViewModel.setupNavigation(controller, R.id.remoteControlFragment)
        requireView().findViewById<BottomNavigationView>(R.id.bottomMenu)
            .setupWithNavController(controller) {
                buildArgs(pool.id.toInt())
            }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_details_container, container, false)

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FloatingActionButton>(R.id.main_floating_button).setOnClickListener {
            navigate(DetailsContainerDirections.toCoverflow())
        }
        // The selection is stored before the pool info arrives.
        PreferenceStore.setSelectedPoolId(navArgs.poolId)
        sharedViewModel.getPoolInfo(
            navArgs.poolId
        ).observe(viewLifecycleOwner) { poolState: UserPoolState? ->
            if (poolState != null) {
                poolState.pool?.let {
                    loadSplashLogo(it)
                    setupNavigation(it)
                }
            }
        }
    }

    fun setBottomBarVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden bars take no layout space; all three views switch
        // together.
        val isVisible = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<FloatingActionButton>(R.id.main_floating_button).visibility =
            isVisible
        requireView().findViewById<BottomAppBar>(R.id.bottomAppBar).visibility = isVisible
        requireView().findViewById<BottomNavigationView>(R.id.bottomMenu).visibility = isVisible
    }

    private fun loadSplashLogo(pool: Pool) {
        // Returns early when isActive is false, so no lookup or animation starts.
        if (!isActive)
            return
        // Nothing is shown when device, partner or logoUrl is null.
        pool.device?.partner?.logoUrl?.let { logoUrl ->
            view?.findViewById<ImageView>(R.id.splashLogo)?.apply {
                visibility = View.VISIBLE
                ImageLoader.load(logoUrl, this, false)
                // The logo stays opaque for 800 ms, then fades to transparent over 800 ms, so it
                // disappears about 1.6 s after the animation starts.
                animate()
                    .alpha(0f)
                    .setStartDelay(800)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(800)
                    .withEndAction {
                        // Looks the image up again through the fragment's view, so nothing happens
                        // if the view was destroyed before the fade ended.
                        view?.findViewById<ImageView>(R.id.splashLogo)?.visibility =
                            View.GONE
                    }
            }
        }
    }
}
