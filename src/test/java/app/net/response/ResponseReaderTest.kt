/*
 * Feeds JSON replies to each reader in 20-byte slices ended by a NUL, the way the sensor sends
 * them. It then checks the parsed result and, for the network list, the order of listener calls.
 * feedPieces returns the reader, so several replies can go through one reader in a chain, and the
 * later ones are read after the earlier ones were kept or dropped.
 */
package app.net.response

import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The sensor's replies: JSON ended by a NUL, in 20-byte pieces, parsed as they arrive. */
class ResponseReaderTest {

    private fun <T> ResponseReader<T>.feedPieces(json: String): ResponseReader<T> {
        // The NUL marks the end of one reply for the reader.
        val bytes = (json + "\u0000").toByteArray()
        // The last slice is cut at the end of the array, so a 45-byte reply goes out as 20, 20 and
        // 5 bytes.
        for (i in bytes.indices step 20) feed(bytes.copyOfRange(i, minOf(bytes.size, i + 20)))
        return this
    }

    @Test
    fun networkListDropsHiddenNetworksAndTellsItsListener() {
        val calls = mutableListOf<String>()
        val listener = object : ResponseReader.ResponseListener {
            override fun onSuccess() { calls += "success" }
            override fun onError() { calls += "error" }
            override fun onCancel() { calls += "cancel" }
            override fun onRetry() { calls += "retry" }
        }
        // The first network has an empty ssid. The order of the two networks left shows that
        // nothing else is filtered or sorted.
        val list = NetworkListReader(listener)
            .feedPieces("""{"networks":[{"ssid":"","mode":2,"rssi":-70},{"ssid":"PoolHouse","mode":2,"rssi":-60},{"ssid":"Guest","mode":0,"rssi":-80}]}""")
            .result
        assertEquals(listOf("PoolHouse", "Guest"), list.networks.map { it.ssid })
        assertEquals(listOf(-60, -80), list.networks.map { it.rssi })
        // a first unreadable piece asks for a retry, later ones report errors, the whole list succeeds
        assertEquals("retry", calls.first())
        assertEquals(setOf("retry", "error", "success"), calls.toSet())
        assertEquals("success", calls.last())
    }

    @Test
    fun wifiConfigReadsSsidModeAndUnreadableBytes() {
        // The raw string keeps \xc3\xa9 as literal backslash text, not as bytes. The reader is
        // expected to put a single U+FFFD in its place.
        val config = WifiConfigReader().feedPieces("""{"ssid":"Caf\xc3\xa9 Pool","mode":2}""").result
        assertEquals("Caf\uFFFD Pool", config.ssid)
        assertEquals(2, config.mode)
    }

    @Test
    fun commandResultsAndTheBusyOnesSkipped() {
        val refused = CommandResultReader().feedPieces("""{"error":"10","op":"wifi"}""").result
        assertEquals(CommandResult.Error.BAD_AUTHENTICATION, refused.error)
        assertTrue(refused.hasError())

        // The reply with error "8" leaves the result null. The same reader then reads the
        // following reply.
        val busyThenDone = BusyAwareCommandReader().feedPieces("""{"error":"8","op":"ping"}""")
        assertNull(busyThenDone.result)
        assertEquals(CommandResult.Error.NONE, busyThenDone.feedPieces("""{"error":"0","op":"ping"}""").result.error)
        // a broken reply is dropped at its NUL, the next one is read whole
        assertEquals("wifi", CommandResultReader().feedPieces("""{"error":""").feedPieces("""{"error":"0","op":"wifi"}""").result.operation)
    }
}
