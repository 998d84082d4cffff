/*
 * Sends commands to a sensor device over an RxAndroidBle connection and reads its replies. Mode
 * changes go out as one byte on INFO_CHARAC_1, and commands go out as one encoded byte on
 * STATUS_CHARAC_C. Replies are gathered from STATUS_CHARAC_8 by a ResponseReader, by notifications
 * on firmware 1.4.0 or later and by repeated reads before that. Higher-level flows chain these
 * steps in a fixed order: measurement start with a ping, Wi-Fi configuration bracketed by start
 * and stop commands, and a firmware update that stops measuring before switching to update mode.
 */
package app.firmware.ota

import androidx.core.util.Pair
import com.google.android.gms.common.util.Hex
import com.polidea.rxandroidble2.RxBleConnection
import ico.ble.protocol.BleUuids
import ico.ble.protocol.Command
import ico.ble.protocol.DeviceMode
import app.net.response.BusyAwareCommandReader
import app.net.response.CommandResultReader
import app.net.response.InnerDataReader
import app.net.response.NetworkListReader
import app.net.response.ResponseReader
import app.net.response.WifiConfigReader
import app.rx.RxTransformers
import app.region.UserDeviceUtils
import app.data.AppServices
import sensor.SensorType
import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult
import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus
import fr.garbelix.ico.icomanager.legacy.apiModel.PingResponse
import fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData.WifiConfig
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData
import fr.garbelix.ico.icomanager.models.ico.wifi.Network
import fr.garbelix.ico.icomanager.models.ico.wifi.NetworkList
import fr.garbelix.ico.icomanager.tools.Version
import io.reactivex.Observable
import io.reactivex.Single

@Suppress("MemberVisibilityCanBePrivate")
object IcoCommands {

    /**
     * First element of every tag/message pair built for RxTransformers.passThrough.
     */
    private val TAG = IcoCommands::class.java.simpleName

    @JvmStatic
    fun setIcoMode(rxBleConnection: RxBleConnection, mode: DeviceMode): Single<Boolean> {
        // The mode goes to the device as a single byte taken from its code.
        val modeValue = byteArrayOf(mode.code)
        // The tag/message pair built here shows both the intended bytes and the bytes the
        // connection reports as written. The final flatMap turns the written value into true when
        // it is non-null.
        return RxTransformers.passThrough(rxBleConnection.writeCharacteristic(BleUuids.INFO_CHARAC_1, modeValue)) {
            setIcoModeLog(mode, modeValue, it)
        }
            .flatMap { sentValue: ByteArray? -> Single.just(sentValue != null) }
    }

    private fun setIcoModeLog(mode: DeviceMode, modeValue: ByteArray, it: ByteArray) =
        Pair.create<String, String>(
            TAG,
            "setIcoMode: " + mode.name + " value: " + Hex.bytesToStringUppercase(modeValue) + " sent: " + Hex.bytesToStringUppercase(
                it
            )
        )

    @JvmStatic
    fun setNormalMeasure(rxBleConnection: RxBleConnection) = setIcoMode(rxBleConnection, DeviceMode.NormalMeasure)

    @JvmStatic
    fun setNoMeasure(rxBleConnection: RxBleConnection) = setIcoMode(rxBleConnection, DeviceMode.NoMeasure)

    @JvmStatic
    fun startMeasure(
        rxBleConnection: RxBleConnection,
        device: Device
    ): Single<Boolean> {
        // Firmware 1.4.0 or later is pinged directly. Older firmware is first set to NoMeasure,
        // then pinged, then set back to NormalMeasure. The final map keeps the ping outcome rather
        // than the mode write's result.
        return if (device.isNotLowerThan(Version.VERSION_1_4_0)) {
            pingDevice(rxBleConnection, device)
        } else {
            setNoMeasure(rxBleConnection)
                .flatMap { pingDevice(rxBleConnection, device) }
                .flatMap { pingOk -> setNormalMeasure(rxBleConnection).map { pingOk } }
        }
    }

    /**
     * Asks the device service for a ping value. pingAndStart then sends StartPing to the device,
     * and verifyPingResult checks the value afterwards.
     */
    fun pingDevice(rxBleConnection: RxBleConnection, device: Device): Single<Boolean> =
        AppServices.getDeviceService().ping(device)
            .flatMap { pingResponse ->
                pingAndStart(rxBleConnection, device, pingResponse)
            }


