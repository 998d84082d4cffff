/*
 * Holds one timestamped reading; getValue converts the stored number from type to printType
 * through UnitType.convert.
 */
package fr.garbelix.ico.icomanager.models.ws.trends

import app.pool.units.UnitType
import java.util.Date

class DatedValue(val id: Long, val value: Number, val valueTime: Date) {
    val time: Long
        get() = valueTime.time

    fun <U> getValue(type: U, printType: U): Float where U : Enum<U>, U : UnitType<U> =
        type.convert(value.toFloat(), printType)
}
