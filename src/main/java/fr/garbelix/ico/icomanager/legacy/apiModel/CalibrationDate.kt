/*
 * Holds the ORP and pH calibration values as nullable text.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel

class CalibrationDate {
    var orp: String? = null
    var ph: String? = null
}
