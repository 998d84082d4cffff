package app.firmware.ota

import androidx.core.util.Pair
import com.google.android.gms.common.util.Hex
import e.j.a.g0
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
import g.a.m_2
import g.a.t

@Suppress("MemberVisibilityCanBePrivate")
object IcoCommands {

    private val TAG = IcoCommands::class.java.simpleName

    @JvmStatic
    fun setIcoMode(rxBleConnection: g0, mode: DeviceMode): t<Boolean> {
        val modeValue = byteArrayOf(mode.code)
        // The mode code is written as a one-byte value to INFO_CHARAC_1. The result is true when
        // the sent value is non-null.
        return RxTransformers.debugLog(rxBleConnection.g(BleUuids.INFO_CHARAC_1, modeValue)) {
            setIcoModeLog(mode, modeValue, it)
        }
            .s { sentValue: ByteArray? -> t.v(sentValue != null) }
    }

    private fun setIcoModeLog(mode: DeviceMode, modeValue: ByteArray, it: ByteArray) =
        Pair.create<String, String>(
            TAG,
            "setIcoMode: " + mode.name + " value: " + Hex.bytesToStringUppercase(modeValue) + " sent: " + Hex.bytesToStringUppercase(
                it
            )
        )

    @JvmStatic
    fun setNormalMeasure(rxBleConnection: g0) = setIcoMode(rxBleConnection, DeviceMode.NormalMeasure)

    @JvmStatic
    fun setNoMeasure(rxBleConnection: g0) = setIcoMode(rxBleConnection, DeviceMode.NoMeasure)

    @JvmStatic
    fun startMeasure(
        rxBleConnection: g0,
        device: Device
    ): t<Boolean> {
        // Firmware at or above 1.4.0 is pinged directly. Older firmware is set to NoMeasure,
        // pinged, then set back to NormalMeasure, in that order.
        return if (device.isNotLowerThan(Version.VERSION_1_4_0)) {
            pingDevice(rxBleConnection, device)
        } else {
            setNoMeasure(rxBleConnection)
                .s { pingDevice(rxBleConnection, device) }
                .s { setNormalMeasure(rxBleConnection) }
        }
    }

    fun pingDevice(rxBleConnection: g0, device: Device): t<Boolean> =
        AppServices.deviceService.ping(device)
            .s { pingResponse ->
                pingAndStart(rxBleConnection, device, pingResponse)
            }


    /**
     * The ping value is advanced before it is sent as the command option, so verifyPingResult
     * compares against the new value.
     */
    private fun pingAndStart(
        rxBleConnection: g0,
        device: Device,
        pingResponse: PingResponse
    ): t<Boolean> = sendCommandWithResult(
        rxBleConnection,
        BusyAwareCommandReader(),
        Command.StartPing,
        pingResponse.incrAndGet(),
        device
    ).s { commandResult ->
        verifyPingResult(
            commandResult,
            pingResponse,
            device
        )
    }

    /**
     * A command error fails with its throwable. Otherwise the server is pinged again, and the
     * result is true only when that value equals pingResponse.value, which pingAndStart advanced
     * with incrAndGet before sending.
     */
    fun verifyPingResult(commandResult: CommandResult, pingResponse: PingResponse, device: Device): t<Boolean> =
        if (commandResult.hasError()) {
            t.p(commandResult.toThrowable())
        } else {
            AppServices.deviceService.ping(device)
                .w {
                    it.value == pingResponse.value
                }
        }


    @JvmStatic
    fun readRssiLevel(rxBleConnection: g0, device: Device): t<Int> =
        rxBleConnection.f(BleUuids.STATUS_CHARAC_7)
            .w(UserDeviceUtils::bytesToLittleEndianInt)

    @JvmStatic
    fun readBatteryLevel(rxBleConnection: g0): t<Int> =
        rxBleConnection.f(BleUuids.STATUS_CHARAC_4)
            .w(UserDeviceUtils::bytesToLittleEndianInt)

    @JvmStatic
    fun readFwVersion(rxBleConnection: g0): t<Version> =
        rxBleConnection.f(BleUuids.INFO_CHARAC_2)
            .w { Version.fromBytes(it) }

    @JvmStatic
    fun getStoredMeasures(rxBleConnection: g0, device: Device): t<IcoInnerData> =
        sendCommandAndFetch(
            rxBleConnection,
            InnerDataReader(),
            Command.GetStoredMeasures,
            device
        )

