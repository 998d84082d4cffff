/*
 * Describes speed units in metres per second, kilometres per hour and miles per hour, with
 * conversion between any pair and a starting choice based on country. convert dispatches on the
 * receiving unit to one helper per source unit. Each helper maps the value into the target unit
 * with fixed factors. Display text comes from UnitHelper, and the selection is read and written
 * through SelectableUnits.speed and User.units.speed.
 */
package app.pool.units

import androidx.annotation.StringRes
import app.region.LocaleUtils
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User

enum class SpeedUnit(@StringRes symbolRes: Int, @StringRes nameRes: Int) : PoolUnit<SpeedUnit> {
    METER_PER_SECOND(R.string.units_speed_metersPerSecondSymbol, R.string.units_speed_metersPerSecond),
    KILOMETER_PER_HOUR(R.string.units_speed_kilometersPerHourSymbol, R.string.units_speed_kilometersPerHour),
    MILE_PER_HOUR(R.string.units_speed_milesPerHourSymbol, R.string.units_speed_milesPerHour);

    private val unitHelper = UnitHelper(symbolRes, nameRes)
    override val values: Array<SpeedUnit>
        get() = SpeedUnit.values()
    override val default: SpeedUnit
        get() = METER_PER_SECOND
    override val preferenceKey: String
        get() = "speed_list_preference"
    override fun getSetter(selectableUnits: SelectableUnits): (SpeedUnit) -> Unit =
            { selectableUnits.speed = it }

    override val index: Int
        get() = ordinal

    /*
* Display name
* */
    override val displayName: String
        get() = unitHelper.name()

    override val symbol: String
        get() = unitHelper.symbol()

    override val label: String
        get() = unitHelper.label()

    /**
     * Takes a value in metres per second and returns it in unit: 10 m/s gives 36 km/h, or about
     * 22.37 mph.
     */
    fun toMeterPerSecond(value: Float, unit: SpeedUnit): Float = when (unit) {
        METER_PER_SECOND -> value
        KILOMETER_PER_HOUR -> value.times(3.6f)
        MILE_PER_HOUR -> value.div(0.44704f)
    }

    /**
     * Takes kilometres per hour and returns it in unit: 36 km/h gives 10 m/s, or about 22.37 mph.
     */
    fun toKilometerPerHour(value: Float, unit: SpeedUnit): Float = when (unit) {
        METER_PER_SECOND -> value.div(3.6f)
        KILOMETER_PER_HOUR -> value
        MILE_PER_HOUR -> value.div(1.609344f)
    }

    /**
     * Takes miles per hour, using 0.44704 m/s and 1.609344 km/h per mile per hour.
     */
    fun toMilePerHour(value: Float, unit: SpeedUnit): Float = when (unit) {
        METER_PER_SECOND -> value.times(0.44704f)
        KILOMETER_PER_HOUR -> value.times(1.609344f)
        MILE_PER_HOUR -> value
    }


    // Converts a value expressed in this unit into the given unit
    override fun convert(value: Float, unit: SpeedUnit): Float = when (this) {
        METER_PER_SECOND -> toMeterPerSecond(value, unit)
        KILOMETER_PER_HOUR -> toKilometerPerHour(value, unit)
        MILE_PER_HOUR -> toMilePerHour(value, unit)
    }

    override fun fromSelectable(selectableUnits: SelectableUnits): SpeedUnit = selectableUnits.speed

    override fun getUserUnit(user: User): SpeedUnit = user.units.speed

    /**
     * Returns the same string as preferenceKey.
     */
    override val key: String get() = "speed_list_preference"

    companion object {
        /**
         * US and UK codes map to MILE_PER_HOUR and everything else to KILOMETER_PER_HOUR, so this
         * never returns METER_PER_SECOND even though that is the enum's default.
         */
        fun fromIso3(iso3: String?): SpeedUnit =
                if (LocaleUtils.isUs(iso3) || LocaleUtils.isUk(iso3)) MILE_PER_HOUR else KILOMETER_PER_HOUR
    }
}
