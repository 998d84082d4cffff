/*
 * Builds an editable settings list for entering a Wi-Fi network by hand and sends that
 * configuration to the device over BLE. All rows read from and write to one shared Network object,
 * and each change notifies the adapter so the list redraws. The list is rebuilt synchronously for
 * the SSID, security and password rows. A firmware-version read then appends the mode and
 * baud-rate rows asynchronously. On connect, a complete network is sent as a Wi-Fi config command
 * and the user moves to the init test screen; otherwise a dialog or warning is shown.
 */
package fr.garbelix.ico.icomanager.fragments.icoSettings.wifiConnection

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.data.AppServices
import app.firmware.ota.IcoCommands
import app.ui.PoolConnectionHelper
import pool.navigation.ConnectIcoToWifiManualDirections
import app.region.FormInputUtils
import app.rx.RxTransformers
import app.settings.adapter.SettingsAdapter
import app.settings.item.SettingsItem
import app.settings.item.TextAndImageItem
import app.settings.item.TextAndValueItem
import app.util.getThemeAttrValue
import app.wifi.util.BaudRateUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import com.polidea.rxandroidble2.RxBleConnection
import fr.garbelix.ico.icomanager.fragments.BleChildBaseFragment
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult
import fr.garbelix.ico.icomanager.models.ico.wifi.BaudR
import fr.garbelix.ico.icomanager.models.ico.wifi.EncryptionMode
import fr.garbelix.ico.icomanager.models.ico.wifi.Network
import fr.garbelix.ico.icomanager.tools.Version
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable

/**
 * Fragment to manually add an unlisted SSID (Service Set IDentifier) (network)
 */
class ConnectIcoToWifiManual : BleChildBaseFragment() {

    /**
     * Single source of truth for every row's getter and callback; it must be assigned before
     * refreshItems runs or the lateinit access throws.
     */
    lateinit var network: Network
    var adapter: SettingsAdapter? = null
    /**
     * The adapter holds this same list instance, so clearing or appending here followed by a
     * notify is how rows change on screen.
     */
    val items = ArrayList<SettingsItem<out View>>()
    /**
     * Tracks the pending firmware read so a rebuild can cancel it before starting a new one.
     */
    private var wifiOptionsDisposable: Disposable? = null

    override fun onPoolLoaded() {
        super.onPoolLoaded()

        val itemList = requireView().findViewById<RecyclerView>(R.id.itemList)

        adapter = SettingsAdapter(items, context)
        itemList.adapter = adapter

        refreshItems()

        (view?.findViewById<View>(R.id.connectButton) as MaterialButton).setOnClickListener { onConnectClicked(it) }
    }

    fun notifyAdapterChanged() {
        // Throws if called before onPoolLoaded has created the adapter.
        adapter!!.notifyDataSetChanged()
    }

    override fun getTitle(): Any = R.string.otherNetwork_title

    override fun createContent(inflater: LayoutInflater, contentContainer: LinearLayout): View {
        return inflater.inflate(R.layout.fragment_ico_connect_wifi_manual, contentContainer, false)
    }