    @JvmStatic
    fun getWifiSsid(rxBleConnection: g0, device: Device): t<WifiConfig> =
        sendCommandAndFetch(
            rxBleConnection,
            WifiConfigReader(),
            Command.GetWifiSsid,
            device
        )

    @JvmStatic
    fun reboot(rxBleConnection: g0) = setIcoMode(rxBleConnection, DeviceMode.Reboot)

    @JvmStatic
    fun resetConfig(rxBleConnection: g0) = setIcoMode(rxBleConnection, DeviceMode.ResetConf)

    @JvmStatic
    fun scanWifi(
        rxBleConnection: g0,
        listener: ResponseReader.ResponseListener<NetworkList>?,
        device: Device
    ): t<NetworkList> = sendCommandAndFetch(
        rxBleConnection,
        NetworkListReader(listener),
        Command.StartScan,
        device
    )

    @JvmStatic
    fun fastMeasure(rxBleConnection: g0) = setIcoMode(rxBleConnection, DeviceMode.FastMeasure)

    @JvmStatic
    fun getSensorMeasure(rxBleConnection: g0, sensorType: SensorType, device: Device): t<IcoInnerData> {
        // Any sensor type other than pH requests the ORP measure.
        return sendCommandAndFetch(
            rxBleConnection,
            InnerDataReader(),
            if (sensorType == SensorType.pH) Command.GetPhMeasure else Command.GetOrpMeasure,
            device
        )
    }

    /**
     * Only a turned-on device at or below 1.5.1 is moved to NoMeasure and then StandBy. Every
     * other device yields true at once, so updateFirmware continues unchanged.
     */
    fun compatibilityStopMeasure(rxBleConnection: g0, device: Device): t<Boolean> =
            if (device.initStatus == IcoInitStatus.turnon && device.isNotGreaterThan(Version.VERSION_1_5_1))
                   setIcoMode(rxBleConnection, DeviceMode.NoMeasure)
                        .s { setIcoMode(rxBleConnection, DeviceMode.StandBy) }
            else t.v(true)

    @JvmStatic
    fun cleanStoredMeasures(rxBleConnection: g0) = sendWifiCommand(rxBleConnection, Command.CleanStoredMeasures)

    @JvmStatic
    fun updateFirmware(
        rxBleConnection: g0,
        firmware: Firmware,
        device: Device
    ): m_2<UpdateStatus> {
        // Order matters: measurement is stopped where needed, then FwUpdate mode is set, and only
        // then is the firmware transferred.
        return compatibilityStopMeasure(rxBleConnection, device)
            .s { setIcoMode(rxBleConnection, DeviceMode.FwUpdate) }
            .t { FirmwareTransfer.transferFirmware(rxBleConnection, firmware) }
    }

    fun <C, D> fetchWithRead(
        rxBleConnection: g0,
        fetcher: ResponseReader<D>,
        commandToSend: t<C>
    ): t<D> = commandToSend
        .f(RxTransformers.observeOnMainSingle())
        .o { fetcher.cancel() }
        .s {
            rxBleConnection.f(BleUuids.STATUS_CHARAC_8)
                .E {
                    // The condition checked is whether the fetcher already holds a result; each
                    // value read is fed to the fetcher.
                    fetcher.result != null
                }
                .n(fetcher) { responseFetcher: ResponseReader<D>, value: ByteArray? ->
                    responseFetcher.feed(value)
                }
                .F { throwable ->
                    throwable is CommandResult.Error.CommandThrowable
                            && throwable.error == CommandResult.Error.SSID_NOT_SEEN
                }
                .s { completedFetcher -> t.v(completedFetcher.result) }
        }

    /**
     * The command is built into the callback on the STATUS_CHARAC_8 value, so it goes out only
     * after that step has produced its observable.
     */
    fun <C, D> fetchWithNotification(
        rxBleConnection: g0,
        fetcher: ResponseReader<D>,
        commandToSend: t<C>
    ): t<D> = rxBleConnection.c(BleUuids.STATUS_CHARAC_8)
        .N { notificationObservable ->
            commandToSend
                .f(RxTransformers.observeOnMainSingle())
                .o { fetcher.cancel() }
                .t { notificationObservable }
                .J0(fetcher.responseObservable)
                .k(RxTransformers.observeOnMainObservable())
                .k0(fetcher) { responseFetcher: ResponseReader<D>, value: ByteArray? ->
                    responseFetcher.feed(
                        value
                    )
                }.w {
                    it.result
                }
        }
        .H0(1)
        .w0()