    /**
     * The option byte for StartPing comes from pingResponse.incrAndGet(). BusyAwareCommandReader
     * parses the reply.
     */
    private fun pingAndStart(
        rxBleConnection: RxBleConnection,
        device: Device,
        pingResponse: PingResponse
    ): Single<Boolean> = sendCommandWithResult(
        rxBleConnection,
        BusyAwareCommandReader(),
        Command.StartPing,
        pingResponse.incrAndGet(),
        device
    ).flatMap { commandResult ->
        verifyPingResult(
            commandResult,
            pingResponse,
            device
        )
    }

    /**
     * An error result becomes an error Single. Otherwise the service is queried again, and the
     * result is true only when its value equals pingResponse's value after the earlier incrAndGet
     * call.
     */
    fun verifyPingResult(commandResult: CommandResult, pingResponse: PingResponse, device: Device): Single<Boolean> =
        if (commandResult.hasError()) {
            Single.error(commandResult.toThrowable())
        } else {
            AppServices.getDeviceService().ping(device)
                .map {
                    it.value == pingResponse.value
                }
        }


    /**
     * The characteristic bytes are decoded as a little-endian integer.
     */
    @JvmStatic
    fun readRssiLevel(rxBleConnection: RxBleConnection, device: Device): Single<Int> =
        rxBleConnection.readCharacteristic(BleUuids.STATUS_CHARAC_7)
            .map(UserDeviceUtils::bytesToLittleEndianInt)

    @JvmStatic
    fun readBatteryLevel(rxBleConnection: RxBleConnection): Single<Int> =
        rxBleConnection.readCharacteristic(BleUuids.STATUS_CHARAC_4)
            .map(UserDeviceUtils::bytesToLittleEndianInt)

    /**
     * Version.fromBytes parses the raw INFO_CHARAC_2 bytes.
     */
    @JvmStatic
    fun readFwVersion(rxBleConnection: RxBleConnection): Single<Version> =
        rxBleConnection.readCharacteristic(BleUuids.INFO_CHARAC_2)
            .map { Version.fromBytes(it) }

    @JvmStatic
    fun getStoredMeasures(rxBleConnection: RxBleConnection, device: Device): Single<IcoInnerData> =
        sendCommandAndFetch(
            rxBleConnection,
            InnerDataReader(),
            Command.GetStoredMeasures,
            device
        )

    @JvmStatic
    fun getWifiSsid(rxBleConnection: RxBleConnection, device: Device): Single<WifiConfig> =
        sendCommandAndFetch(
            rxBleConnection,
            WifiConfigReader(),
            Command.GetWifiSsid,
            device
        )

    @JvmStatic
    fun reboot(rxBleConnection: RxBleConnection) = setIcoMode(rxBleConnection, DeviceMode.Reboot)

    @JvmStatic
    fun resetConfig(rxBleConnection: RxBleConnection) = setIcoMode(rxBleConnection, DeviceMode.ResetConf)

    @JvmStatic
    fun scanWifi(
        rxBleConnection: RxBleConnection,
        listener: ResponseReader.ResponseListener?,
        device: Device
    ): Single<NetworkList> = sendCommandAndFetch(
        rxBleConnection,
        NetworkListReader(listener),
        Command.StartScan,
        device
    )

    @JvmStatic
    fun fastMeasure(rxBleConnection: RxBleConnection) = setIcoMode(rxBleConnection, DeviceMode.FastMeasure)

    @JvmStatic
    fun getSensorMeasure(rxBleConnection: RxBleConnection, sensorType: SensorType, device: Device): Single<IcoInnerData> {
        // Any sensor type other than pH sends GetOrpMeasure.
        return sendCommandAndFetch(
            rxBleConnection,
            InnerDataReader(),
            if (sensorType == SensorType.pH) Command.GetPhMeasure else Command.GetOrpMeasure,
            device
        )
    }

    /**
     * Only a device in turnon status with firmware at or below 1.5.1 is sent NoMeasure followed by
     * StandBy, and the StandBy write gives the result. Every other device succeeds at once with
     * true and nothing is written.
     */
    fun compatibilityStopMeasure(rxBleConnection: RxBleConnection, device: Device): Single<Boolean> =
            if (device.initStatus == IcoInitStatus.turnon && device.isNotGreaterThan(Version.VERSION_1_5_1))
                   setIcoMode(rxBleConnection, DeviceMode.NoMeasure)
                        .flatMap { setIcoMode(rxBleConnection, DeviceMode.StandBy) }
            else Single.just(true)

