/*
 * Pairs a float amount with an enum unit, hands formatting to the unit and returns new instances
 * on conversion; the companion moves values between a unit and that unit's default.
 */
package app.pool.units

class Measurement<U>(val value: Float, val unit: U) where U : Enum<U>, U : UnitType<U> {

    constructor(value: Number, unit: U) : this(value.toFloat(), unit)

    fun formatValue(): String {
        return unit.formatValue(value)
    }

    fun formatWithLabel(): String {
        return unit.formatValue(value) + unit.label
    }

    fun convertTo(newUnit: @UnsafeVariance U): Measurement<U> {
        return Measurement(unit.convert(value, newUnit), newUnit)
    }

    companion object MeasurementFactory {
        @JvmStatic
        fun <U> fromBase(value: Number, toUnit: U): Measurement<U> where U : Enum<U>, U : UnitType<U> {
            // Treats value as already in the default unit; for salinity, 2500 with GRAM_PER_LITER
            // gives 2.5.
            return Measurement(value, toUnit.default).convertTo(toUnit)
        }

        fun <U> toBase(value: Number, fromUnit: U): Measurement<U> where U : Enum<U>, U : UnitType<U> {
            return Measurement(value, fromUnit).convertTo(fromUnit.default)
        }
    }
}
