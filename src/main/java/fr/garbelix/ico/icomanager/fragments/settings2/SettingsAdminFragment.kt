/*
 * Shows the admin part of a pool's settings. It lists the users the pool is shared with, and each
 * one can be removed after a confirmation. Below that is a button to delete the pool if the
 * current user owns it, or to leave it otherwise. Once the base class reports the pool loaded, the
 * shared users are fetched into a local list and the rows are refreshed. Deleting the pool and
 * leaving it both end in removePoolAndNavigateBack. That method updates the cached user's pools,
 * resets the stored selection when needed and jumps back to the coverflow screen.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import com.iwc.icare.R

import app.data.AppServices
import app.util.navigateIfActionExists
import app.pool.settings.directions.SettingsAdminDirections
import app.settings.item.HeaderItem
import app.settings.item.RoundedButtonItem
import app.settings.item.TextAndButtonCardItem
import app.settings.item.TextItem
import app.prefs.PreferenceStore
import app.rx.RxTransformers

import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.Message
import fr.garbelix.ico.icomanager.models.ws.pool.SharedUser

import io.reactivex.Single

import kotlinx.android.synthetic.main.fragment_settings_admin.*

class SettingsAdminFragment : SettingsListBaseFragment() {

    // Local copy of the shared users that buildItems reads. A successful fetch replaces its
    // contents, and a successful removal drops one entry, so repeated loads never duplicate rows.
    private val sharedUsers = ArrayList<SharedUser>()

    override fun getTitle(): String = getString(R.string.poolSettings_sectionAdmin_header)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_admin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0xffffffff is opaque white in ARGB, so the add button's icon is tinted plain white.
        fabAddPoolToList.setSupportImageTintList(ColorStateList.valueOf(0xffffffff.toInt()))
        fabAddPoolToList.setOnClickListener(::openSharePoolFragment)
    }

    // Runs on every pool load. Results are observed on the main thread, so the list and views are
    // only touched there.
    override fun onPoolLoaded() {
        super.onPoolLoaded()
        addDisposable(AppServices.getPoolService().fetchSharedUsers(pool!!.pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ list: List<SharedUser> ->
                    sharedUsers.clear()
                    // On failure only the error is logged, so the previous list and rows stay as
                    // they were.
                    sharedUsers.addAll(list)
                    refreshItems()
                }, { e -> AppServices.logError(e) }))
    }

    override fun buildItems() {
        addItem(HeaderItem(R.string.sharedList_sectionHeader))
        // With no shared users, a single empty-state text row stands in for the cards.
        if (sharedUsers.isNotEmpty()) {
            for (user in sharedUsers) {
                // Each card shows the user's name and a white close icon on a round background.
                // Tapping it asks to remove that user.
                addItem(TextAndButtonCardItem(
                        {
                            it.text = user.geUserName()
                        },
                        {
                            it.setImageResource(R.drawable.ic_close_white)
                            it.setBackgroundResource(R.drawable.background_circular_primary)
                        }
                ).withClickListener { showDeleteSharedUserDialog(user) })
            }
        } else {
            addItem(TextItem(R.string.poolShare_empty))
        }

        // Ownership picks which button is offered: owners may delete the pool, everyone else may
        // only leave it. Both buttons use the alert color.
        if (pool!!.pool!!.userIsOwner) {
            addItem(RoundedButtonItem(R.string.poolSettings_sectionDelete_deletePool,
                    {
                        it.setText(R.string.commonInteractions_deletePool)
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.alert_color))
                    }).withClickListener(::showDeleteConfirmationDialog)
            )
        } else {
            addItem(RoundedButtonItem(R.string.commonInteractions_unsharePool,
                    {
                        it.text = getString(R.string.commonInteractions_unsharePool)
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.alert_color))
                    }).withClickListener(::showUnshareConfirmationDialog)
            )
        }
    }

    private fun openSharePoolFragment(@Suppress("UNUSED_PARAMETER") view: View) {
        // poolId is supplied by the base class.
        navigate(SettingsAdminDirections.toSharePool(poolId))
    }

    private fun showDeleteSharedUserDialog(user: SharedUser) {
        // Create a confirmation dialog before deleting a shared user.
        showDialog { builder ->
            builder.setTitle(getString(R.string.sharedList_actionSheetTitle, user.geUserName(), pool!!.pool!!.getNameOrPlaceholder(context)))
                    .setPositiveButton(R.string.commonInteractions_delete) { _, _ ->
                        deleteSharedUser(user)
                    }
                    .setNegativeButton(R.string.commonInteractions_cancel) { _, _ -> }
        }
    }

    // The server removal comes first. The local list changes only after it succeeds, so a failed
    // call leaves the card in place.
    private fun deleteSharedUser(sharedUser: SharedUser) {
        addDisposable(AppServices.getPoolService().removeSharedUser(pool!!.pool, sharedUser)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ message ->
                    onSharedUserRemoved(sharedUser, message)
                }, { e -> AppServices.logError(e) }))
    }

    private fun onSharedUserRemoved(sharedUser: SharedUser, @Suppress("UNUSED_PARAMETER") message: Message) {
        // The same instance that built the card is passed here, so remove finds it even if
        // SharedUser compares by identity.
        sharedUsers.remove(sharedUser)
        refreshItems()
    }

    private fun showDeleteConfirmationDialog(@Suppress("UNUSED_PARAMETER") view: View) {
        // Create a confirmation dialog before deleting a pool.
        BottomBuilder()
                .setTitle(getString(R.string.poolSettings_deletionConfirmationAlertTitle, pool?.pool!!.getNameOrPlaceholder(context)))
                .addMessageItem(R.string.poolSettings_deletionConfirmationAlertMessage)
                .setPositiveButton(R.string.commonInteractions_continue, { _ ->
                    // Attempt deleting the device and pool.
                    deletePoolAndDevice(pool?.pool!!)
                })
                .setNegativeButton(R.string.commonInteractions_cancel, { _ -> })
                .show(requireContext())
    }

    private fun showUnshareConfirmationDialog(@Suppress("UNUSED_PARAMETER") view: View) {
        // Create a confirmation dialog before leaving a shared pool.
        BottomBuilder()
                .setTitle(getString(R.string.poolSettings_unshareConfirmationAlertTitle, pool?.pool!!.getNameOrPlaceholder(context)))
                .addMessageItem(R.string.poolSettings_unshareConfirmationAlertMessage)
                .setPositiveButton(R.string.commonInteractions_continue, { _ ->
                    // Attempt leaving the pool.
                    leavePool(pool?.pool!!)
                })
                .setNegativeButton(R.string.commonInteractions_cancel, { _ -> })
                .show(requireContext())
    }

    // Returns true at once, whatever the outcome, because the work is asynchronous. The device is
    // deleted first; if either call fails, the pool deletion and navigation never happen.
    private fun deletePoolAndDevice(pool: Pool): Boolean {
        // Delete the pool's device first, if it has one, then the pool itself.
        addDisposable(deleteDeviceSingle(pool)
                .flatMap { AppServices.getPoolService().deletePool(pool) }
                .compose(RxTransformers.observeOnMainSingle())
                .compose(RxTransformers.withFragmentErrors(this))
                .subscribe({
                    removePoolAndNavigateBack(pool)
                }, { e -> AppServices.logError(e) }))
        return true
    }

    private fun leavePool(pool: Pool): Boolean {
        // Leaving reuses the shared-user removal call, with a SharedUser built from the current
        // user's id.
        addDisposable(AppServices.getPoolService().removeSharedUser(pool, SharedUser(this.pool?.user!!.id))
                .compose(RxTransformers.observeOnMainSingle())
                .compose(RxTransformers.withFragmentErrors(this))
                .subscribe({
                    removePoolAndNavigateBack(pool)
                }, AppServices::logError))
        return true
    }

    // defer postpones the device check until subscription. With no device, an empty Message lets
    // the flatMap go straight to pool deletion.
    private fun deleteDeviceSingle(pool: Pool): Single<Message> {
        return Single.defer {
            if (pool.device != null) {
                return@defer AppServices.getDeviceService().deleteDevice(pool.device)
            } else {
                return@defer Single.just(Message())
            }
        }
    }

    private fun removePoolAndNavigateBack(pool: Pool) {
        // Drops every pool with the removed pool's id from the cached user. The selection reset
        // and view model update happen only if something was actually removed. For example, if the
        // selected pool id equals pool.id, it is set to -1.
        if (this.pool?.user!!.pools.removeAll { it.id == pool.id }) {
            if (PreferenceStore.getSelectedPoolId() == pool.id) {
                PreferenceStore.setSelectedPoolId(-1)
            }
            // Pushes the changed user to the shared view model so other screens see the shorter
            // pool list.
            sharedViewModel.setUser(this.pool?.user!!)
        }
        // Navigation happens either way. Popping up to the main graph inclusively clears the back
        // stack, so the user cannot return to settings of a removed pool.
        NavHostFragment.findNavController(this).navigateIfActionExists(SettingsAdminDirections.actionToCoverflow(),
                NavOptions.Builder()
                        .setPopUpTo(R.id.main, true)
                        .build()
        )
    }
}
