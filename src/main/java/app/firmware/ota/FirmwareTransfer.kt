/*
 * Drives the firmware upload over a BLE connection using RxAndroidBle. transferFirmware reads the
 * image characteristic, writes a 9-byte bunch header, then subscribes to notifications. Every
 * notification updates the shared UpdateStatus and, if it reports success, triggers writing the
 * next bunch of packets. The status is then emitted with new progress. The device thus paces the
 * transfer: one notification, one bunch.
 */
package app.firmware.ota

import com.polidea.rxandroidble2.RxBleConnection
import ico.ble.protocol.BleUuids
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object FirmwareTransfer {

    fun readImageCharacteristic(rxBleConnection: RxBleConnection): Single<ByteArray> {
        return rxBleConnection.readCharacteristic(BleUuids.OTA_CHARAC_122E)
    }

    private fun registerNotification(
        rxBleConnection: RxBleConnection,
        updatedStatus: UpdateStatus
    ): Observable<ByteArray> {

        // setupNotification emits once notifications are enabled, and start() then begins timing.
        // The inner flow errors with TimeoutException if 5 seconds pass without a notification.
        return rxBleConnection.setupNotification(BleUuids.OTA_CHARAC_2BDC)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { updatedStatus.start() }
            .flatMap { it.timeout(5, TimeUnit.SECONDS) }
    }

    private fun retrieveStartAddress(bytes: ByteArray): Int {
        // ByteBuffer reads big-endian by default, so the first 4 bytes form the int
        // most-significant first. Bytes after the fourth are ignored.
        return ByteBuffer.wrap(bytes, 0, 4).int
    }

    fun transferFirmware(
        rxBleConnection: RxBleConnection,
        firmware: Firmware
    ): Observable<UpdateStatus> {
        // One status object is kept across the whole flow, including a retry, and each
        // notification overwrites its state.
        val status = UpdateStatus(firmware)
        return readImageCharacteristic(rxBleConnection)
            .flatMap { operationImage: ByteArray ->
                writeBunchHeader(
                    rxBleConnection,
                    operationImage,
                    firmware.paddedSize
                )
            }
            .flatMapObservable { registerNotification(rxBleConnection, status) }
            .retry(1) { throwable: Throwable -> throwable is TimeoutException }
            .flatMapSingle { sendIfOk(rxBleConnection, status.setNotification(it)) }
    }

    private fun sendIfOk(
        rxBleConnection: RxBleConnection,
        updateStatus: UpdateStatus
    ): Single<UpdateStatus> {
        // When the device reports an error other than a sequence number error, no packets are sent
        // and the unchanged status is emitted.
        return if (updateStatus.isNotificationSuccessful) {
            sendAllPackets(rxBleConnection, updateStatus)
        } else Single.just(updateStatus.current())
    }

    private fun sendAllPackets(
        rxBleConnection: RxBleConnection,
        updatedStatus: UpdateStatus
    ): Single<UpdateStatus> {
        val currentBunchSize = updatedStatus.getCurrentBunchSize()
        // The writes are subscribed without waiting for one another. toList waits for all of them
        // before progress moves forward by the bunch size. A bunch size of 0 writes nothing and
        // still emits.
        return Observable.range(0, currentBunchSize)
            .flatMapSingle {
                FirmwareTransfer.writePacket(
                    rxBleConnection,
                    updatedStatus.getPacketData(it)
                )
            }
            .toList()
            .flatMap { Single.just(updatedStatus.updateSent(currentBunchSize)) }
    }

    private fun writePacket(
        rxBleConnection: RxBleConnection,
        packetData: ByteArray
    ): Single<ByteArray> {
        return rxBleConnection.writeCharacteristic(BleUuids.OTA_CHARAC_2691, packetData)
    }

    private fun writeBunchHeader(
        rxBleConnection: RxBleConnection,
        operationImage: ByteArray, size: Int
    ): Single<ByteArray> {
        // Layout: byte 8, then the image size and the start address as little-endian ints. The
        // address was read big-endian, so its four bytes go out in reverse of their order on the
        // characteristic.
        val msg = ByteBuffer.allocate(9)
            .put(8.toByte()) // packets per bunch
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(size)
            .putInt(retrieveStartAddress(operationImage))
            .array()
        return rxBleConnection.writeCharacteristic(BleUuids.OTA_CHARAC_210F, msg)
    }
}
