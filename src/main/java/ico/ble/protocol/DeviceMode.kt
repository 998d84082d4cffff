/*
 * Names the device's operating modes, each paired with a one-byte code.
 */
package ico.ble.protocol

enum class DeviceMode(value: Int) {
    NoMeasure(0x00),
    NormalMeasure(0x01),
    FastMeasure(0x02),
    StandBy(0x03),
    Reboot(0xB0),
    RebootBootloader(0xBB),
    SwitchOff(0xBF),
    ResetConf(0xC0),
    Debug(0xD0),
    ExitDebug(0xD1),
    Rainbow(0xDD),
    FwUpdate(0xF0),
    Unknown(0x81);

    /**
     * toByte keeps the low 8 bits, so Reboot's 0xB0 is stored as -80.
     */
    val code: Byte = value.toByte()

    companion object
}