    /**
     * Only the command byte is written. No reply is read, so the Boolean reflects the write alone.
     */
    @JvmStatic
    fun cleanStoredMeasures(rxBleConnection: RxBleConnection) = sendWifiCommand(rxBleConnection, Command.CleanStoredMeasures)

    @JvmStatic
    fun updateFirmware(
        rxBleConnection: RxBleConnection,
        firmware: Firmware,
        device: Device
    ): Observable<UpdateStatus> {
        // Order matters: measurement is stopped if needed, the device is switched to FwUpdate, and
        // only then does the transfer stream its statuses. The transfer starts once the mode write
        // succeeds, whatever Boolean it yields.
        return compatibilityStopMeasure(rxBleConnection, device)
            .flatMap { setIcoMode(rxBleConnection, DeviceMode.FwUpdate) }
            .flatMapObservable { FirmwareTransfer.transferFirmware(rxBleConnection, firmware) }
    }

    /**
     * Polling path. After the command is written, fetcher.cancel() is called before any reply
     * bytes are fed. STATUS_CHARAC_8 is then read repeatedly, and reduce folds each read into the
     * same fetcher instance, so feed must return the reader.
     */
    fun <C, D> fetchWithRead(
        rxBleConnection: RxBleConnection,
        fetcher: ResponseReader<D>,
        commandToSend: Single<C>
    ): Single<D> = commandToSend
        .compose(RxTransformers.observeOnMainSingle())
        .doOnSuccess { fetcher.cancel() }
        .flatMap {
            // retry resubscribes only this read loop, not the command write. It does so only for a
            // CommandThrowable carrying SSID_NOT_SEEN. The fetcher keeps whatever state it had
            // already accumulated.
            rxBleConnection.readCharacteristic(BleUuids.STATUS_CHARAC_8)
                .repeatUntil {
                    // Checked after each completed read. Reads continue until the reader reports a
                    // result.
                    fetcher.result != null
                }
                .reduce(fetcher) { responseFetcher: ResponseReader<D>, value: ByteArray? ->
                    responseFetcher.feed(value)
                }
                .retry { throwable ->
                    throwable is CommandResult.Error.CommandThrowable
                            && throwable.error == CommandResult.Error.SSID_NOT_SEEN
                }
                .flatMap { completedFetcher -> Single.just(completedFetcher.result) }
        }

    /**
     * Notification path. Notifications on STATUS_CHARAC_8 are set up before the command Single is
     * subscribed, so early replies are not missed. Each notification is fed to the fetcher until
     * its responseObservable emits, which completes the stream and lets reduce yield the reader.
     * take(1).singleOrError keeps the first notification setup only.
     */
    fun <C, D> fetchWithNotification(
        rxBleConnection: RxBleConnection,
        fetcher: ResponseReader<D>,
        commandToSend: Single<C>
    ): Single<D> = rxBleConnection.setupNotification(BleUuids.STATUS_CHARAC_8)
        .flatMapSingle { notificationObservable ->
            commandToSend
                .compose(RxTransformers.observeOnMainSingle())
                .doOnSuccess { fetcher.cancel() }
                .flatMapObservable { notificationObservable }
                .takeUntil(fetcher.responseObservable)
                .compose(RxTransformers.observeOnMainObservable())
                .reduce(fetcher) { responseFetcher: ResponseReader<D>, value: ByteArray? ->
                    responseFetcher.feed(
                        value
                    )
                }.map {
                    it.result
                }
        }
        .take(1)
        .singleOrError()

    /**
     * command.encode(option) packs the command and its option into one byte. The option defaults
     * to 0.
     */
    fun sendWifiCommand(
        rxBleConnection: RxBleConnection,
        command: Command,
        option: Int = 0
    ): Single<Boolean> {
        val commandValue = byteArrayOf(command.encode(option))
        return RxTransformers.passThrough(rxBleConnection.writeCharacteristic(BleUuids.STATUS_CHARAC_C, commandValue)) {
            Pair.create<String, String>(TAG, "sendWifiCommand: " + command.name + " option: " + option + " value: " + Hex.bytesToStringUppercase(commandValue) + " sent: " + Hex.bytesToStringUppercase(commandValue))
        }
            .flatMap { sentValue: ByteArray? -> Single.just(sentValue != null) }
    }