    fun refreshItems() {
        // Rows are always rebuilt from scratch, so row visibility follows the current network
        // values, such as the password row appearing only with encryption.
        items.clear()

        items += TextAndValueItem(R.string.otherNetwork_networkName, this::showSsid)
            .withValuePickerDefault(parentFragmentManager, this::getSsid, this::onSsidChanged,
                InputType.TYPE_CLASS_TEXT)

        items += TextAndValueItem(R.string.securityType_title, this::showEncryptionMode)
            .withListPicker(
                parentFragmentManager,
                EncryptionMode.getTitles(requireContext()),
                this::getEncryptionPosition,
                this::onEncryptionPositionSelected
            )

        // With encryption NONE the password row is omitted entirely.
        if (EncryptionMode.fromOrdinal(network.encryptionMode) != EncryptionMode.NONE) {
            items += TextAndImageItem(R.string.wlan_password, this::togglePasswordVisibility)
                .withValuePickerDefault(parentFragmentManager, this::getPassword,
                    this::onPasswordChanged, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }

        // Send command to get fw version
        wifiOptionsDisposable?.dispose()
        val wifiOptionsRequest = PoolConnectionHelper.observeConnection()
            .take(1)
            .flatMapSingle { connection -> buildDeviceRequest(connection) }
            .compose(RxTransformers.observeOnMainObservable())
            .subscribe(this::addWifiOptions, AppServices::logError)
        wifiOptionsDisposable = wifiOptionsRequest
        addDisposable(wifiOptionsRequest)

        notifyAdapterChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super so the network exists before any base-class setup that could lead
        // to refreshItems.
        network = Network()
        super.onViewCreated(view, savedInstanceState)
    }

    fun onEncryptionPositionSelected(position: Int) {
        network.setEncryptionMode(EncryptionMode.fromOrdinal(position))
        refreshItems()
    }

    fun onBaudRateSelected(position: Int) {
        // Used by the mode picker; a full rebuild is needed because choosing auto hides the
        // baud-rate row, and any other mode shows it.
        network.setBaudrate(BaudR.fromOrdinal(position))
        refreshItems()
    }

    fun onModeRateSelected(position: Int) {
        // Used by the baud-rate picker; the position is mapped through the current mode's rate
        // table. Only a notify is needed because the set of rows does not change.
        network.setBaudrate(BaudRateUtils.getBaudByType(network.mode, position))
        notifyAdapterChanged()
    }

    /**
     * Function to set and update the password from the input
     */
    fun onPasswordChanged(textInputLayout: TextInputLayout): Boolean {
        // An empty field presumably becomes null via getTextOrNull, clearing the password.
        network.password = FormInputUtils.getTextOrNull(textInputLayout)
        notifyAdapterChanged()
        // Returning true accepts the input unconditionally.
        return true
    }

    /**
     * Function to set and update the ssid from the input
     */
    fun onSsidChanged(textInputLayout: TextInputLayout): Boolean {
        network.setSsid(FormInputUtils.getTextOrNull(textInputLayout))
        notifyAdapterChanged()
        return true
    }

    fun getEncryptionPosition(): Int {
        return EncryptionMode.getPos(network.encryptionMode)
    }

    fun togglePasswordVisibility(view: ImageView) {
        // Shows a primary-tinted visibility-off icon once a password exists and no icon otherwise;
        // it only switches the icon and does not toggle masking here.
        if (network.hasPassword()) {
            view.imageTintList = ColorStateList.valueOf(
                requireContext().getThemeAttrValue(
                    R.attr.colorPrimary
                )
            )
            view.setImageResource(R.drawable.design_ic_visibility_off)
        } else {
            view.setImageDrawable(null)
        }
    }

    private fun showMode(view: TextView) {
        view.text = network.mode.getTitle(context)
    }

    private fun getModePosition(): Int {
        return network.mode.ordinal
    }

    private fun showBaudRate(view: TextView) {
        view.text = network.modeRate.getTitle(context)
    }

    private fun getBaudRatePosition(): Int {
        // modeRate is cast to Enum to reach its ordinal, which serves as the picker's selected
        // position.
        return (network.modeRate as Enum<*>).ordinal
    }


    private fun showSsid(view: TextView) {
        view.text = network.ssid
    }

    private fun getSsid(): String? {
        return network.ssid
    }

    private fun showEncryptionMode(view: TextView) {
        view.setText(network.encryptionModeTitle)
    }

    private fun getPassword(): String? {
        return network.password
    }

    private fun buildDeviceRequest(it: RxBleConnection): SingleSource<Version> {
        return IcoCommands.readFwVersion(it)
    }

    private fun onConnectClicked(v: View) {
        // Each branch of this check leads to exactly one outcome: send, the invalid-password
        // dialog, or the generic fill-all warning.
        if (network.isReadyToSend) {
            PoolConnectionHelper.subscribe(this, { buildConnectRequest(it) }, { navigateToInitTest(it) }, true)
        } else {
            if (network.hasPasswordInvalid()) {
                showDialog(IncorrectConfigDialog)
            } else {
                SnackbarHelper.showFillAllWarning(this)
            }
        }
    }

    private fun buildConnectRequest(it: RxBleConnection): Single<CommandResult> {
        // Throws a NullPointerException if the pool or its device is not loaded yet.
        return IcoCommands.sendWifiConfig(it, network, pool!!.device!!)
    }

    private fun navigateToInitTest(commandResult: CommandResult) {
        // The command result is not inspected; any successful emission navigates.
        val direction = ConnectIcoToWifiManualDirections.toIcoInitTestWifi(poolId)
        navigate(direction)
    }

    private fun addWifiOptions(fwVersion: Version) {
        // The comparison is strict, so firmware exactly 1.5.1 gets no mode or baud-rate rows,
        // while for example 1.5.2 gets them.
        val isSupportBaudRate = fwVersion.isGreaterThan(Version.VERSION_1_5_1)

        if (isSupportBaudRate) {
            items += TextAndValueItem(R.string.otherNetwork_mode, this::showMode)
                .withListPicker(
                    parentFragmentManager,
                    BaudR.getTitles(context),
                    this::getModePosition,
                    this::onBaudRateSelected
                )

            // In auto mode no explicit rate is chosen, so the baud-rate row is left out.
            if (network.mode != BaudR.auto) {
                items += TextAndValueItem(R.string.otherNetwork_baudrate, this::showBaudRate)
                    .withListPicker(
                        parentFragmentManager,
                        BaudRateUtils.getBaudTitlesByType(context, network.mode),
                        this::getBaudRatePosition,
                        this::onModeRateSelected
                    )
            }

            // Needed because these rows arrive after refreshItems has already notified the
            // adapter.
            notifyAdapterChanged()
        }
    }

    /**
     * Passed to showDialog to configure the builder; the edit button's empty listener relies on
     * the dialog's default dismissal so the user returns to the form.
     */
    private object IncorrectConfigDialog : (AlertDialog.Builder) -> Unit {
        override fun invoke(builder: AlertDialog.Builder) {
            builder.setTitle(R.string.wlan_configfailure_incorrectContent_title)
                .setMessage(R.string.wlan_configfailure_incorrectContent_description)
                .setPositiveButton(R.string.commonInteractions_edit) { _, _ -> }
        }
    }
}
