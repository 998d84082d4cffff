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
import app.client.main.core.util.navigateIfActionExists
import app.home.info.DashboardScene
import app.home.info.InfoHelper
import app.dashboard.trends.DashboardViewModel
import app.state.UserPoolState
import pool.directions.DashboardPanel
import pool.directions.DetailsContainerDirections
import pool.directions.SwipeRefreshHelper
import lib.result.ResultWrapper
import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard

/**
 * V is the view type of homeCoordinator, passed on to DashboardScene and InfoHelper. The
 * findViewById cast to V is unchecked.
 */
class HomeFragment<V : View> : MainPageFragment() {

    private lateinit var infoHelper: InfoHelper<V>
    private lateinit var moleculeController: DashboardScene<V>
    lateinit var reportController: DashboardPanel
    private lateinit var swipeHelper: SwipeRefreshHelper

    private val homeViewModel: DashboardViewModel by activityViewModels()

    private fun bindDashboard(dashboard: Dashboard, userPoolState: UserPoolState) {
        val pool = userPoolState.pool ?: return
        // Throws if the view is gone. It is reached only through observers tied to
        // viewLifecycleOwner.
        view!!.let {
            it.findViewById<TextView>(app.client.main.core.R.id.home_header_pool_name).text = pool.name
            it.findViewById<TextView>(app.client.main.core.R.id.home_header_city_name).text = pool.city

            dashboard.weather?.setMeteo(it.findViewById<TextView>(app.client.main.core.R.id.home_header_meteo), userPoolState.user)
            it.findViewById<TextView>(app.client.main.core.R.id.home_header_meteo).setOnClickListener {
                // Navigates with the grandparent fragment's nav controller, not this fragment's
                // own.
                parentFragment?.parentFragment?.let {
                    NavHostFragment.findNavController(it).apply {
                        navigateIfActionExists(this, DetailsContainerDirections.toPoolWeather(pool.id.toInt()))
                    }
                }
            }
        }
    }

    private fun createDashboardObserver(userPoolState: UserPoolState): Observer<ResultWrapper<Dashboard>> {
        return Observer<ResultWrapper<Dashboard>> { result: ResultWrapper<Dashboard> ->
            if (result.isSuccess()) {
                (result.data as Dashboard?)?.let {
                    bindDashboard(it, userPoolState)

                    // The !! relies on onViewCreated having set this value to false.
                    val needInfo = homeViewModel.isHelpInfoShown.value!!
                    moleculeController.bindDashboard(it, needInfo)
                    reportController.bind(it)

                    // Registered after binding, so the current value delivered on observe acts on
                    // an already bound dashboard.
                    homeViewModel.isHelpInfoShown.observe(viewLifecycleOwner) { isInfoShown: Boolean ->
                        infoHelper.setAdvancedMode(isInfoShown)
                        moleculeController.setAdvancedMode(isInfoShown)
                    }
                    homeViewModel.advancedMode.observe(viewLifecycleOwner) { isAdvancedMode: Boolean ->
                        moleculeController.animateLayout(isAdvancedMode)
                    }
                }
            }
        }
    }

    private fun refreshDashboard() {
        // The swipe-refresh callback can run after the view is destroyed.
        if (null == view) return

        // userPoolState is the inherited pool. Both it and its pool must be non-null to load.
        val userPoolState = pool
        val pool = userPoolState?.pool

        if (null == userPoolState || null == pool) return

        moleculeController.bindUserPool(userPoolState)
        infoHelper.updateForPool(userPoolState)

        homeViewModel.loadDashboard(pool.id.toInt(), swipeHelper)
            .observe(viewLifecycleOwner, createDashboardObserver(userPoolState))
    }

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        // Must be assigned before refreshDashboard, which reads the lateinit swipeHelper. Each
        // swipe reruns the full refresh.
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
            requireView().findViewById<V>(app.client.main.core.R.id.homeCoordinator),
            this
        )
        reportController = DashboardPanel(
            requireView().findViewById(app.client.main.core.R.id.reportCard),
            this
        )
        infoHelper = InfoHelper(
            requireView().findViewById(app.client.main.core.R.id.home_sticky_header),
            this
        )
        // Reset on every view creation, so advanced info starts hidden.
        homeViewModel.isHelpInfoShown.value = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the state restore, so the central button is reset regardless of the restored
        // state.
        moleculeController.resetCentralButton()
    }
}
