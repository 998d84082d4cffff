/*
 * Runs a three-step pool creation wizard inside a child navigation graph: the submit button moves
 * from the pool page to the chemical page, creates the pool on the server, and then, in
 * maintenance mode, updates it and leaves for the coverflow screen. viewModel.poolSettingMode is
 * the shared state. Destination changes write it, and its observer moves the child controller and
 * the step balls, so either side can drive the other. After creation, the new id is written into
 * the arguments and into poolIdLiveData, which rebuilds the pool LiveData.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import app.util.navigateIfActionExists
import app.util.setValueIfChanged
import app.pool.container.PoolCreateContainerFragmentArgs
import app.pool.container.PoolCreateContainerFragmentDirections
import app.common.ViewUtils
import app.prefs.PreferenceStore
import app.rx.RxTransformers
import app.state.UserPoolState
import app.slider.view.StatusImageView
import app.data.AppServices
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.widget.GeishaBalls
import com.iwc.icare.R

class PoolCreateContainerFragment : PoolSettingContainerBaseFragment() {
    /**
     * Read from the arguments in onViewCreated and rebuilt in onPoolLoaded with the created id,
     * which is also written back to arguments.
     */
    private lateinit var args: PoolCreateContainerFragmentArgs

    /**
     * Seeded from the inherited poolId. Each new value makes createPoolLiveData rebuild the pool
     * data through switchMap.
     */
    private val poolIdLiveData: MutableLiveData<Int?> = MutableLiveData(poolId)

    /**
     * Success callback of createPool; pool.id!! throws if the server returned no id. The mode
     * switch comes last, so the pool is already registered and the pool data is rebuilding when
     * onModeChanged navigates to the maintenance page.
     */
    private fun onPoolLoaded(pool: Pool) {
        args = PoolCreateContainerFragmentArgs.PoolCreateContainerFragmentArgsBuilder(args).setPoolId(pool.id!!).build().also {
            arguments = it.toBundle()
        }
        sharedViewModel.addPool(pool)
        poolIdLiveData.value = pool.id
        viewModel.poolSettingMode.value = PoolSettingMode.maintenance
    }

    // Rebuilds the pool data each time the pool id changes (e.g. once the pool has been created)
    override fun createPoolLiveData(): LiveData<UserPoolState?> {
        return Transformations.switchMap(poolIdLiveData) { super.createPoolLiveData() }
    }

    /**
     * Kept as a field so the same instance can be removed in onDestroyView.
     */
    private val destinationListener =
        OnDestinationChangedListener { _, dest, _ -> onDestinationChanged(dest) }

    /**
     * findMode throws if the destination is not one of the three settings pages.
     */
    private fun onDestinationChanged(dest: NavDestination) {
        viewModel.poolSettingMode.setValueIfChanged(PoolSettingMode.findMode(dest))
    }

    /**
     * The id check stops a mode that came from a destination change from pushing the same page
     * again. The ball status is the mode ordinal, for example 2 for maintenance.
     */
    private fun onModeChanged(newMode: PoolSettingMode) {
        if (controller.currentDestination?.id != newMode.fragmentId) {
            controller.navigate(newMode.fragmentId)
        }
        (view?.findViewById<View>(R.id.geishaBalls) as GeishaBalls).updateStatus(newMode.ordinal)
    }

    /**
     * Success callback of updatePool: it stores the pool, remembers it as the selected pool and
     * navigates through the parent fragment's controller, because this fragment's own controller
     * only hosts the settings pages.
     */
    private fun onPoolCreated(pool: Pool) {
        sharedViewModel.setPool(pool, true)
        pool.id!!.let {
            PreferenceStore.setSelectedPoolId(it)
            NavHostFragment.findNavController(requireParentFragment()).navigateIfActionExists(
                PoolCreateContainerFragmentDirections.actionToCoverflowFragment()
            )
        }
    }

    /**
     * Nothing is sent to the server here. Edits are merged into the loaded pool and only sent
     * later by createPool or updatePool. If no pool is loaded, the merge is skipped but the
     * callback still runs.
     */
    override fun savePool(pool: Pool, forceSaveState: (() -> Unit)?) {
        this.pool?.pool?.update(pool)
        forceSaveState?.invoke()
    }

    /**
     * On success, onPoolLoaded switches the wizard to maintenance. On failure, the error is only
     * logged.
     */
    private fun createPool(pool: Pool) {
        AppServices.getPoolService().createPool(pool)
            .compose(RxTransformers.observeOnMainSingle())
            .compose(
                RxTransformers.withFragmentLoadingErrors(
                    this, false, true
                )
            )
            .subscribe(::onPoolLoaded, AppServices::logError).let(::addDisposable)
    }

    /**
     * A null id means the pool has not been created yet. Otherwise it already exists, so the
     * wizard only moves to maintenance. Nothing happens if no pool is loaded.
     */
    private fun submitPool() {
        this.pool?.pool?.also { pool ->
            when (pool.id) {
                null -> createPool(pool)
                else -> viewModel.poolSettingMode.value = PoolSettingMode.maintenance
            }
        }
    }

    /**
     * Example flow: a tap on a filled pool page goes to chemical. A tap on chemical creates the
     * pool and, through onPoolLoaded, reaches maintenance. A tap on maintenance updates the pool
     * and leaves the wizard. If the current page is not ready, only a warning is shown.
     */
    private fun onSubmitClick(view: View) {
        if (isChildPageReady) {
            when (viewModel.poolSettingMode.value) {
                PoolSettingMode.pool -> {
                    viewModel.poolSettingMode.value =
                        PoolSettingMode.chemical
                }
                PoolSettingMode.chemical -> {
                    submitPool()
                }
                PoolSettingMode.maintenance -> updatePool()
                null -> {}
            }
        } else {
            SnackbarHelper.showFillAllWarning(this)
        }
    }

    /**
     * n indexes PoolSettingMode.values(), so the ball count set in onViewCreated must equal the
     * enum size. The 4dp margins apply only when the params are MarginLayoutParams.
     */
    private fun onBuildBall(n: Int, ball: StatusImageView) {
        ball.layoutParams = (ball.layoutParams as? MarginLayoutParams)?.also { lp ->
            val p = ViewUtils.dpToPx(ball.context, 4).toInt()
            lp.setMargins(p,p,p,p)
        }
        ball.setImageResource(PoolSettingMode.values()[n].tabIcon)
        ball.imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.gball_tint)
    }

    /**
     * The server update's success goes to onPoolCreated, which leaves the wizard. Errors are only
     * logged.
     */
    private fun updatePool() {
        pool?.pool?.also { p ->
            AppServices.getPoolService().updatePool(p)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(::onPoolCreated, AppServices::logError).let(::addDisposable)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_pool_create, container, false)

    /**
     * Removes the listener added in onViewCreated, so destination changes stop writing the mode
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        controller.removeOnDestinationChangedListener(destinationListener)
    }

    /**
     * super runs first because it assigns controller and sets the graph used below. The mode
     * observer is registered last, and LiveData replays a value that is already set, so
     * onModeChanged can run at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        args = PoolCreateContainerFragmentArgs.fromBundle(requireArguments())
        view.findViewById<GeishaBalls>(R.id.geishaBalls).apply {
            setNbStepWithUpdater(PoolSettingMode.values().size, ::onBuildBall)
        }

        view.findViewById<View>(R.id.submitButton).apply {
            (this as MaterialButton).setOnClickListener(::onSubmitClick)
        }
        controller.addOnDestinationChangedListener(destinationListener)
        viewModel.poolSettingMode.observe(viewLifecycleOwner, this::onModeChanged)
    }

    override val navGraphId: Int
        get() = R.navigation.pool_create
}
