package fr.garbelix.ico.icomanager.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import fr.garbelix.ico.icomanager.MainActivity
import app.util.navigateIfActionExists
import app.core.AnalyticsHelper
import app.state.MainViewModel

/**
 * CommonFragment to store useful methods
 */
open class CommonFragment : Fragment() {
    /**
     * Use the class name as TAG
     */
    open fun getClassTag(): String = javaClass.simpleName

    /**
     * Get lightweight viewModel shared across fragments of the activity
     */
    val sharedViewModel: MainViewModel by activityViewModels()

    /**
     * Navigate with the given action using this fragment's NavController
     *
     * @param action
     */
    open fun navigate(action: NavDirections) {
        // This throws if the fragment is not hosted by a NavHostFragment.
        val navController = NavHostFragment.findNavController(this)
        navController.navigateIfActionExists(action)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        val fragmentActivity = requireActivity()
        // This waits until the activity is at least CREATED. The cast requires the host to be
        // MainActivity.
        fragmentActivity.lifecycleScope.launchWhenCreated {
            val activity = (requireActivity() as MainActivity)
            // The drawer lock follows bottomBarVisible, so subclasses that override it change this
            // too.
            activity.setDrawerLocked(bottomBarVisible)

        }
    }

    /**
     * Determine if the bottomBar should be visible
     */
    open val bottomBarVisible: Boolean
        get() = true

    override fun onResume() {
        super.onResume()

        // The screen view is logged on every resume, using the class tag as both screen name and
        // class.
        AnalyticsHelper.logScreenView(getClassTag(), getClassTag())
    }
}
