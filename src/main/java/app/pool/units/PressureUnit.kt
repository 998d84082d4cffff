/*
 * Lists four pressure units and converts values between them. Each constant resolves its symbol,
 * label and display name through its own UnitHelper. convert picks a helper by the source unit
 * (this), and each helper then switches on the target unit, treating hectopascals and millibars as
 * the same. The unit is read and written through SelectableUnits.pressure and User.units.pressure.
 * A default can be chosen from a locale name.
 */
package app.pool.units

import app.region.LocaleUtils
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import java.text.NumberFormat

enum class PressureUnit(
    symbol: Int,
    displayName: Int
) : PoolUnit<PressureUnit> {
    HECTO_PASCAL(
        R.string.units_pressure_hectoPascalsSymbol,
        R.string.units_pressure_hectoPascals
    ),
    MILLI_BAR(
        R.string.units_pressure_millibarsSymbol,
        R.string.units_pressure_millibars
    ),
    INCH_OF_MERCURY(
        R.string.units_pressure_inchesOfMercurySymbol,
        R.string.units_pressure_inchesOfMercury
    ),
    POUND_PER_SQUARE_INCH(
        R.string.units_pressure_psiSymbol,
        R.string.units_pressure_psi
    );

    private val unitHelper: UnitHelper = UnitHelper(symbol, displayName)

    override val label
        get() = unitHelper.label()

    override val symbol
        get() = unitHelper.symbol()

    override fun getUserUnit(user: User): PressureUnit = user.units.pressure

    override val displayName: String
        get() = unitHelper.name()

    /**
     * Example: 1013 hPa to INCH_OF_MERCURY gives 1013 × 0.02953 ≈ 29.91, and to
     * POUND_PER_SQUARE_INCH gives 1013 / 68.9476 ≈ 14.69.
     */
    override fun convert(value: Float, unit: PressureUnit): Float {
        return when (this) {
            HECTO_PASCAL, MILLI_BAR -> convertFromHectoPascal(value, unit)
            INCH_OF_MERCURY -> convertFromInchOfMercury(value, unit)
            POUND_PER_SQUARE_INCH -> convertFromPoundPerSquareInch(value, unit)
        }
    }

    /** Converts a value in hectopascals (or millibars) to [unit]. */
    fun convertFromHectoPascal(value: Float, unit: PressureUnit): Float {
        // The else branch covers HECTO_PASCAL and MILLI_BAR, which are numerically equal, so the
        // value passes through unchanged.
        return when (unit) {
            INCH_OF_MERCURY -> value * 0.02953f
            POUND_PER_SQUARE_INCH -> value / 68.9476f
            else -> value
        }
    }

    /** Converts a value in inches of mercury to [unit]. */
    fun convertFromInchOfMercury(value: Float, unit: PressureUnit): Float {
        return when (unit) {
            HECTO_PASCAL, MILLI_BAR -> value / 0.02953f
            INCH_OF_MERCURY -> value
            // 2.036 ≈ 68.9476 × 0.02953, so this direct path agrees, to rounding, with going
            // through hectopascals: 29.92 / 2.036 ≈ 14.70.
            POUND_PER_SQUARE_INCH -> value / 2.036f
        }
    }

    /** Converts a value in pounds per square inch to [unit]. */
    fun convertFromPoundPerSquareInch(value: Float, unit: PressureUnit): Float {
        return when (unit) {
            HECTO_PASCAL, MILLI_BAR -> value * 68.9476f
            INCH_OF_MERCURY -> value * 2.036f
            POUND_PER_SQUARE_INCH -> value
        }
    }

    override val values: Array<PressureUnit>
        get() = PressureUnit.values()

    override val preferenceKey: String
        get() = "pressure_list_preference"

    override fun fromSelectable(selectableUnits: SelectableUnits) = selectableUnits.pressure

    override fun getSetter(selectableUnits: SelectableUnits): (PressureUnit) -> Unit =
        { selectableUnits.pressure = it }

    /**
     * The ordinal matches the position in values(), which keeps picker rows and constants in step.
     */
    override val index: Int
        get() = ordinal

    override val default: PressureUnit
        get() = HECTO_PASCAL

    /**
     * Inches of mercury and psi values are small (about 29.9 and 14.7 at sea level), so they get
     * one decimal, while hectopascal and millibar readings near 1013 show as integers.
     */
    override val numberFormat: NumberFormat
        get() = when (this) {
            INCH_OF_MERCURY -> UnitHelper.oneDecimalFormat()
            POUND_PER_SQUARE_INCH -> UnitHelper.oneDecimalFormat()
            else -> UnitHelper.integerFormat()
        }

    companion object {
        /**
         * Reads the instance default of HECTO_PASCAL, which is HECTO_PASCAL itself.
         */
        val default: PressureUnit
            get() = HECTO_PASCAL.default

        /**
         * A US name maps to psi and a UK name to inches of mercury; any other name falls to
         * hectopascals.
         */
        fun fromName(name: String?) = when {
            LocaleUtils.isUs(name) -> POUND_PER_SQUARE_INCH
            LocaleUtils.isUk(name) -> INCH_OF_MERCURY
            else -> default
        }
    }
}
