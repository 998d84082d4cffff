/*
 * Edit-mode settings container that shows one chip per PoolSettingMode and keeps the chips and the
 * child navigation in step both ways. Each chip's id is its page's destination id, so checking a
 * chip navigates to that id. A destination change checks the chip at the mode's ordinal. Unlike
 * the creation wizard, each save goes straight to the server through savePool.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.pool.container.PoolSettingContainerFragmentArgs
import app.rx.RxTransformers
import app.data.AppServices
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.widget.ChipGroupShapeable
import com.iwc.icare.R

class PoolSettingContainerFragment : PoolSettingContainerBaseFragment() {
    private val destinationListener =
        OnDestinationChangedListener { _, dest, _ -> onDestinationChanged(dest) }

    private val args: PoolSettingContainerFragmentArgs by navArgs()

    /**
     * Chips are added in enum order, so the mode ordinal is also the chip's child index in the
     * group.
     */
    private fun onDestinationChanged(dest: NavDestination) {
        with(PoolSettingMode.findModeOrdinal(dest)) {
            ((view?.findViewById<View>(R.id.chipGroup) as ChipGroupShapeable).getChildAt(this) as Chip)
                .isChecked = true
        }
    }

    /**
     * checkedId is a destination id because chip ids are set to fragmentId. The guard skips
     * navigating when the check came from a destination change.
     */
    private fun onChipChecked(chipGroup: ChipGroup, @IdRes checkedId: Int) {
        if (controller.currentDestination?.id != checkedId) controller.navigate(checkedId)
    }

    /**
     * Replaces the shared pool with the server's copy before running the caller's callback.
     */
    private fun onPoolSaved(forceSaveState: (() -> Unit)?, pool: Pool) {
        sharedViewModel.setPool(pool, true)
        forceSaveState?.invoke()
    }

    /**
     * The update is sent at once. On failure the error is only logged and forceSaveState is not
     * run.
     */
    override fun savePool(pool: Pool, forceSaveState: (() -> Unit)?) {
        AppServices.getPoolService().updatePool(pool)
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe({ p -> onPoolSaved(forceSaveState, p) }, AppServices::logError).let(::addDisposable)
    }

    /**
     * Chips are created in enum order from a themed context, then the destination and check
     * listeners are attached once all chips exist.
     */
    private fun setupChips() {
        val ctx = context

        val wrap = ContextThemeWrapper(ctx, R.style.ChipTabTheme)
        var chip: Chip
        for (mode in PoolSettingMode.values()) {
            chip = Chip(wrap)

            chip.id = mode.fragmentId
            chip.setChipIconResource(mode.tabIcon)

            view?.findViewById<ChipGroupShapeable>(R.id.chipGroup).apply {
                (this as ChipGroupShapeable).addView(chip)
            }
        }

        controller.addOnDestinationChangedListener(destinationListener)
        view?.findViewById<ChipGroupShapeable>(R.id.chipGroup).apply {
            (this as ChipGroupShapeable).setOnCheckedChangeListener(::onChipChecked)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_pool_settings_tab, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        controller.removeOnDestinationChangedListener(destinationListener)
    }

    /**
     * Navigates only after setupChips, so the destination listener checks the chip that matches
     * args.mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChips()
        controller.navigate(args.mode.fragmentId)
    }

    override val navGraphId: Int
        get() = R.navigation.pool_settings
}