    fun sendWifiCommand(
        rxBleConnection: g0,
        command: Command,
        option: Int = 0
    ): t<Boolean> {
        // Command and option are packed into a single byte by encode. The option defaults to 0.
        val commandValue = byteArrayOf(command.encode(option))
        return RxTransformers.debugLog(rxBleConnection.g(BleUuids.STATUS_CHARAC_C, commandValue)) {
            Pair.create<String, String>(TAG, "sendWifiCommand: " + command.name + " option: " + option + " value: " + Hex.bytesToStringUppercase(commandValue) + " sent: " + Hex.bytesToStringUppercase(commandValue))
        }
            .s { sentValue: ByteArray? -> t.v(sentValue != null) }
    }

    fun <C, D> fetchByVersion(
        rxBleConnection: g0,
        fetcher: ResponseReader<D>,
        commandToSend: t<C>,
        device: Device
    ): t<D> {
        // Same 1.4.0 threshold as startMeasure. At or above it the response comes by notification;
        // below it, by reading STATUS_CHARAC_8.
        return if (device.isNotLowerThan(Version.VERSION_1_4_0))
            fetchWithNotification(rxBleConnection, fetcher, commandToSend)
        else
            fetchWithRead(rxBleConnection, fetcher, commandToSend)
    }

    /**
     * Option is always 0 for commands sent through this helper.
     */
    fun <D> sendCommandAndFetch(
        rxBleConnection: g0,
        fetcher: ResponseReader<D>,
        command: Command,
        device: Device
    ): t<D> = sendCommandWithResult(rxBleConnection, fetcher, command, 0, device)

    fun <D> sendCommandWithResult(
        rxBleConnection: g0,
        fetcher: ResponseReader<D>,
        command: Command,
        option: Int,
        device: Device
    ): t<D> =
        fetchByVersion(rxBleConnection, fetcher, sendWifiCommand(rxBleConnection, command, option), device)


    @JvmStatic
    fun sendWifiConfig(rxBleConnection: g0, network: Network, device: Device): t<CommandResult> {
        // The steps run in a fixed order: start, write the config and wait for its result, stop,
        // then check. Stop is sent even when the result carries an error, because the error only
        // becomes a failure in checkCommandResult, after stop. The CommandResult passes through
        // stop unchanged.
        return sendWifiCommand(rxBleConnection, Command.StartSendWifiConfig)
            .s {
                sendWifiConfigCharacteristic(
                    rxBleConnection,
                    network,
                    device
                )
            }
            .s { stopSendWifiConfig(rxBleConnection, it) }
            .s { checkCommandResult(it) }
    }

    private fun checkCommandResult(it: CommandResult): t<CommandResult> =
        if (!it.hasError()) {
            t.v(it)
        } else {
            t.p(it.toThrowable())
        }


    private fun sendWifiConfigCharacteristic(
        rxBleConnection: g0,
        network: Network,
        device: Device
    ): t<CommandResult> = fetchByVersion(
        rxBleConnection,
        CommandResultReader(),
        writeWifiConfig(rxBleConnection, network),
        device
    )

    fun writeWifiConfig(rxBleConnection: g0, network: Network): t<Boolean> = RxTransformers.debugLog(
        rxBleConnection
            .d()
            .b(BleUuids.STATUS_CHARAC_8)
            .c(network.buildSendableData(false).toByteArray())
            .a(20)
            .build()
            .Y { sentData -> sentData != null }
            .w0()
    ) { buildWifiConfigLog(network, it) }


    /**
     * The log text uses buildSendableData(true), while the bytes written use
     * buildSendableData(false).
     */
    private fun buildWifiConfigLog(network: Network, it: Boolean) = Pair.create<String, String>(
        TAG,
        (" sendWifiConfigCharacteristic :" + network.buildSendableData(true)).trimIndent()
    )

    private fun stopSendWifiConfig(
        rxBleConnection: g0,
        commandResult: CommandResult
    ): t<CommandResult> = sendWifiCommand(rxBleConnection, Command.StopSendWifiConfig).w { commandResult }

}
