/*
 * Describes salt concentration units for pool readings, with conversion, a number format for each
 * unit and the construction of a pool's target range. createBounds treats the pool configuration
 * as holding values in the default unit PART_PER_MILLION and converts each limit into the
 * receiving unit with convert. The step size and numberFormat then set the precision for that
 * unit. Selection flows through SelectableUnits.salt and User.units.salt, and getSetter returns a
 * lambda that writes the chosen entry back.
 */
package app.pool.units

import androidx.annotation.StringRes
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration

enum class SaltUnit(@StringRes symbolRes: Int, @StringRes nameRes: Int) : PoolUnit<SaltUnit> {
    MILLI_GRAM_PER_LITER(
            R.string.units_salt_milligramsPerLiterSymbol,
            R.string.units_salt_milligramsPerLiter
    ),
    GRAM_PER_LITER(
            R.string.units_salt_gramsPerLiterSymbol, R.string.units_salt_gramsPerLiter
    ),
    PART_PER_MILLION(
            R.string.units_common_ppmSymbol, R.string.units_salt_ppm
    );

    private val unitHelper = UnitHelper(symbolRes, nameRes)
    override val values: Array<SaltUnit>
        get() = SaltUnit.values()
    override val default: SaltUnit
        get() = PART_PER_MILLION
    override val preferenceKey: String
        get() = "salt_list_preference"
    override val key: String
        get() = "salt"

    override val title: Int get() = R.string.commonData_salt

    override fun getSetter(selectableUnits: SelectableUnits): (SaltUnit) -> Unit =
            { selectableUnits.salt = it }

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

    // Converts a value expressed in this unit into the given unit
    override fun convert(value: Float, unit: SaltUnit): Float = when (this) {
        MILLI_GRAM_PER_LITER -> convertToGram(value, unit)
        GRAM_PER_LITER -> convertToMilli(value, unit)
        PART_PER_MILLION -> convertToGram(value, unit)
    }

    /**
     * Takes a gram-per-litre value: a gram target returns it as is, and both other units multiply
     * by 1000, so 3.2 becomes 3200.
     */
    fun convertToMilli(value: Float, unit: SaltUnit): Float = when (unit) {
        MILLI_GRAM_PER_LITER -> value * 1000
        GRAM_PER_LITER -> value
        PART_PER_MILLION -> value * 1000
    }

    /**
     * Takes a milligram-per-litre or ppm value and divides by 1000 only for a gram target.
     */
    fun convertToGram(value: Float, unit: SaltUnit): Float = when (unit) {
        MILLI_GRAM_PER_LITER -> value
        GRAM_PER_LITER -> value / 1000
        PART_PER_MILLION -> value
    }

    override fun fromSelectable(selectableUnits: SelectableUnits): SaltUnit = selectableUnits.salt

    override fun getUserUnit(user: User): SaltUnit = user.units.salt

    // Pool configuration values are stored in the default unit
    override fun createBounds(pool: Pool?): TargetValueRange {
        val defaultUnit = default
        // The !! makes a null pool throw NullPointerException before any bound is built.
        val configuration = pool!!.configuration
        // The receiver is the default unit, so each stored figure is converted from ppm into this
        // entry: with this = GRAM_PER_LITER, a saltLow of 3000 becomes 3.0.
        val low = defaultUnit.convert(configuration.saltLow, this)
        val high = defaultUnit.convert(configuration.saltHigh, this)
        val lowDefault = defaultUnit.convert(configuration.saltLowDefault, this)
        val highDefault = defaultUnit.convert(configuration.saltHighDefault, this)
        val min = defaultUnit.convert(configuration.saltMin, this)
        val max = defaultUnit.convert(configuration.saltMax, this)
        val gap = defaultUnit.convert(configuration.saltGap, this)
        // The step matches the display precision: tenths for grams per litre, and steps of 50 in
        // the integer-formatted units.
        val step = if (this == GRAM_PER_LITER) 0.1f else 50.0f
        return TargetValueRange(min, low, lowDefault, high, highDefault, max, gap, step)
    }

    /**
     * Matches the step chosen in createBounds, with one decimal only for grams per litre.
     */
    override val numberFormat get() = when (this) {
        MILLI_GRAM_PER_LITER -> UnitHelper.UnitFormatter.integerFormat()
        GRAM_PER_LITER -> UnitHelper.UnitFormatter.oneDecimalFormat()
        PART_PER_MILLION -> UnitHelper.UnitFormatter.integerFormat()
    }

    /**
     * Writes the given bounds straight into the low and high targets without converting them.
     */
    override fun setLimits(configuration: Configuration, min: Float, max: Float) {
        configuration.saltLow = min
        configuration.saltHigh = max
    }

    companion object {
        /**
         * Reads default through an arbitrary entry, since every entry returns PART_PER_MILLION.
         */
        fun default(): SaltUnit = MILLI_GRAM_PER_LITER.default
    }
}
