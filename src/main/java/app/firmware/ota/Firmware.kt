/*
 * Holds a firmware image split into 16-byte packets for an over-the-air transfer. fromResponse
 * reads a downloaded body, accepts it only if its MD5 hex string equals the expected checksum, and
 * wraps it. The transfer code then asks bunchSizeFor how many packets follow a given sequence
 * number, and calls getPacket for each 20-byte frame. The padded data and all counts are fixed at
 * construction.
 */
package app.firmware.ota

import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.IOException
import java.math.BigInteger
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.DigestException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Firmware(fileContent: ByteArray) {

    private val data: ByteArray
    val paddedSize: Int
    val packetCount: Int
    private val lastBunchSize: Int
    private val fullBunchPackets: Int

    init {
        // pad the image to a whole number of 16-byte packets
        val padCount = 16 - fileContent.size % 16
        // A size already divisible by 16 gives padCount 16 and keeps the array as is. Otherwise
        // copyOf appends zero bytes, so 1000 bytes gets 8 more and becomes 1008. An empty image
        // stays empty and gives 0 packets.
        data = if (padCount == 16) fileContent else fileContent.copyOf(fileContent.size + padCount)


        paddedSize = data.size
        packetCount = paddedSize / 16
        // Packets are grouped in bunches of 8: with 63 packets, lastBunchSize is 7 and
        // fullBunchPackets is 56.
        lastBunchSize = packetCount % 8
        fullBunchPackets = packetCount - lastBunchSize
    }

    fun xorChecksum(data: ByteArray): Byte {
        var checksum = 0.toByte()
        for (b in data) {
            checksum = (checksum.toInt() xor b.toInt()).toByte() // xor
        }
        return checksum
    }

    /**
     * Returns 8 inside the full bunches, lastBunchSize at the start of the trailing partial bunch,
     * and 0 at packetCount. With 63 packets, 0 gives 8, 56 gives 7 and 63 gives 0. When
     * packetCount is a multiple of 8, fullBunchPackets equals packetCount, so the first branch
     * yields lastBunchSize, which is 0.
     */
    fun bunchSizeFor(sequenceNumber: Int): Int {
        var bunchSize = 0
        if (sequenceNumber.toInt() == fullBunchPackets){
            bunchSize = lastBunchSize
        }else if (sequenceNumber.toInt() != packetCount){
            bunchSize = 8
        }
        return bunchSize
    }

    fun getPacket(sequenceNumber: Int): ByteArray {
        // The flag is 1 only for the final packet, e.g. number 62 of 63.
        val isLast : Byte = if (sequenceNumber + 1 == packetCount) 1 else 0
        // layout: checksum byte, 16 data bytes, flag byte, little-endian sequence number
        val buffer = ByteBuffer.allocate(16 + 4)
        (buffer as Buffer).position(1)
        buffer.put(
            data,
            sequenceNumber * 16,
            16
        )
            .put(isLast)
            .putShort(java.lang.Short.reverseBytes(sequenceNumber.toShort()))
        // The XOR runs over the whole 20-byte array while byte 0 is still zero, so it equals the
        // XOR of bytes 1 to 19.
        buffer.put(0, xorChecksum(buffer.array()))
        return buffer.array()
    }

    companion object {
        fun fromResponse(bodyResponse: ResponseBody, deviceVersionFromWs: DeviceUpdateInformation): Single<Firmware> {
            try {
                val fileContent = bodyResponse.bytes()
                val checksum = md5(fileContent)

                // An empty string never passes. The comparison is case-sensitive against the
                // lowercase hex that md5 produces.
                if (checksum.isNotEmpty() && checksum == deviceVersionFromWs.checksum) {
                    return Single.just(Firmware(fileContent))
                } else {
                    return Single.error(DigestException("Invalid checksum"))
                }
            } catch (ex : IOException) {
                return Single.error(ex)
            } catch (ex : NoSuchAlgorithmException) {
                return Single.error(ex)
            }
        }

        /**
         * BigInteger with signum 1 treats the digest as unsigned, and %032x restores leading
         * zeros, giving exactly 32 lowercase hex digits.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun md5(bytes: ByteArray): String {
            val digest = MessageDigest.getInstance("MD5")
            val hash = BigInteger(1, digest.digest(bytes))
            return String.format("%032x", hash)
        }
    }
}