    /**
     * The version boundary picks the reply path. For example, firmware 1.4.0 uses notifications,
     * while 1.3.x uses polling reads.
     */
    fun <C, D> fetchByVersion(
        rxBleConnection: RxBleConnection,
        fetcher: ResponseReader<D>,
        commandToSend: Single<C>,
        device: Device
    ): Single<D> {
        return if (device.isNotLowerThan(Version.VERSION_1_4_0))
            fetchWithNotification(rxBleConnection, fetcher, commandToSend)
        else
            fetchWithRead(rxBleConnection, fetcher, commandToSend)
    }

    /**
     * Shortcut for commands that carry option 0.
     */
    fun <D> sendCommandAndFetch(
        rxBleConnection: RxBleConnection,
        fetcher: ResponseReader<D>,
        command: Command,
        device: Device
    ): Single<D> = sendCommandWithResult(rxBleConnection, fetcher, command, 0, device)

    /**
     * The write Single is only built here. It runs when fetchByVersion subscribes to it, which on
     * the notification path happens after notifications are set up.
     */
    fun <D> sendCommandWithResult(
        rxBleConnection: RxBleConnection,
        fetcher: ResponseReader<D>,
        command: Command,
        option: Int,
        device: Device
    ): Single<D> =
        fetchByVersion(rxBleConnection, fetcher, sendWifiCommand(rxBleConnection, command, option), device)


    /**
     * StartSendWifiConfig is sent first. The network data is then written and a CommandResult is
     * read. StopSendWifiConfig is sent before the result is checked, so a failed configuration
     * still gets the stop command.
     */
    @JvmStatic
    fun sendWifiConfig(rxBleConnection: RxBleConnection, network: Network, device: Device): Single<CommandResult> {
        return sendWifiCommand(rxBleConnection, Command.StartSendWifiConfig)
            .flatMap {
                sendWifiConfigCharacteristic(
                    rxBleConnection,
                    network,
                    device
                )
            }
            .flatMap { stopSendWifiConfig(rxBleConnection, it) }
            .flatMap { checkCommandResult(it) }
    }

    /**
     * Turns an error result into an error Single and passes a successful one through.
     */
    private fun checkCommandResult(it: CommandResult): Single<CommandResult> =
        if (!it.hasError()) {
            Single.just(it)
        } else {
            Single.error(it.toThrowable())
        }


    /**
     * Here the "command" is the long write of the network data itself, and its reply is read back
     * from the same STATUS_CHARAC_8 characteristic.
     */
    private fun sendWifiConfigCharacteristic(
        rxBleConnection: RxBleConnection,
        network: Network,
        device: Device
    ): Single<CommandResult> = fetchByVersion(
        rxBleConnection,
        CommandResultReader(),
        writeWifiConfig(rxBleConnection, network),
        device
    )

    /**
     * The long write splits the data into batches of at most 20 bytes, so 45 bytes go out as 20,
     * 20 and 5. The write emits once it is done, and that emission is mapped to true and required
     * to be single.
     */
    fun writeWifiConfig(rxBleConnection: RxBleConnection, network: Network): Single<Boolean> = RxTransformers.passThrough(
        rxBleConnection
            .createNewLongWriteBuilder()
            .setCharacteristicUuid(BleUuids.STATUS_CHARAC_8)
            .setBytes(network.buildSendableData(false).toByteArray())
            .setMaxBatchSize(20)
            .build()
            .map { sentData -> sentData != null }
            .singleOrError()
    ) { buildWifiConfigLog(network, it) }


    /**
     * The message rebuilds the network data with buildSendableData(true) and trims its indent.
     */
    private fun buildWifiConfigLog(network: Network, it: Boolean) = Pair.create<String, String>(
        TAG,
        (" sendWifiConfigCharacteristic :" + network.buildSendableData(true)).trimIndent()
    )

    /**
     * The stop command's own write result is discarded, and the earlier CommandResult is
     * re-emitted.
     */
    private fun stopSendWifiConfig(
        rxBleConnection: RxBleConnection,
        commandResult: CommandResult
    ): Single<CommandResult> = sendWifiCommand(rxBleConnection, Command.StopSendWifiConfig).map { commandResult }

}
