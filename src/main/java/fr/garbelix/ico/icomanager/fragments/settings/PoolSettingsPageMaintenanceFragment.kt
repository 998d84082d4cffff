/*
 * Builds the maintenance settings page for one pool as a list of rows: target ranges for
 * temperature, pH, ORP and either salt or TDS, the maintenance day, a specialist phone number, the
 * winterizing state, and the device's details with a remove action. buildItems registers each row
 * with callbacks that read the current pool when the row is bound. Edits are written into
 * pool.configuration in place, then saveConfiguration sends the pool to the pool service. On
 * success, the pool is pushed to the shared view model and the adapter is refreshed. Winterizing
 * and device removal first ask for confirmation in a bottom dialog, then make their own service
 * calls, each subscription handed to addDisposable.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.text.BidiFormatter
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import app.slider.Slider
import app.settings.item.ButtonItem
import app.settings.item.HeaderItem
import app.settings.item.SectionItem
import app.settings.item.TextAndButtonItem
import app.settings.item.TextAndSwitchItem
import app.settings.item.TextAndValueItem
import app.settings.item.TextItem
import app.rx.RxTransformers
import app.pool.units.Measurement
import app.pool.units.SaltUnit
import app.pool.units.SalinityUnit
import app.pool.units.TemperatureUnit
import app.pool.units.UnitType
import app.pool.units.WaterParameter
import app.region.DateFormats
import app.region.FormInputUtils
import app.data.AppServices
import app.data.service.PoolService
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolStatus
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import fr.garbelix.ico.icomanager.models.ws.Message
import java.util.Locale

class PoolSettingsPageMaintenanceFragment : PoolSettingsPageBaseFragment() {
    override val isRequired = true
    /**
     * The order of the addItem calls is the order of the rows on screen. The winterizing and
     * device sections are added only when the containing fragment is a
     * PoolSettingContainerFragment.
     */
    override fun buildItems() {
        addItem(HeaderItem(R.string.poolSettings_sectionTargerts_header))
        // Each target row pairs a callback that writes the low and high range into the row's
        // TextView with a filter dialog. The dialog's slider is built from the current pool, and
        // the chosen value is applied through the matching update method.
        addItem(
            TextAndValueItem(R.string.commonData_temperature) { onTemperatureClicked(it) }
                .withFilterDialog(parentFragmentManager, { createTemperatureSlider() }) { onTemperatureUnitSelected(it) }
        )
        addItem(
            TextAndValueItem(R.string.commonData_ph) { onPhClicked(it) }
                .withFilterDialog(parentFragmentManager, { createPhSlider() }) { onPhUnitSelected(it) }
        )
        addItem(
            TextAndValueItem(R.string.commonData_orp) { onOrpClicked(it) }
                .withFilterDialog(parentFragmentManager, { createOrpSlider() }) { onOrpUnitSelected(it) }
        )
        // Exactly one salinity row is added per pool: salt when isSalt is true, TDS otherwise.
        forPool {
            if (it.isSalt) {
                addItem(
                    TextAndValueItem(
                        R.string.commonData_salt
                    ) { onSaltClicked(it) }.withFilterDialog(parentFragmentManager, { createSaltSlider() }) { onSaltUnitSelected(it) }
                )
            } else {
                addItem(
                    TextAndValueItem(
                        R.string.commonData_tds
                    ) { onTdsClicked(it) }.withFilterDialog(parentFragmentManager, { createTdsSlider() }) { onTdsUnitSelected(it) }
                )
            }
        }
        addItem(SectionItem())
        // The picker lists the localized day names from getAllDays, preselects the index returned
        // by getMaintenanceDayChoice, and hands the picked index to updateMaintenanceDay.
        addItem(
            TextAndValueItem(
                R.string.poolSettings_sectionMaintenanceDay
            ) { updateMaintenanceDayText(it) }.withListPicker(
                parentFragmentManager,
                getAllDays(),
                { getMaintenanceDayChoice() }
            ) { updateMaintenanceDay(it) }
        )

        addItem(HeaderItem(R.string.poolSettings_sectionPoolSpecialist_header))
        // The value picker is prefilled with the formatted stored number, or with null when there
        // is none, and uses the phone input type.
        addItem(
            TextAndButtonItem(
                R.string.poolSettings_sectionPoolSpecialist_phoneNumber
            ) { updatePoolGuyButton(it) }.withValuePickerDefault(
                parentFragmentManager,
                { getLocalPoolGuyChoice() },
                { updatePoolGuyNumber(it) },
                InputType.TYPE_CLASS_PHONE
            )
        )

        (findContainerFragment() as? PoolSettingContainerFragment)?.let {
            // These rows exist only under PoolSettingContainerFragment, so a different host shows
            // neither the winterizing section nor the device section.
            addItem(HeaderItem(R.string.poolSettings_sectionWinterizing_header))
            addItem(
                TextAndSwitchItem(
                    { bindWinterTitle(it) },
                    { bindWinterSwitch(it) }
                ).withClickListener { onWinterizingSwitchClicked(it) }
            )
            addItem(
                TextItem { updateWinterizingText(it) }
                    .withClickListener { onWinterizingTextClicked(it) }
            )

            // Add the device subsection
            forPool {
                // addDeviceItems dereferences pool.device with !!, so it must only be reached
                // after this check.
                if (it.hasDevice()) {
                    addDeviceItems(it)
                }
            }
        }
    }

    // region: Pool target configuration
    fun onSaltClicked(textView: TextView) {
        // The configuration stores both bounds in the base unit; bindRangeText converts each one
        // into the user's chosen salt unit before formatting.
        textView.bindRangeText({ it.saltLow }, { it.saltHigh }) { salt }
    }

    private fun onSaltUnitSelected(slider: Slider<SaltUnit>) {
        updateUnit({ salt }, slider)
    }

    /**
     * The slider gets its bounds from the unit type for this pool, the unit's default, and the
     * unit itself, so its model is expressed in the user's unit.
     */
    private fun saltBounds(pool: Pool) = user.units.salt.let {
        Slider(it.createBounds(pool), it.default, it)
    }

    fun createSaltSlider() = withPool { saltBounds(it) }

    fun onTdsClicked(textView: TextView) {
        textView.bindRangeText({ it.tdsLow }, { it.tdsHigh }) { tds }
    }

    private fun onTdsUnitSelected(slider: Slider<SalinityUnit>) {
        updateUnit({ tds }, slider)
    }

    /**
     * Same shape as saltBounds, using the user's TDS unit.
     */
    private fun tdsBounds(pool: Pool) = user.units.tds.let { Slider(it.createBounds(pool), it.default, it) }

    fun createTdsSlider() = withPool { tdsBounds(it) }

    fun onTemperatureClicked(textView: TextView) {
        textView.bindRangeText({ it.temperatureLow }, { it.temperatureHigh }) { temperature }
    }

    private fun onTemperatureUnitSelected(slider: Slider<TemperatureUnit>) {
        updateUnit({ temperature }, slider)
    }

    /**
     * Same shape as saltBounds, using the user's temperature unit.
     */
    private fun temperatureBounds(pool: Pool) = user.units.temperature.let { Slider(it.createBounds(pool), it.default, it) }

    fun createTemperatureSlider() = withPool { temperatureBounds(it) }

    fun onPhClicked(textView: TextView) {
        // pH has no user-selectable unit, so the unit lambda ignores SelectableUnits and always
        // returns WaterParameter.PH.
        textView.bindRangeText({ it.phLow }, { it.phHigh }) { WaterParameter.PH }
    }

    private fun onPhUnitSelected(slider: Slider<WaterParameter>) {
        updateUnit({ WaterParameter.PH }, slider)
    }

    /**
     * pH bounds come from the fixed WaterParameter.PH rather than from user.units.
     */
    private fun phBounds(pool: Pool) =
        WaterParameter.PH.let { Slider(it.createBounds(pool), it.default, it) }

    fun createPhSlider() = withPool { phBounds(it) }

    fun onOrpClicked(textView: TextView) {
        textView.bindRangeText({ it.orpLow }, { it.orpHigh }) { WaterParameter.ORP }
    }

    private fun onOrpUnitSelected(slider: Slider<WaterParameter>) {
        updateUnit({ WaterParameter.ORP }, slider)
    }

    /**
     * ORP bounds come from the fixed WaterParameter.ORP rather than from user.units.
     */
    private fun orpBounds(pool: Pool) =
        WaterParameter.ORP.let { Slider(it.createBounds(pool), it.default, it) }

    fun createOrpSlider() = withPool { orpBounds(it) }

    /**
     * The unit lambda is evaluated against user.units. applyBounds then writes the slider's model
     * into the pool's configuration, and the pool is saved right away. Every target row, whatever
     * its parameter, ends up in this single write path.
     */
    fun <U> updateUnit(unit: SelectableUnits.() -> U, value: Slider<U>) where U : Enum<U>, U : UnitType<U> {
        forPool {
            unit(user.units).applyBounds(it.configuration, value.model)
            it.saveConfiguration()
        }
    }

    /**
     * Reads the low and high values from the pool's configuration, converts both into one display
     * unit, and sets the combined text on this TextView.
     */
    fun <U> TextView.bindRangeText(
        lowValue: (Configuration) -> Float,
        highValue: (Configuration) -> Float,
        unit: SelectableUnits.() -> U
    ) where U : Enum<U>, U : UnitType<U> {
        forPool {
            val displayUnit = unit(user.units)
            text = formatRange(
                buildRange(lowValue(it.configuration), displayUnit),
                buildRange(highValue(it.configuration), displayUnit)
            )
        }
    }

    /**
     * Converts a value stored in the base unit into the preferred unit, for example a base
     * temperature shown in the user's chosen temperature unit.
     */
    fun <U> buildRange(value: Float, prefUnit: U): Measurement<U> where U : Enum<U>, U : UnitType<U> =
        Measurement.fromBase(value, prefUnit)

    /**
     * When the unit has a non-empty symbol and BidiFormatter reports an RTL context, the text is
     * built as max then min. Otherwise it is always min, then " • ", then max.
     */
    fun <U> formatRange(min: Measurement<U>, max: Measurement<U>): String where U : Enum<U>, U : UnitType<U> =
        if (!min.unit.symbol
                .isNullOrEmpty() && BidiFormatter.getInstance().isRtlContext()
        ) max.formatWithLabel() + " • " + min.formatWithLabel()
        else min.formatWithLabel() + " • " + max.formatWithLabel()

    // endregion

    // region: Maintenance day picker
    fun updateMaintenanceDayText(textView: TextView) {
        // Shows the localized name of the stored maintenanceDay, using the same DayNames mapping
        // as the picker.
        forPool {
            textView.text =
                DateFormats.DayNames.getForLocale().getDayName(it.configuration.maintenanceDay)
        }
    }

    fun getAllDays(): Array<String> =
        DateFormats.DayNames.getForLocale().allDays

    /**
     * Turns the stored day into its index in getAllDays(). Both use getForLocale(), so the index
     * and the list stay aligned.
     */
    fun getMaintenanceDayPos() =
        withPool { DateFormats.DayNames.getForLocale().indexOfDay(it.configuration.maintenanceDay) }

    private fun getMaintenanceDayChoice() = getMaintenanceDayPos()

    private fun updateMaintenanceDay(choice: Int) {
        updateConfiguration {
            // The picker index follows the locale's week order, while the configuration stores the
            // ISO day, so both directions must go through the same DateFormats.DayNames mapping.
            it.maintenanceDay = DateFormats.DayNames.getForLocale().dayAt(choice)
        }
    }

    // endregion

    // region: Get pool guy configuration
    fun updatePoolGuyButton(imageButton: ImageButton) {
        // The call button is shown only when a formatted number exists. Otherwise it is hidden and
        // its listener cleared, so a rebound row cannot dial an older number.
        val phoneNumber = getPoolGuyNumber()
        if (!TextUtils.isEmpty(phoneNumber)) {
            imageButton.run {
                visibility = View.VISIBLE
                setImageResource(R.drawable.ic_phone)
                setOnClickListener {
                    dialNumber(phoneNumber)
                }
            }
        } else {
            imageButton.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
    }

    /**
     * Returns null when contact_number is missing or blank; otherwise it returns the number run
     * through formatPhoneNumber.
     */
    fun getPoolGuyNumber() = withPool {
        it.configuration.contact_number?.let {
            if (it.isNotBlank()) {
                formatPhoneNumber(it)
            } else null
        }
    }

    /**
     * From Lollipop on, formatting uses the country of the default locale. Older versions use the
     * single-argument overload, which has no fallback here.
     */
    fun formatPhoneNumber(localPoolGuy: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Numbers that cannot be formatted are shown as entered
            PhoneNumberUtils.formatNumber(localPoolGuy, Locale.getDefault().country) ?: localPoolGuy
        else
            PhoneNumberUtils.formatNumber(localPoolGuy)

    private fun getLocalPoolGuyChoice() = getPoolGuyNumber()

    /**
     * The saved value comes from FormInputUtils.getTextOrNull, so it may be null. getPoolGuyNumber
     * treats a null value as no number and hides the call button.
     */
    private fun updatePoolGuyNumber(phoneNumber: TextInputLayout) =
        updateConfiguration {
            it.contact_number = FormInputUtils.getTextOrNull(phoneNumber)
        }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * string is appended to "tel:" exactly as given, including any formatting.
     */
    fun dialNumber(phoneNumber: String?) {
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
        }.also {
            startActivity(it)
        }
    }

    // endregion

    // region: winterizing
    fun bindWinterTitle(nameView: TextView) {
        // The title names the action available now: open the pool when it is sleeping, close it
        // otherwise.
        forPool {
            nameView.setText(
                if (it.isSleeping)
                    R.string.poolSettings_sectionWinterizing_openPool
                else
                    R.string.poolSettings_sectionWinterizing_closePool
            )
        }
    }

    fun bindWinterSwitch(winterizingSwitch: SwitchCompat) {
        forPool {
            // The switch mirrors the pool's sleeping state each time the row is bound.
            winterizingSwitch.isChecked = it.isSleeping
        }
    }

    /**
     * The click only opens the confirmation dialog. Whether the switch keeps its new position is
     * decided by how the dialog ends.
     */
    private fun onWinterizingSwitchClicked(winterizingSwitch: SwitchCompat) {
        forPool {
            showWinterizingDialog(winterizingSwitch, it)
        }
    }

    fun updateWinterizingText(winterizingText: TextView) {
        forPool {
            if (it.isSleeping) {
                winterizingText.setText(R.string.poolSettings_sectionWinterizing_howOpenPool)
            } else {
                winterizingText.setText(R.string.poolSettings_sectionWinterizing_howClosePool)
            }
        }
    }

    fun onWinterizingTextClicked(view: View) {
        forPool {
            // The help page matches the next step: the summerize topic when the pool is sleeping,
            // the winterize topic otherwise.
            GarbelixWebPage.openHelpTopic(context,
                if (it.isSleeping) GarbelixWebPage.Pool.Summerize else GarbelixWebPage.Pool.Winterize
            )
        }
    }

    fun showWinterizingDialog(winterizingSwitch: SwitchCompat, pool: Pool) {
        // The sleeping state is captured before the dialog opens, so both the request and the
        // switch restore use the state the user saw.
        val sleeping = pool.isSleeping
        var confirmed = false
        BottomBuilder()
            .setTitleRes(
                if (sleeping)
                    R.string.poolSettings_sectionWinterizing_openPoolAlertTitle
                else
                    R.string.poolSettings_sectionWinterizing_closePoolAlertTitle
            )
            .addMessageItem(
                if (sleeping)
                    R.string.poolSettings_sectionWinterizing_openPoolAlertMessage
                else
                    R.string.poolSettings_sectionWinterizing_closePoolAlertMessage
            )
            .setPositiveButton(R.string.commonInteractions_done) {
                // Setting the flag first means the dismiss listener, if it fires after
                // confirmation, leaves the switch alone.
                confirmed = true
                onWinterizeConfirmed(winterizingSwitch, pool, sleeping)
            }
            .setNegativeButton(R.string.commonInteractions_cancel) {
                // Nothing
            }
            .setDismissListener {
                // Any close without confirmation, whether cancel or dismiss, puts the switch back.
                // For example, if a sleeping pool's switch is unchecked and the user cancels, it
                // is checked again.
                if (!confirmed) {
                    winterizingSwitch.isChecked = sleeping
                }
            }
            .showFragment(parentFragmentManager)
    }

    private fun onWinterizeConfirmed(switch: SwitchCompat, pool: Pool, previousValue: Boolean): Boolean {
        // The switch is flipped to the new state before the request finishes. It is set back to
        // its previous state if the call fails.
        switch.isChecked = !pool.isSleeping
        // Inside the lambda, pool refers to the value forPool supplies and shadows the parameter,
        // so the request uses that pool. This method returns whatever forPool returns.
        return forPool { pool ->
            setPoolSleeping(previousValue, switch, pool)
        }
    }

    /**
     * The mode comes from the state before the change: a sleeping pool is set to none, and an
     * awake pool is set to passive.
     */
    private fun setPoolSleeping(previousValue: Boolean, switch: SwitchCompat, pool: Pool) {
        addDisposable(
            AppServices.getPoolService().setPoolMode(
                pool,
                if (previousValue) PoolService.PoolMode.none else PoolService.PoolMode.passive
            ).compose(RxTransformers.observeOnMainSingle())
                .subscribe({ onPoolStatusUpdated(pool, it) }) {
                    // Errors
                    onWinterizeError(switch, it)
                    // On failure the error is logged and the switch returns to previousValue. A
                    // success leaves the optimistic switch position in place.
                    switch.isChecked = previousValue
                }
        )
    }

    private fun onPoolStatusUpdated(pool: Pool, poolStatus: PoolStatus) {
        // Only the status field is copied from the response before the rows are refreshed.
        pool.status = poolStatus.status
        updateAdapter()
    }

    private fun onWinterizeError(switch: SwitchCompat, error: Throwable) {
        AppServices.logError(error)
    }

    /**
     * Edits the configuration in place, then starts an asynchronous save. It returns true at once,
     * before the outcome is known.
     */
    fun updateConfiguration(edit: (Configuration) -> Unit): Boolean {
        forPool { pool ->
            pool.configuration.apply {
                edit(this)
                pool.saveConfiguration()
            }
        }
        return true
    }

    /**
     * Sends the whole pool, including the edited configuration. A failed save is only logged, and
     * the local edits stay in memory.
     */
    fun Pool.saveConfiguration() {
        addDisposable(
            AppServices.getPoolService().updateConfiguration(this)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(
                    { onPoolConfigurationSaved(this, it) },
                    AppServices::logError
                )
        )
    }

    private fun onPoolConfigurationSaved(pool: Pool, configuration: Configuration) {
        // The pool object pushed here is the locally edited one; the Configuration returned by the
        // service is not read.
        sharedViewModel.setPool(pool, true)

        updateAdapter()
    }

    // endregion

    // region: Remove iCO
    private fun addDeviceItems(pool: Pool) {
        // Requires a non-null device, which buildItems guarantees through hasDevice(). The four
        // info rows are shown to everyone, while the remove button and its trailing section appear
        // only when userIsOwner is true.
        pool.device!!.apply {
            addItem(HeaderItem(getString(R.string.settings_sectionIco_header, getString(R.string.icoName))))
            addItem(TextAndValueItem(R.string.ico_about_serialNumber) { onSerialNumberClicked(this, it) })
            addItem(TextAndValueItem(R.string.ico_about_uuid) { onUuidClicked(this, it) })
            addItem(TextAndValueItem(R.string.ico_about_firmwareVersion) { onFirmwareClicked(this, it) })
            addItem(TextAndValueItem(R.string.ico_about_hardwareVersion) { onHardwareClicked(this, it) })
            addItem(SectionItem())
            if (pool.userIsOwner) {
                addItem(
                    ButtonItem(
                        {
                            onRemoveDeviceBindText(it)
                        },
                        {
                            onRemoveButtonBackground(it)
                        }
                    ).withClickListener {
                        onRemoveDeviceButtonClick(pool, it)
                    }
                )
                addItem(SectionItem())
            }
        }
    }

    private fun onRemoveDeviceBindText(button: TextView) {
        // The button label is the remove string with the device's display name inserted.
        button.text = getString(R.string.ico_about_removeICO, getString(R.string.icoName))
    }

    private fun onRemoveButtonBackground(view: View) {
        view.setBackgroundResource(R.color.alert_color)
    }

    /**
     * Opens a dialog asking the user if he is really going to remove the [Device].
     */
    private fun onRemoveDeviceButtonClick(pool: Pool, view: View) {
        showRemoveDeviceDialog(pool)
    }

    fun setValueOrNotApplicable(view: TextView, value: String?) {
        // A null or empty value is shown as the not-applicable string instead of a blank row.
        view.text = if (TextUtils.isEmpty(value)) getString(R.string.commonInteractions_notApplicable) else value
    }

    fun showRemoveDeviceDialog(pool: Pool) {
        // Only the positive button triggers removal; cancelling closes the dialog without side
        // effects.
        BottomBuilder()
            .setTitle(getString(R.string.ico_about_removeICO_alertTitle, getString(R.string.icoName)))
            .addMessageTextItem(getString(R.string.ico_about_removeICO_alertMessage, getString(R.string.icoName)))
            .setPositiveButton(R.string.ico_about_removeICO_alertRemoveAction) {
                onRemoveDeviceClicked(pool, it)
            }
            .setNegativeButton(R.string.commonInteractions_cancel) {
                // Nothing
            }
            .show(requireContext())
    }

    private fun onRemoveDeviceClicked(pool: Pool, view: View) = requestDeviceRemoval(pool)

    private fun onSerialNumberClicked(device: Device, view: TextView) {
        setValueOrNotApplicable(view, device.serialNumber)
    }

    private fun onUuidClicked(device: Device, view: TextView) {
        setValueOrNotApplicable(view, device.uuid)
    }

    private fun onFirmwareClicked(device: Device, view: TextView) {
        // The firmware version is converted to a string before the emptiness check.
        setValueOrNotApplicable(view, device.swVersion.toString())
    }

    private fun onHardwareClicked(device: Device, view: TextView) {
        setValueOrNotApplicable(view, device.hwVersion)
    }

    /**
     * Errors pass through the fragment error handling and are also logged. Only a successful
     * response clears the device locally. The method returns true as soon as the request is
     * started.
     */
    fun requestDeviceRemoval(pool: Pool):Boolean {
        addDisposable(
            AppServices.getDeviceService().deleteDevice(pool.device)
                .compose(RxTransformers.withFragmentErrors(this))
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(
                    { onDeviceRemovedCallback(pool, it) },
                    AppServices::logError
                )
        )
        return true
    }

    private fun onDeviceRemovedCallback(pool: Pool, message: Message) {
        removeDevice(pool)
    }

    fun removeDevice(pool: Pool) {
        // Clears the device, publishes the updated pool to the shared view model, then calls
        // reload.
        pool.device = null

        sharedViewModel.setPool(pool, true)

        reload()
    }


    // endregion
}
