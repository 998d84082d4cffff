/*
 * Parses a 4-byte little-endian device notification into the next expected packet sequence number
 * and a status code.
 */
package app.firmware.ota

import java.nio.ByteBuffer
import java.nio.ByteOrder

class TransferNotification(expectedImageSequenceNumber: ByteArray) {
    enum class NotificationCode(value: Int) {
        OK(0x00),
        FlashErrorVerify(0x3C),
        FlashErrorWrite(0xFF),
        SequenceNumberError(0xF0),
        ChecksumError(0x0F);
    
    private val code: Short = value.toShort()

        companion object {

            // Unknown codes fall back to ChecksumError, so no input returns null. Example: bytes
            // 10 00 F0 00 give sequence 16 and SequenceNumberError.
            fun fromCode(value: Short): NotificationCode? {
                for (e in values()) {
                    if (e.code == value) {
                        return e
                    }
                }
                return ChecksumError
            }
        }
    }

    val sequenceNumber : Int
    val status : NotificationCode?

    init {
        val buffer = ByteBuffer.wrap(expectedImageSequenceNumber).order(ByteOrder.LITTLE_ENDIAN)
        // unsigned 16-bit: images of over 32767 packets go on counting up
        sequenceNumber = buffer.short.toInt() and 0xFFFF
        status = NotificationCode.fromCode(buffer.short)
    }

    /**
     * A sequence number error counts as success, so the transfer goes on from the sequence number
     * the device reports.
     */
    val isSuccess get() = status == NotificationCode.OK || status == NotificationCode.SequenceNumberError
}
