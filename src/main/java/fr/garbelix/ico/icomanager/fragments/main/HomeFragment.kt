/*
 * Shows a pool dashboard: a header with pool name, city and weather, plus a scene, a report panel
 * and an info helper built in onViewCreated. When onPoolLoaded runs, it creates a swipe-to-refresh
 * helper and loads the dashboard, and each pull repeats that load. Each successful dashboard
 * emission binds the header and the controllers and re-registers observers for the help-info and
 * advanced-mode flags of the activity-scoped view model. The lateinit controllers must be built in
 * onViewCreated before onPoolLoaded or onViewStateRestored use them, or access throws.
 */
package fr.garbelix.ico.icomanager.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.iwc.icare.R
import app.util.navigateIfActionExists
import app.home.info.DashboardScene
import app.home.info.InfoHelper
import app.dashboard.trends.DashboardViewModel
import app.state.UserPoolState
import pool.directions.DashboardPanel
import pool.directions.DetailsContainerDirections
import pool.directions.SwipeRefreshHelper
import io.reactivex.Notification
import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard

class HomeFragment<V : View> : MainPageFragment() {

    private lateinit var infoHelper: InfoHelper<V>
    private lateinit var moleculeController: DashboardScene<V>
    internal lateinit var reportController: DashboardPanel
    private lateinit var swipeHelper: SwipeRefreshHelper

    /**
     * activityViewModels shares this view model with other fragments of the same activity.
     */
    val homeViewModel: DashboardViewModel by activityViewModels()

    private fun bindDashboard(dashboard: Dashboard, userPoolState: UserPoolState) {
        // Returns without touching the header when the state has no pool.
        val pool = userPoolState.pool ?: return
        // view!! throws if this runs after the view is destroyed.
        view!!.let {
            it.findViewById<TextView>(R.id.home_header_pool_name).text = pool.name
            it.findViewById<TextView>(R.id.home_header_city_name).text = pool.city

            dashboard.weather?.setMeteo(it.findViewById<TextView>(R.id.home_header_meteo), userPoolState.user)
            it.findViewById<TextView>(R.id.home_header_meteo).setOnClickListener {
                // The weather action comes from DetailsContainerDirections, so the nav controller
                // is taken from the grandparent fragment; if either parent is missing, the click
                // does nothing.
                parentFragment?.parentFragment?.let {
                    NavHostFragment.findNavController(it).apply {
                        navigateIfActionExists(DetailsContainerDirections.toPoolWeather(pool.id.toInt()))
                    }
                }
            }
        }
    }

    private fun createDashboardObserver(userPoolState: UserPoolState): Observer<Notification<Dashboard>> {
        // Only onNext notifications with a value are handled; error and completion notifications
        // are ignored.
        return Observer<Notification<Dashboard>> { result: Notification<Dashboard> ->
            if (result.isOnNext) {
                result.value?.let {
                    bindDashboard(it, userPoolState)

                    // The !! relies on onViewCreated having set this flag to false.
                    val needInfo = homeViewModel.getHelpInfoShown().value!!
                    moleculeController.bindDashboard(it, needInfo)
                    reportController.bind(it)

                    // Removing first stops each dashboard emission from stacking another observer
                    // on the same owner.
                    homeViewModel.getHelpInfoShown().removeObservers(viewLifecycleOwner)
                    homeViewModel.getHelpInfoShown().observe(viewLifecycleOwner) { isInfoShown: Boolean ->
                        infoHelper.setAdvancedMode(isInfoShown)
                        moleculeController.setAdvancedMode(isInfoShown)
                    }
                    homeViewModel.getAdvancedMode().removeObservers(viewLifecycleOwner)
                    homeViewModel.getAdvancedMode().observe(viewLifecycleOwner) { isAdvancedMode: Boolean ->
                        moleculeController.animateLayout(isAdvancedMode)
                    }
                }
            }
        }
    }

    private fun refreshDashboard() {
        // Bails out when the view is gone, for example on a refresh after destruction.
        if (null == view) return

        // pool here is the inherited user-pool state, and the local pool is the pool inside it;
        // both must be non-null to continue.
        val userPoolState = pool
        val pool = userPoolState?.pool

        if (null == userPoolState || null == pool) return

        moleculeController.setUserPool(userPoolState)
        infoHelper.updateForPool(userPoolState)

        // Each refresh attaches a new observer bound to the view lifecycle to the LiveData that
        // loadDashboard returns.
        homeViewModel.loadDashboard(pool.id.toInt(), swipeHelper)
            .observe(viewLifecycleOwner, createDashboardObserver(userPoolState))
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        // Created before the first refreshDashboard because loadDashboard takes it; each
        // onPoolLoaded replaces the previous helper.
        swipeHelper = SwipeRefreshHelper(view) {
            refreshDashboard()
        }

        refreshDashboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        moleculeController = DashboardScene(
            requireView().findViewById<V>(R.id.homeCoordinator),
            this
        )
        reportController = DashboardPanel(
            requireView().findViewById(R.id.reportCard),
            this
        )
        infoHelper = InfoHelper(
            requireView().findViewById(R.id.home_sticky_header),
            this
        )
        // Resets the shared flag on every view creation and gives the !! in the dashboard observer
        // a non-null value.
        homeViewModel.getHelpInfoShown().value = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after saved view state is restored, so the reset follows any restored state.
        moleculeController.resetCentralButton()
    }
}
