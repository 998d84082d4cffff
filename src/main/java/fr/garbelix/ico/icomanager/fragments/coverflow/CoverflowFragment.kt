package fr.garbelix.ico.icomanager.fragments.coverflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.data.AppServices
import app.data.service.PoolService
import app.state.CoverflowViewModel
import app.prefs.PreferenceStore
import app.coverflow.nav.CoverflowFragmentDirections
import app.coverflow.nav.RotatePageTransformer
import app.pool.dashboard.PoolAdapter
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.fragments.CommonFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolStatus
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem
import io.reactivex.Notification

/**
 * This Fragment displays a [ViewPager2] fragment that transforms pools into a set of pages that
 * can be easily switched through. It also allows to select a pool to watch its detailed status.
 */
class CoverflowFragment : CommonFragment() {

    /**
     * A [PoolAdapter] that builds pages from a list of [Pool].
     */
    private lateinit var poolAdapter: PoolAdapter
    private val viewModel by activityViewModels<CoverflowViewModel>()
    /**
     * -1 means no pool page has been shown yet. isPoolChanged also treats -1 in
     * PreferenceStore.selectedPoolId as no selection.
     */
    private var selectedPoolId = -1

    /**
     * Starts disabled and is enabled only while the shown pool differs from the stored selection.
     * Back then scrolls to the selected pool instead of leaving the screen.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            requireView().findViewById<ViewPager2>(R.id.poolPager).apply {
                currentItem = poolAdapter.getPositionForPoolId(PreferenceStore.getSelectedPoolId())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coverflow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)

        // Keeps three pages on each side attached, so neighbouring pages that show in the side
        // margins are already laid out.
        requireView().findViewById<ViewPager2>(R.id.poolPager).offscreenPageLimit = 3
        poolAdapter = PoolAdapter(this) {
            onPoolClicked(it)
        }
        val transformer = RotatePageTransformer()

        // Keeps the side margins and the guidelines in line with the pager width
        val onLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // When the pager width changes, recompute the side margin (28% of the width),
            // apply it to the adapter, the guidelines and the page transformer, and restore the current page.
            if (oldLeft - oldRight != left - right) {
                requireView().findViewById<ViewPager2>(R.id.poolPager).adapter = poolAdapter
                // Example: a 1000 px pager gives a 280 px margin and a page size of 1000 - 2 * 280
                // = 440 px.
                val margin = (requireView().findViewById<ViewPager2>(R.id.poolPager).measuredWidth * .28f).toInt()
                poolAdapter.setMargin(margin)
                requireView().findViewById<Guideline>(R.id.guidelineStart).setGuidelineBegin(margin)
                requireView().findViewById<Guideline>(R.id.guidelineEnd).setGuidelineEnd(margin)
                transformer.setPageSize(requireView().findViewById<ViewPager2>(R.id.poolPager).measuredWidth - 2 * margin, margin)
                requireView().findViewById<ViewPager2>(R.id.poolPager).requestTransform()
                requireView().findViewById<ViewPager2>(R.id.poolPager).setCurrentItem(currentPageIndex, false)
            }
        }
        requireView().findViewById<ViewPager2>(R.id.poolPager).addOnLayoutChangeListener(onLayoutChangeListener)

        // attach the carousel page transformer
        requireView().findViewById<ViewPager2>(R.id.poolPager).setPageTransformer(transformer)

        // Shows the pool controls only while the pager rests on a valid pool page
        requireView().findViewById<ViewPager2>(R.id.poolPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A zero offset means the pager has settled on position. Any partial scroll, or a
                // position the adapter rejects, hides the controls.
                if (positionOffset == 0f && poolAdapter.isValidPosition(position)) {
                    showPool(poolAdapter.getPool(position))
                    setControlsVisibility(View.VISIBLE)
                } else {
                    setControlsVisibility(View.INVISIBLE)
                }
            }
        })

        // Observe for User changes to update Pool list and current bound Pool
        sharedViewModel.observeUser(viewLifecycleOwner, UserObserver())
    }

    /**
     * Observes the user for changes.
     */
    private inner class UserObserver : (User) -> Unit {
        override operator fun invoke(user: User) {
            onUserChanged(user)
        }

        private fun onUserChanged(user: User) {
            bindUser(user)
            requireView().findViewById<AppCompatImageView>(R.id.appSettingsButton).setOnClickListener { onSettingsClicked(it) }
        }

        private fun onSettingsClicked(view: View) {
            navigate(CoverflowFragmentDirections.actionToSettingsFragment())
        }
    }

    private fun bindUser(user: User) {
        poolAdapter.setUser(user)
        updateBackCallback()
        // Pools are observed only when the user has at least one. Otherwise the adapter gets no
        // pool list from here.
        if (user.pools.isNotEmpty()) {
            viewModel.getCoverflow().observe(viewLifecycleOwner, { l -> onPoolsLoaded(l) })
        }
    }

    /**
     * Callback triggered when the list of Pools used by this Fragment has been retrieved.
     * The list of Pools is then set to the PoolAdapter and is thus displayed to the user through the ViewPager
     * @param poolsNotification the notification carrying the list of pools
     */
    private fun onPoolsLoaded(poolsNotification: Notification<List<CoverflowItem>>) {
        if (poolsNotification.isOnNext) {
            // Only onNext carries a value, so the !! holds there. Error and completion
            // notifications leave the current list unchanged.
            poolAdapter.updatePools(poolsNotification.value!!)
        }
    }

