package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import app.navigation.RemoteControlArgs
import app.navigation.RemoteControlContainerArgs
import com.google.android.material.snackbar.Snackbar
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.connectIco.BleContainerFragment
import fr.garbelix.ico.icomanager.fragments.main.DetailsContainerFragment

/**
 * Hosts the remote control navigation graph of the loaded pool and shows the pool's name and city.
 */
class RemoteControlContainerFragment : BleContainerFragment() {
	private val args by navArgs<RemoteControlContainerArgs>()
	private val destinationListener = NavController.OnDestinationChangedListener(::onDestinationChanged)
	private lateinit var navController: NavController
	private var graphSet = false

	override val layoutId: Int get() {
		return R.layout.fragment_ico_controller_container
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The first child fragment must be the nav host; an empty child list throws here.
		navController = NavHostFragment.findNavController(childFragmentManager.fragments[0])
		graphSet = false
		bleIndicator.initAnimation(true)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Paired with the add in onPoolLoaded, so the controller stops calling this fragment once
		// its view is gone.
		navController.removeOnDestinationChangedListener(destinationListener)
	}

	override fun onShown(snackbar: Snackbar) {
		snackbar.setAnchorView(detailsContainer?.view?.findViewById<View>(R.id.main_floating_button))
	}

	private fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
		detailsContainer?.run {
			// The bottom bar is shown only on the start destination of the child graph.
			setBottomBarVisible(controller.graph.startDestination == destination.id)
		}
	}

	override fun onPoolLoaded() {
		super.onPoolLoaded()

		pool?.pool?.let { pool ->
			view!!.run {
				findViewById<TextView>(R.id.poolName).text = pool.name
				findViewById<TextView>(R.id.poolCity).text = pool.city
			}
		}
		if (!graphSet) navController.run {
			// Only on the first pool load of this view: setting the graph again on a pool update
			// (the firmware and Wi-Fi test screens update the pool) would go back to its start.
			graphSet = true
			setGraph(graph, RemoteControlArgs.Builder(args.poolId).build().toBundle())
			addOnDestinationChangedListener(destinationListener)
			sharedViewModel.setupNavigation(this)
		}
	}

	private val detailsContainer: DetailsContainerFragment?
		get() = parentFragment?.parentFragment as DetailsContainerFragment?
}
