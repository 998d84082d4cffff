/*
 * Drives a switch that puts the pool into or out of its sleeping (winterized) mode. Any user
 * toggle triggers a confirmation sheet whose title and message depend on the pool's state at that
 * moment. Confirming sends the matching mode to the pool service and, on success, stores the
 * returned status and refreshes the help text. A failed request and the sheet's dismiss listener
 * both set the switch back to the captured state. Each programmatic change of the switch goes
 * through setCheckedSilently with switchListener. The observer keeps the switch and the underlined
 * help link in step with the live pool data.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.data.AppServices
import app.data.service.PoolService
import app.util.setCheckedSilently
import app.rx.RxTransformers
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolStatus

class SettingsWinterizingFragment : SettingsHeaderBaseFragment() {
    /**
     * The new checked value is ignored; every toggle opens the dialog, which reads the pool's own
     * sleeping flag instead.
     */
    val switchListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, _ ->
            pool?.pool?.also { pool -> showConfirmDialog(pool) }
        }

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionWinterizing_header)
    }

    fun showConfirmDialog(pool: Pool) {
        // Captured once so the title, the requested mode and every later switch restore use the
        // state from before the user acted, even if the pool changes while the sheet is open.
        val wasSleeping = pool.isSleeping
        BottomBuilder()
            .setTitleRes(if (wasSleeping) R.string.poolSettings_sectionWinterizing_openPoolAlertTitle else R.string.poolSettings_sectionWinterizing_closePoolAlertTitle)
            .addMessageItem(if (wasSleeping) R.string.poolSettings_sectionWinterizing_openPoolAlertMessage else R.string.poolSettings_sectionWinterizing_closePoolAlertMessage)
            .setPositiveButton(R.string.commonInteractions_done) {
                addDisposable(
                    // the mode follows the state captured when the dialog was opened
                    AppServices.getPoolService().setPoolMode(
                        pool,
                        if (wasSleeping) PoolService.PoolMode.none else PoolService.PoolMode.passive
                    )
                        .compose(RxTransformers.observeOnMainSingle())
                        .compose(RxTransformers.withFragmentLoadingErrors<PoolStatus>(this, false, true))
                        .subscribe({
                            // Only the status is copied from the response; the help text is then
                            // rebuilt from the updated pool.
                            pool.status = it.status
                            updateHelpText(pool)
                        }, {
                            // The error is logged before the switch is put back.
                            AppServices.logError(it)
                            // restore changed switch state
                            requireView().findViewById<CompoundButton>(R.id.switchWinterizing).setCheckedSilently(
                                wasSleeping,
                                switchListener
                            )
                        })
                )
                true
            }
            .setNegativeButton(R.string.commonInteractions_cancel) { }
            .setDismissListener {
                // Runs when the sheet is dismissed and sets the switch back to the state captured
                // when it opened.
                requireView().findViewById<CompoundButton>(R.id.switchWinterizing)
                    .setCheckedSilently(wasSleeping, switchListener)
            }
            .showFragment(parentFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_winterizing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val helpTextView = requireView().findViewById<TextView>(R.id.tvWinterizingHelp).apply {
            setOnClickListener {
                pool?.pool?.also {
                    // A sleeping pool links to the Summerize help topic; any other pool links to
                    // the Winterize topic.
                    GarbelixWebPage.openHelpTopic(
                        this@SettingsWinterizingFragment.context,
                        if (it.isSleeping) GarbelixWebPage.Pool.Summerize else GarbelixWebPage.Pool.Winterize
                    )
                }
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.switchWinterizing).apply {
            // The same listener instance is later passed to setCheckedSilently.
            setOnCheckedChangeListener(switchListener)
        }
        // Adds the underline flag to the existing paint flags so the help text reads as a link.
        helpTextView.paintFlags = helpTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Syncs the switch and help text with each pool update; null data or a missing pool leaves
        // them as they are.
        poolLiveData.observe(viewLifecycleOwner) {
            it?.pool?.also { pool ->
                requireView().findViewById<CompoundButton>(R.id.switchWinterizing)
                    .setCheckedSilently(pool.isSleeping, switchListener)
                updateHelpText(pool)
            }
        }
    }

    /**
     * The text tells the user how to do the opposite of the current state: how to open a sleeping
     * pool, or how to close an active one.
     */
    fun updateHelpText(pool: Pool) {
        requireView().findViewById<TextView>(R.id.tvWinterizingHelp).setText(
            if (pool.isSleeping) R.string.poolSettings_sectionWinterizing_howOpenPool else R.string.poolSettings_sectionWinterizing_howClosePool
        )
    }
}
