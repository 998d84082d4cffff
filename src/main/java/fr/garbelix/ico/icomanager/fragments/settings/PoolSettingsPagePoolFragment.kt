/*
 * Builds the general settings page of a pool, with rows for name, type, address and volume, and,
 * inside the pool settings container, sharing and delete or unshare actions. Each row is wired to
 * a pair of callbacks: one fills its displayed value from the current pool, the other applies the
 * user's input to the pool and persists it through savePool. Pool access goes through withPool and
 * forPool, so callers get null or no action when no pool is available. Deleting and unsharing run
 * asynchronously, then drop the pool from the user's list and navigate away.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.navigation.NavOptions
import app.data.AppServices
import app.util.navigateIfActionExists
import app.pool.container.PoolSettingContainerFragmentDirections
import app.settings.item.ButtonItem
import app.settings.item.HeaderItem
import app.settings.item.SectionItem
import app.settings.item.TextAndValueItem
import app.settings.item.TextItem
import app.region.FormInputUtils
import app.prefs.PreferenceStore
import app.rx.RxTransformers
import app.pool.units.Measurement
import app.pool.units.VolumeUnit2
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.AddressDialog
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolType
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.Message
import fr.garbelix.ico.icomanager.models.ws.pool.SharedUser
import io.reactivex.Single

class PoolSettingsPagePoolFragment : PoolSettingsPageBaseFragment() {

    /**
     * Comparing with true turns a null result (no pool) into "not complete".
     */
    override val isRequired: Boolean get() {
        return withPool(this::isPoolComplete) == true
    }

    /**
     * Rows appear in the order they are added; the sharing and danger rows are only added when
     * this page sits inside a PoolSettingContainerFragment.
     */
    override fun buildItems() {
        addItem(HeaderItem(R.string.poolSettings_sectionGeneral_header))

        addItem(TextAndValueItem(R.string.poolSettings_sectionGeneral_name, this::updateName)
                .withValuePicker(
                        parentFragmentManager,
                        this::retrieveName,
                        this::onPoolNameChanged,
                        InputType.TYPE_CLASS_TEXT,
                        0
                )
                .markRequired()
        )

        addItem(TextAndValueItem(R.string.poolSettings_sectionGeneral_type, this::updatePoolType)
                .withListPicker(
                        parentFragmentManager,
                        PoolType.getNames(context, pool.type),
                        this::getCurrentPoolTypePos,
                        this::onPoolTypeChanged
                )
                .markRequired()
        )


        addItem(TextAndValueItem(R.string.poolSettings_sectionGeneral_address, this::updateAddress)
                .withClickListener(this::showAddressDialog)
                .markRequired()
        )

        addItem(TextAndValueItem(R.string.poolSettings_sectionGeneral_volume, this::updateVolume)
                .withValuePickerDefault(
                        parentFragmentManager,
                        this::retrieveVolume,
                        this::onPoolVolumeChanged,
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                )
                .markRequired()
        )

        if (findContainerFragment() is PoolSettingContainerFragment) {
            forPool(this::addSharedWithItem)
            forPool(this::addDangerItems)
        }
    }

    private fun getNameOfPool(pool: Pool): String? {
        return pool.name
    }

    /**
     * A volume of exactly 0.0 gives null, so the picker opens empty instead of showing "0";
     * otherwise the stored value is converted to the user's volume unit and formatted.
     */
    fun getFormattedVolume(pool: Pool): String? {
        return pool.volume
                .takeIf { it != 0.0 }
                ?.run { convertVolume(user, pool.volume).formatValue() }
    }

    private fun getPoolType(pool: Pool): PoolType? {
        return pool.type
    }

    private fun setAddressText(viewToUpdate: TextView, pool: Pool) {
        viewToUpdate.text = pool.showAddress
    }

    /**
     * An unparsable entry gives null from parse, so nothing is stored or saved; the takeIf always
     * passes and only serves to assign the converted base value before saving.
     */
    private fun applyPoolVolume(volumeInputLayout: TextInputLayout, pool: Pool) {
        val volumeUnit = user.units.volume
        volumeUnit.numberFormat.parse(FormInputUtils.getTextOrNull(volumeInputLayout))
                ?.takeIf {
                    pool.volume = Measurement.toBase(it, volumeUnit).value.toDouble()
                    true
                }?.let {
                    savePool(pool)
                }
    }

    /**
     * Throws if position is outside the list from PoolType.getValues for the current type; the
     * takeIf always passes and only assigns before saving.
     */
    private fun applyPoolType(position: Int, pool: Pool) {
        PoolType.getValues(pool.type)[position]
                .takeIf {
                    pool.type = it
                    true
                }?.let { savePool(pool) }
    }

    /**
     * An empty field yields null here; onPoolNameChanged rejects blank input before this runs.
     */
    private fun applyPoolName(nameInputLayout: TextInputLayout, pool: Pool) {
        pool.name = FormInputUtils.getTextOrNull(nameInputLayout)
        savePool(pool)
    }

    private fun showUnshareConfirmation(pool: Pool) {
        BottomBuilder()
                .setTitle(
                        getString(
                                R.string.poolSettings_unshareConfirmationAlertTitle,
                                pool.getNameOrPlaceholder(context)
                        )
                )
                .addMessageItem(R.string.poolSettings_unshareConfirmationAlertMessage)
                .setPositiveButton(R.string.commonInteractions_continue) { _ -> unsharePool(pool) }
                .setNegativeButton(R.string.commonInteractions_cancel) { }
                .show(requireContext())
    }

    private fun setUnshareTitle(button: TextView) {
        button.text = getString(R.string.commonInteractions_unsharePool)
    }

    private fun alertBackgroundForDelete(button: View) {
        button.setBackgroundResource(R.color.alert_color)
    }

    private fun alertBackgroundForUnshare(button: View) {
        button.setBackgroundResource(R.color.alert_color)
    }

    /**
     * Every condition must hold: for example, a pool with a name, type, city and country but
     * volume 0 is still incomplete.
     */
    private fun isPoolComplete(pool: Pool): Boolean {
        return (pool.name?.isNotEmpty() ?: false)
                && pool.type != null
                && (pool.city?.isNotEmpty() ?: false)
                && (pool.country?.isNotEmpty() ?: false)
                && pool.volume > 0
    }

    private fun showAddressDialog(view: TextView) {
        val dialog = AddressDialog()
        dialog.showFor(parentFragmentManager, this::onAddressChanged, pool)
    }

    private fun addSharedWithItem(pool: Pool) {
        // The shared-with screen is opened by pool id, so pools without an id, and pools the user
        // does not own, get no entry.
        if (pool.userIsOwner && pool.id != null) {
            addItem(
                    TextItem(R.string.poolSettings_sharedWith)
                            .withClickListener { openSharedWithScreen(pool, it) }
            )
        }
    }

    /**
     * Owners get a delete button, everyone else an unshare button, always preceded by a section
     * separator.
     */
    private fun addDangerItems(pool: Pool) {
        addItem(SectionItem())
        if (pool.userIsOwner) {
            addItem(
                    ButtonItem(
                            R.string.poolSettings_sectionDelete_deletePool,
                            this::alertBackgroundForDelete
                    ).withClickListener(this::showDeleteConfirmationDialog)
            )
        } else {
            addItem(
                    ButtonItem(
                            this::setUnshareTitle,
                            this::alertBackgroundForUnshare

                    ).withClickListener(this::showUnshareConfirmationDialog)
            )
        }
    }

    private fun openSharedWithScreen(pool: Pool, view: TextView) {
        goTo(PoolSettingContainerFragmentDirections.actionToSharedWith(pool.id.toInt()))
    }

    private fun showDeleteConfirmation(pool: Pool) {
        BottomBuilder()
                .setTitle(
                        getString(
                                R.string.poolSettings_deletionConfirmationAlertTitle,
                                pool.getNameOrPlaceholder(context)
                        )
                )
                .addMessageItem(R.string.poolSettings_deletionConfirmationAlertMessage)
                .setPositiveButton(R.string.commonInteractions_continue) { _ -> deletePool(pool) }
                .setNegativeButton(R.string.commonInteractions_cancel) { }
                .show(requireContext())
    }

    //region UI Click events handling
    @Suppress("unused_parameter")
    fun showUnshareConfirmationDialog(unused: View) {
        forPool(this::showUnshareConfirmation)
    }

    /**
     * Both handlers ignore the clicked view and only act when a pool is available.
     */
    @Suppress("unused_parameter")
    fun showDeleteConfirmationDialog(unused: View) {
        forPool(this::showDeleteConfirmation)
    }

    fun onAddressChanged(pool: Pool) {
        savePool(pool)
    }

    fun updateAddress(viewToUpdate: TextView) {
        forPool { setAddressText(viewToUpdate, it) }
    }

    fun updateName(viewToUpdate: TextView) {
        viewToUpdate.text = retrieveName()
    }

    fun retrieveName(): String? {
        return withPool(this::getNameOfPool)
    }

    fun retrieveVolume(): String? {
        return withPool(this::getFormattedVolume)
    }


    fun updatePoolType(viewToUpdate: TextView) {
        viewToUpdate.text = getCurrentPoolType()?.getName()?.let { getString(it) }
    }

    fun getCurrentPoolType(): PoolType? {
        return withPool(this::getPoolType)
    }

    fun onPoolTypeChanged(position: Int) {
        forPool { applyPoolType(position, it) }
    }

    /**
     * Returns null when there is no current type or it is missing from the list, so the picker
     * gets no preselected position.
     */
    fun getCurrentPoolTypePos(): Int? {
        val currentPoolType: PoolType = getCurrentPoolType() ?: return null
        return PoolType.getValues(pool.type)
                .indexOf(currentPoolType)
                .takeIf { it >= 0 }
    }

    /**
     * Unlike retrieveVolume, a zero volume is still converted and shown with its unit label.
     */
    fun updateVolume(viewToUpdate: TextView) {
        viewToUpdate.text = convertVolume(user, pool.volume)
                .formatWithLabel()
    }

    /**
     * The stored volume is read as being in the unit's default and converted to the user's chosen
     * unit.
     */
    fun convertVolume(user: User, volume: Double): Measurement<VolumeUnit2> {
        val volumeUnit = user.units.volume
        return Measurement(volume, volumeUnit.default)
                .convertTo(volumeUnit)
    }

    /**
     * Validation runs first and short-circuits: blank input returns false without touching the
     * pool; otherwise the result is whatever forPool returns.
     */
    fun onPoolNameChanged(nameInputLayout: TextInputLayout): Boolean {
        return FormInputUtils.validateNotBlank(
                activity,
                R.string.poolSetup_emptyName,
                nameInputLayout
        ) && forPool { applyPoolName(nameInputLayout, it) }
    }

    /**
     * Same flow as the name: blank input returns false, otherwise the volume is parsed and saved.
     */
    fun onPoolVolumeChanged(volumeInputLayout: TextInputLayout): Boolean {
        return FormInputUtils.validateNotBlank(
                activity,
                R.string.poolSetup_emptyVolume,
                volumeInputLayout
        ) && forPool { applyPoolVolume(volumeInputLayout, it) }
    }
    //endregion

    //region delete / unshare actions
    fun deletePool(pool: Pool): Boolean {
        // The device is deleted before the pool; if that call fails the chain stops, the pool is
        // not deleted, and the error is only logged. The message from the device step is not used
        // by the pool deletion.
        deleteDevice(pool)
                .flatMap { deletePoolOnServer(pool, it) }
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ onPoolDeleted(pool, it) }, this::reportError)
                .run(this::addDisposable)
        // Returns true as soon as the request is started, not when it succeeds.
        return true
    }

    fun deleteDevice(pool: Pool): Single<Message> {
        // Deferring delays the device service call until subscription, so building the chain has
        // no side effect.
        return Single.defer { deviceDeleteOrEmpty(pool) }
    }

    private fun deviceDeleteOrEmpty(pool: Pool): Single<Message> {
        // A pool without a device skips straight to an empty Message so the pool deletion still
        // runs.
        return pool.device
                ?.let { AppServices.getDeviceService().deleteDevice(it) }
                ?: Single.just(Message())
    }

    private fun deletePoolOnServer(pool: Pool, message: Message): Single<Message> =
            AppServices.getPoolService().deletePool(pool)

    private fun onPoolDeleted(pool: Pool, message: Message) =
            removePoolAndNavigate(pool)

    fun removePoolAndNavigate(pool: Pool) {
        // The stored selection is reset to -1 only if it pointed at the removed pool, and the user
        // is pushed to the shared view model only when a pool was actually removed.
        if (this.user.pools.removeAll { it.id == pool.id }) {
            PreferenceStore.getSelectedPoolId()
                    .let { id ->
                        if (pool.id == id) {
                            PreferenceStore.setSelectedPoolId(-1)
                        }
                    }
            sharedViewModel.setUser(this.user)
        }
        // Popping up to and including the main graph keeps Back from returning to the settings
        // of a pool that no longer exists.
        navController.navigateIfActionExists(
                PoolSettingContainerFragmentDirections.actionToCoverflowFragment(),
                NavOptions.Builder()
                        .setPopUpTo(R.id.main, true)
                        .build()
        )
    }

    fun unsharePool(pool: Pool): Boolean {
        // Unsharing removes this user's own `SharedUser` entry from the pool's shares. Failures are only
        // logged, so no navigation happens and the pool stays listed.
        AppServices.getPoolService()
                .removeSharedUser(pool, SharedUser(user.id))
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ onPoolUnshared(pool, it) }, AppServices::logError)
                .run(this::addDisposable)
        // As with deletePool, true only means the request was started.
        return true
    }

    private fun onPoolUnshared(pool: Pool, message: Message) {
        removePoolAndNavigate(pool)
    }

    private fun reportError(it: Throwable) {
        AppServices.logError(it)
    }
    //endregion
}
