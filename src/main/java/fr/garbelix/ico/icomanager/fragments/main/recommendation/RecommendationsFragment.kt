/*
 * Shows a pool's recommendations in a list with a history filter and pull-to-refresh, and scrolls
 * to the recommendation named in the navigation arguments. When the base class reports the pool
 * loaded, the pool's name and city are filled in, a refresh helper is built and the view model's
 * list result is observed. Each status update then drives the loading indicator, the empty card
 * and the filter chips. Tapping an item reloads that single recommendation and patches it into the
 * adapter, or shows an alert for demo users. The adapter is set in onViewCreated, and the result
 * handlers rely on it being there.
 */
package fr.garbelix.ico.icomanager.fragments.main.recommendation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.navArgs
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import app.recommendations.RecommendationsFragmentArgs
import app.recommendations.RecommendationsViewModel
import app.resource.Resource
import app.resource.Status
import app.state.UserPoolState
import app.ui.recommendations.RecommendationAdapter
import app.util.isActive
import pool.directions.SwipeRefreshHelper
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.main.MainPageFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation
import fr.garbelix.ico.icomanager.legacy.apiModel.Role
import fr.garbelix.ico.icomanager.widget.ChipGroupShapeable
import fr.garbelix.ico.icomanager.widget.EmptyControlRecyclerView

class RecommendationsFragment : MainPageFragment() {

    private val navArgs: RecommendationsFragmentArgs by navArgs()
    /**
     * Scoped to the activity's ViewModelStore, so the instance is shared with other fragments of
     * the same activity and outlives this fragment's view.
     */
    private val viewModel: RecommendationsViewModel by createViewModelLazy(RecommendationsViewModel::class, {requireActivity().viewModelStore}, {requireActivity().defaultViewModelProviderFactory})

    /**
     * Assigned only in onPoolLoaded; the list handler calls it, which works because observation
     * starts only after it is built.
     */
    private lateinit var swipeHelper : SwipeRefreshHelper
    private lateinit var adapter: RecommendationAdapter

    private fun createRecommendationClickHandler() : (Recommendation) -> Unit{
        return { recommendation ->
            if (Role.notDemo(pool!!.user)) {
                // The single-item result goes to onRecommendationLoaded, which ignores anything
                // but success.
                viewModel.loadRecommendation(recommendation.id).observe(viewLifecycleOwner) { resource ->
                    onRecommendationLoaded(resource)
                }
            } else {
                showDialog(Role.demoAlert())
            }
        }
    }

    private fun onRecommendationsLoaded(recommendationsResource: Resource<List<Recommendation>>) {
        when (recommendationsResource.status) {
            Status.SUCCESS -> {
                adapter.setRecommendations(recommendationsResource.data!!)

                //display no action info
                if(0 == adapter.itemCount){
                    requireView().findViewById<TextView>(R.id.emptyMessage).setText(R.string.dashboard_whatsNew_noActions)
                }
                else{
                    //scroll to requested action
                    val recyclerView = requireView().findViewById<EmptyControlRecyclerView>(R.id.recommendationList)
                    recyclerView.scrollToPosition(adapter.indexOfId(navArgs.recommendationId))
                }

                //finish loading
                swipeHelper.hideLoading()

                //apply default filter
                val chipGroup = requireView().findViewById<ChipGroupShapeable>(R.id.filterChipGroup)
                // Setting the listener replaces any one set by an earlier success, so refreshes do
                // not stack listeners. Only the showHistory chip turns history on; any other
                // checked chip turns it off.
                chipGroup.setOnCheckedChangeListener { group, checkedId ->
                    adapter.setShowHistory(checkedId == R.id.showHistory)
                }
                // On the first success nothing is checked yet, so checking the default chip fires
                // the listener set just above. On later successes the current chip is applied by
                // hand.
                if (chipGroup.checkedChipId == View.NO_ID) {
                    requireView().findViewById<Chip>(R.id.defaultFilterChip).isChecked = true
                } else {
                    // Apply the current filter, as the listener was set after the chip was checked
                    adapter.setShowHistory(chipGroup.checkedChipId == R.id.showHistory)
                }
            }

            Status.ERROR -> {
                // The empty card is reused to show the network error text.
                requireView().findViewById<MaterialCardView>(R.id.emptyCard).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyMessage).setText(R.string.commonInteractions_failures_generalNetworkError_title)
                swipeHelper.hideLoading()
            }

            Status.LOADING -> {
                swipeHelper.showLoading()
                // Hides a card left visible by an earlier error while new data loads.
                requireView().findViewById<MaterialCardView>(R.id.emptyCard).visibility = View.GONE
            }

            else -> {
                // Nothing to do here
            }
        }
    }

    private fun onRecommendationLoaded(recommendationResource: Resource<Recommendation>){
        // On failure the adapter keeps the item as it was.
        if(recommendationResource.isSuccess){
            adapter.updateRecommendation(recommendationResource.data!!)
        }
    }

    private fun observeRecommendations(selectedPool: UserPoolState) {
        // Nothing is observed while isActive is false. Each call, refreshes included, observes a
        // new result from loadRecommendations.
        if(isActive){
            viewModel.loadRecommendations(selectedPool).observe(viewLifecycleOwner) { resource ->
                onRecommendationsLoaded(resource)
            }
        }
    }

    private var firstLoad = true

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        // If either pool is null, nothing is loaded and swipeHelper stays uninitialised.
        pool?.let { userPool ->
            userPool.pool?.let { pool ->
                requireView().findViewById<TextView>(R.id.poolName).text = pool.name
                requireView().findViewById<TextView>(R.id.poolCity).text = pool.city
                // The refresh callback captures this userPool, so a pull re-requests the same
                // pool.
                swipeHelper = SwipeRefreshHelper(view, { observeRecommendations(userPool) }, true)
                observeRecommendations(userPool)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recommendations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RecommendationAdapter(this, createRecommendationClickHandler())
        requireView().findViewById<EmptyControlRecyclerView>(R.id.recommendationList).adapter = adapter
        requireView().findViewById<EmptyControlRecyclerView>(R.id.recommendationList).addEmptyViews(requireView().findViewById(R.id.emptyCard))
        // Hidden until the error branch or the list's empty-view handling shows it.
        requireView().findViewById<MaterialCardView>(R.id.emptyCard).visibility = View.GONE
    }
}
