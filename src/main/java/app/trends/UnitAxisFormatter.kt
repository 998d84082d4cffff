/*
 * Labels chart values with a unit. While unit is null, each value prints as its plain Float text;
 * setUnit swaps the unit for later labels.
 */
package app.trends

import app.pool.units.Measurement
import app.pool.units.UnitType
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Formatter that prints chart values with the given unit
 */
class UnitAxisFormatter<U>(private var unit: U? = null): ValueFormatter() where U:Enum<U>, U:UnitType<U> {
    override fun getFormattedValue(value: Float): String = unit?.let { Measurement(value, it).formatWithLabel() } ?: value.toString()

    fun setUnit(printUnit: U) {
        unit = printUnit
    }
}