    /**
     * Callback triggered when the Pool's status of the currently selected Pool has been retrieved
     * from the API.
     * @param poolStatusNotification the notification carrying the pool status
     * @param pool the currently displayed pool
     */
    private fun handlePoolStatus(poolStatusNotification: Notification<PoolStatus>, pool: Pool) {
        if (poolStatusNotification.isOnNext) {
            // The new status is written onto the pool object and pushed to the shared view model.
            // Errors are only logged.
            pool.status = poolStatusNotification.value!!.status
            sharedViewModel.setPool(pool, true)
        } else if (poolStatusNotification.isOnError) {
            AppServices.logError(poolStatusNotification.error)
        }
    }

    private fun showPool(pool: Pool?) {
        if (pool != null) {
            // Remembered as an Int so it can be compared with PreferenceStore.selectedPoolId in
            // isPoolChanged and currentPageIndex.
            selectedPoolId = pool.id.toInt()
            requireView().findViewById<TextView>(R.id.poolNameText).text = pool.getNameOrPlaceholder(requireView().findViewById<TextView>(R.id.poolNameText).context)
            requireView().findViewById<TextView>(R.id.poolCityText).text = pool.city

            requireView().findViewById<AppCompatImageView>(R.id.poolSettingsButton).setOnClickListener { openSettings(pool, it) }
            requireView().findViewById<AppCompatImageView>(R.id.poolShareButton).setOnClickListener { openShare(pool, it) }
            // The listener is always set, but sharing is enabled only when the user owns the pool.
            requireView().findViewById<AppCompatImageView>(R.id.poolShareButton).isEnabled = pool.userIsOwner

            requireView().findViewById<AppCompatImageView>(R.id.productCatalogButton).setOnClickListener { openProductCatalog(pool, it) }

            // Showing another pool can change isPoolChanged, so the back callback is re-evaluated
            // on every settled page.
            updateBackCallback()
        }
    }

    private fun onPoolClicked(pool: Pool) {
        // Clicking a sleeping pool only offers to reopen it. It neither opens the details nor
        // changes the stored selection.
        if (pool.isSleeping) {
            BottomBuilder().setTitleRes(R.string.poolSettings_sectionWinterizing_openPoolAlertTitle)
                    .addMessageItem(R.string.poolSettings_sectionWinterizing_openPoolAlertMessage)
                    .setPositiveButton(R.string.commonInteractions_done) { view -> onPoolOpenConfirmed(pool, view) }
                    .setNegativeButton(R.string.commonInteractions_cancel, null)
                    .showFragment(parentFragmentManager)
        } else {
            // The stored selection is the page the back callback returns to.
            PreferenceStore.setSelectedPoolId(pool.id.toInt())
            navigate(CoverflowFragmentDirections.actionToDetailsContainerFragment(pool.id.toInt()))
        }
    }

    private fun openSettings(pool: Pool, view2: View) {
        navigate(CoverflowFragmentDirections.actionToSettingsFragment2(pool.id.toInt()))
    }

    private fun openShare(pool: Pool, view2: View) {
        navigate(CoverflowFragmentDirections.actionToSharePool(pool.id.toInt()))
    }

    private fun openProductCatalog(pool: Pool, view2: View) {
        navigate(CoverflowFragmentDirections.actionToProductCatalog(pool.id.toInt()))
    }

    private fun onPoolOpenConfirmed(pool: Pool, view: View): Boolean {
        // Setting the mode to none reopens the pool, and the returned status is applied in
        // handlePoolStatus.
        AppServices.toLiveData(AppServices.getPoolService().setPoolMode(pool, PoolService.PoolMode.none))
                .observe(viewLifecycleOwner, { l -> handlePoolStatus(l, pool) })
        return true
    }

    private fun setControlsVisibility(parentVisibility: Int) {
        requireView().findViewById<View>(R.id.controlsView).visibility = parentVisibility

        requireView().findViewById<LinearLayout>(R.id.controlsLayout).visibility = parentVisibility
        requireView().findViewById<LinearLayout>(R.id.actionsLayout).visibility = parentVisibility
        requireView().findViewById<LinearLayout>(R.id.buttonsLayout).visibility = parentVisibility

        requireView().findViewById<LinearLayout>(R.id.controlsLayout).requestLayout()
        requireView().findViewById<LinearLayout>(R.id.actionsLayout).requestLayout()
    }

    private fun updateBackCallback() {
        backPressCallback.isEnabled = isPoolChanged
     }

    private val isPoolChanged: Boolean get() {
        val selPoolId = PreferenceStore.getSelectedPoolId()
        val lastPoolId = selectedPoolId
        // Example: shown pool 5 and stored pool 3 give true; if either is -1, the result is false.
        return lastPoolId != -1 && selPoolId != -1 && lastPoolId != selPoolId
    }

    private val currentPageIndex : Int get() {
        val lastPoolId = selectedPoolId
        // Prefers the last shown pool, so a width change keeps the same page. Before any page is
        // shown, it falls back to the stored selection.
        val poolId = if (lastPoolId != -1) {
            lastPoolId
        } else {
            PreferenceStore.getSelectedPoolId()
        }
        return poolAdapter.getPositionForPoolId(poolId)
    }
}
