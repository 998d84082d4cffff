/*
 * Maps each command to the one-byte code sent to the device.
 */
package ico.ble.protocol

import okhttp3.internal.and

enum class Command(value: Int) {
    StartSendWifiConfig(0x00),
    StopSendWifiConfig(0x01),
    StartScan(0x02),
    StartPing(0x03),
    GetWifiSsid(0x04),
    GetStoredMeasures(0x05),
    CleanStoredMeasures(0x06),
    GetOrpMeasure(0x07),
    GetPhMeasure(0x08),
    GetWifiRssi(0x09)
            ;

    val code: Byte = value.toByte()
    // StartPing carries the measure count in the high nibble
    fun encode(nbMeasure: Int): Byte = when(this) {
        // The count is shifted into the high nibble and OR'd with the unsigned code, so a count of
        // 5 gives 0x53; counts must stay within 0 to 15 to fit the byte.
        Command.StartPing -> (nbMeasure.shl(4).or(code.and(0xFF))).toByte()
        else -> code
    }
}
