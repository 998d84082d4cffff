/*
 * Holds a pool's threshold settings for temperature, pH, ORP, TDS and salt: fixed min, max, gap
 * and default values plus mutable low and high values, along with two chlorine bounds, a contact
 * number and a maintenance day.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel.pool

/**
 * Every property has a default (floats 0, contact_number null, maintenanceDay 5), so a no-argument
 * instance can be built; the private chlorine fields still count in the generated equals,
 * hashCode, copy and toString.
 */
data class Configuration (
    val temperatureMin: Float = 0F,
    var temperatureLow: Float = 0F,
    val temperatureLowDefault: Float = 0F,
    var temperatureHigh: Float = 0F,
    val temperatureHighDefault: Float = 0F,
    val temperatureMax: Float = 0F,
    val temperatureGap: Float = 0F,
    val phMin: Float = 0F,
    var phLow: Float = 0F,
    val phLowDefault: Float = 0F,
    var phHigh: Float = 0F,
    val phHighDefault: Float = 0F,
    val phMax: Float = 0F,
    val phGap: Float = 0F,
    val orpMin: Float = 0F,
    var orpLow: Float = 0F,
    val orpLowDefault: Float = 0F,
    var orpHigh: Float = 0F,
    val orpHighDefault: Float = 0F,
    val orpMax: Float = 0F,
    val orpGap: Float = 0F,
    val tdsMin: Float = 0F,
    var tdsLow: Float = 0F,
    val tdsLowDefault: Float = 0F,
    var tdsHigh: Float = 0F,
    val tdsHighDefault: Float = 0F,
    val tdsMax: Float = 0F,
    val tdsGap: Float = 0F,
    val saltMin: Float = 0F,
    var saltLow: Float = 0F,
    val saltLowDefault: Float = 0F,
    var saltHigh: Float = 0F,
    val saltHighDefault: Float = 0F,
    val saltMax: Float = 0F,
    val saltGap: Float = 0F,
    private val free_chlore_low: Float = 0F,
    private val free_chlore_high: Float = 0F,
    var contact_number: String? = null,
    var maintenanceDay: Int = 5
){
}
