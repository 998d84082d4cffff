/*
 * Holds the UUIDs of the device's three GATT services and of their characteristics, which are used
 * to find the service or characteristic to read, write or watch.
 */
package ico.ble.protocol

import java.util.UUID

object BleUuids {
    // OTA (over the air flashing)
    val OTA_SERVICE = UUID.fromString("8A97F7C0-8506-11E3-BAA7-0800200C9A66")
    /**
     * Each OTA characteristic is named after the first four hex digits of its UUID; all four share
     * the trailing groups of the OTA service UUID.
     */
    val OTA_CHARAC_122E: UUID = UUID.fromString("122E8CC0-8508-11E3-BAA7-0800200C9A66")
    val OTA_CHARAC_210F: UUID = UUID.fromString("210F99F0-8508-11E3-BAA7-0800200C9A66")
    val OTA_CHARAC_2BDC: UUID = UUID.fromString("2BDC5760-8508-11E3-BAA7-0800200C9A66")
    val OTA_CHARAC_2691: UUID = UUID.fromString("2691AA80-8508-11E3-BAA7-0800200C9A66")

    // STATUS
    val STATUS_SERVICE = UUID.fromString("80A01000-1C00-1049-636F-4F6E64696C6F")
    /**
     * STATUS and INFO UUIDs share the last four groups; each service's first group ends in 1000,
     * and each of its characteristics swaps the leading 80 for 00 and ends in its own suffix,
     * which gives the name.
     */
    val STATUS_CHARAC_1: UUID = UUID.fromString("00A01001-1C00-1049-636F-4F6E64696C6F")
    val STATUS_CHARAC_4: UUID = UUID.fromString("00A01004-1C00-1049-636F-4F6E64696C6F")
    val STATUS_CHARAC_7: UUID = UUID.fromString("00A01007-1C00-1049-636F-4F6E64696C6F")
    val STATUS_CHARAC_8: UUID = UUID.fromString("00A01008-1C00-1049-636F-4F6E64696C6F")
    val STATUS_CHARAC_B: UUID = UUID.fromString("00A0100B-1C00-1049-636F-4F6E64696C6F")
    val STATUS_CHARAC_C: UUID = UUID.fromString("00A0100C-1C00-1049-636F-4F6E64696C6F")

    val INFO_SERVICE = UUID.fromString("80A11000-1C00-1049-636F-4F6E64696C6F")
    val INFO_CHARAC_1: UUID = UUID.fromString("00A11001-1C00-1049-636F-4F6E64696C6F")
    val INFO_CHARAC_2: UUID = UUID.fromString("00A11002-1C00-1049-636F-4F6E64696C6F")
    val INFO_CHARAC_3: UUID = UUID.fromString("00A11003-1C00-1049-636F-4F6E64696C6F")
    val INFO_CHARAC_4: UUID = UUID.fromString("00A11004-1C00-1049-636F-4F6E64696C6F")
}
