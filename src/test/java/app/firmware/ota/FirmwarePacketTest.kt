/*
 * Checks how Firmware frames a small image built in the test: padding, packet layout and bunch
 * sizes. Then checks how TransferNotification reads the raw notification bytes, and that
 * Firmware.fromResponse accepts or refuses an image by its MD5 through an RxJava single. Each test
 * builds its own input, so the tests share no state.
 */
package app.firmware.ota

import com.google.gson.Gson
import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.DigestException

/** The firmware transfer's framing: 16-byte padding, 20-byte packets, bunches of 8, the sensor's notifications, the MD5 check. */
class FirmwarePacketTest {

    @Test
    fun imageIsPaddedAndFramedInChecksummedPackets() {
        // 40 bytes pad up to 48, the next multiple of 16, which gives 3 packets of 16 data bytes
        // each.
        val image = ByteArray(40) { (it + 1).toByte() }
        val firmware = Firmware(image)
        assertEquals(48, firmware.paddedSize)
        assertEquals(3, firmware.packetCount)

        val first = firmware.getPacket(0)
        assertEquals(20, first.size)
        assertArrayEquals(image.copyOfRange(0, 16), first.copyOfRange(1, 17))
        // Byte 0 must equal the XOR of bytes 1 to 19, so the checksum covers the three trailer
        // bytes as well as the data.
        assertEquals(first.drop(1).fold(0) { x, b -> x xor b.toInt() }.toByte(), first[0])
        assertEquals(listOf<Byte>(0, 0, 0), listOf(first[17], first[18], first[19]))
        // the last packet carries the flag; its sequence number is little-endian; the padding is zeros
        val last = firmware.getPacket(2)
        assertEquals(listOf<Byte>(1, 2, 0), listOf(last[17], last[18], last[19]))
        // Packet 2 holds image bytes 32 to 47. Only 40 exist, so image bytes 40 to 47 are zero
        // padding, which sits at packet bytes 9 to 16.
        assertArrayEquals(ByteArray(8), last.copyOfRange(9, 17))
    }

    @Test
    fun bunchesAreOfEightPacketsThenTheRest() {
        val firmware = Firmware(ByteArray(20 * 16))
        // 320 bytes make 20 packets: full bunches of 8 start at 0 and 8, 4 packets are left from
        // 16, and none from 20.
        assertEquals(listOf(8, 8, 4, 0), listOf(0, 8, 16, 20).map { firmware.bunchSizeFor(it) })
    }

    @Test
    fun sensorNotificationsGiveTheExpectedPacketAndItsStatus() {
        val ok = TransferNotification(byteArrayOf(8, 1, 0, 0))
        // The first two bytes are little-endian: 8 + 1×256 = 264. The next case checks unsigned
        // reading, because 0x9C is negative as a byte: 0x40 + 0x9C×256 = 64 + 39936 = 40000.
        assertEquals(264, ok.sequenceNumber)
        assertEquals(40000, TransferNotification(byteArrayOf(0x40, 0x9C.toByte(), 0, 0)).sequenceNumber)
        assertTrue(ok.isSuccess)
        // The third byte carries the status code that the status and isSuccess properties read.
        assertEquals(TransferNotification.NotificationCode.ChecksumError, TransferNotification(byteArrayOf(3, 0, 0x0F, 0)).status)
        assertEquals(false, TransferNotification(byteArrayOf(3, 0, 0x3C, 0)).isSuccess)
    }

    @Test
    fun downloadedImageMustMatchItsChecksum() {
        val image = "SENSORFW 1.7.0\n".toByteArray()
        val update = { sum: String -> Gson().fromJson("""{"checksum":"$sum"}""", DeviceUpdateInformation::class.java) }
        // The 15-byte image pads to 16 when its own MD5 matches. A checksum of 32 zeros makes the
        // single fail with DigestException.
        assertEquals(16, Firmware.fromResponse(image.toResponseBody(), update(Firmware.md5(image))).blockingGet().paddedSize)
        Firmware.fromResponse(image.toResponseBody(), update("0".repeat(32))).test().assertError(DigestException::class.java)
    }
}
