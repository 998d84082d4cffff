/*
 * Defines the contract that each enum unit fulfils, with default behavior supplied by
 * UnitDefaults. Limits travel in a loop: applyPool asks createBounds for a range in the unit
 * itself, and applyBounds converts its ends back to the default unit before setLimits writes them
 * into a configuration. With only the defaults the loop does nothing, since createBounds returns
 * null and setLimits has an empty body.
 */
package app.pool.units

import androidx.annotation.StringRes
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import java.text.NumberFormat
import java.text.ParseException

interface UnitType<U> where U : Enum<U>, U : UnitType<U> {

    @get:StringRes
    val title: Int

    fun convert(value: Float, unit: U): Float

    fun updatePool(pool: Pool, configuration: Configuration) = UnitDefaults.applyPool(this, pool, configuration)

    fun createBounds(pool: Pool?): TargetValueRange? = UnitDefaults.createBounds(this, pool)

    fun applyBounds(configuration: Configuration, bounds: TargetValueRange) = UnitDefaults.applyBounds(this, configuration, bounds)

    val numberFormat: NumberFormat get() = UnitDefaults.getNumberFormat(this)

    @Throws(ParseException::class)
    fun parseValue(value: String): Number = UnitDefaults.parseValue(this, value)

    val label: String

    val symbol: String

    val default: U

    fun formatValue(value: Float): String = UnitDefaults.formatValue(this, value)

    val key: String

    fun setLimits(configuration: Configuration, lowerLimit: Float, upperLimit: Float) =
        UnitDefaults.setLimits(this, configuration, lowerLimit, upperLimit)

    object UnitDefaults {
        fun <U> formatValue(unit: UnitType<U>, value: Float): String where U : Enum<U>, U : UnitType<U> {
            return unit.numberFormat.format(value.toDouble())
        }

        fun <U> applyBounds(unit: UnitType<U>, configuration: Configuration, bounds: TargetValueRange) where U : Enum<U>, U : UnitType<U> {
            // Only the range ends are stored; for example, salinity bounds of 2.5 and 4.0 g/L
            // reach setLimits as 2500 and 4000.
            unit.setLimits(
                configuration,
                unit.convert(bounds.minRangeValue, unit.default),
                unit.convert(bounds.maxRangeValue, unit.default)
            )
        }

        fun <U> createBounds(unit: UnitType<U>, pool: Pool?): TargetValueRange? where U : Enum<U>, U : UnitType<U> = null

        fun <U> getNumberFormat(unit: UnitType<U>): NumberFormat where U : Enum<U>, U : UnitType<U> = UnitHelper.UnitFormatter.integerFormat()

        // NumberFormat.parse reads only a leading number, so "12abc" gives 12, and it throws
        // ParseException when no number starts the text.
        @Throws(ParseException::class)
        fun <U> parseValue(unit: UnitType<U>, value: String): Number where U : Enum<U>, U : UnitType<U> = unit.numberFormat.parse(value)!!

        fun <U> applyPool(unit: UnitType<U>, pool: Pool, configuration: Configuration) where U : Enum<U>, U : UnitType<U> {
            // The clone carries the given configuration into createBounds, and the resulting
            // limits are applied to the configuration that the original pool holds.
            val clone = pool.clone()
            clone.configuration = configuration
            val bounds = unit.createBounds(clone)
            if (bounds != null) {
                val poolConfig = pool.configuration
                unit.applyBounds(poolConfig, bounds)
            }
        }

        fun <U> setLimits(unit: UnitType<U>, configuration: Configuration, lowerLimit: Float, upperLimit: Float) where U : Enum<U>, U : UnitType<U> {}
    }
}
