/*
 * Enumerates the four pool volume units, each resolving its display strings through a UnitHelper
 * built from its two string resources, and converts values between them. convert picks the source
 * unit's fromX extension, which then branches on the target unit, so every pair of units has a
 * direct factor. The preference key, user accessors and SelectableUnits setter all read or write
 * the single volume field. Cubic meters both format with two decimals and serve as the default.
 */
package app.pool.units

import androidx.annotation.StringRes
import app.region.LocaleUtils
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import java.text.NumberFormat

enum class VolumeUnit2(@StringRes symbolRes: Int, @StringRes nameRes: Int) : PoolUnit<VolumeUnit2> {
    LITER(R.string.units_volume_litersSymbol, R.string.units_volume_liters),
    CUBIC_METER(R.string.units_volume_cubicMetersSymbol, R.string.units_volume_cubicMeters),
    GALLON_US(R.string.units_volume_gallonsUSSymbol, R.string.units_volume_gallonsUS),
    GALLON_UK(R.string.units_volume_gallonsUKSymbol, R.string.units_volume_gallonsUK);

    companion object {
        /**
         * Returns CUBIC_METER, because default is the same fixed value on every constant and LITER
         * is only the receiver.
         */
        fun defaultUnit() = LITER.default

        fun fromCountry(country: String?): VolumeUnit2 = when {
            LocaleUtils.isUs(country) -> GALLON_US
            LocaleUtils.isUk(country) -> GALLON_UK
            else -> defaultUnit()
        }
    }

    private val unitHelper = UnitHelper(symbolResId = symbolRes, nameResId = nameRes)

    override val displayName: String
        get() = unitHelper.name()

    override val label: String
        get() = unitHelper.label()

    override val symbol: String
        get() = unitHelper.symbol()

    override val preferenceKey: String
        get() = "volume_list_preference"

    /**
     * The ordinal serves as the stored index, so reordering the constants changes what saved
     * indexes mean.
     */
    override val index: Int
        get() = ordinal

    override val default get() = CUBIC_METER

    override val values: Array<VolumeUnit2>
        get() = values()

    override fun getUserUnit(user: User): VolumeUnit2 = user.units.volume

    override val numberFormat: NumberFormat get() = when (this) {
        CUBIC_METER -> UnitHelper.UnitFormatter.twoDecimalFormat()
        else -> UnitHelper.UnitFormatter.integerFormat()
    }

    /**
     * The receiver is the unit the value is in and unit is the target: LITER.convert(2000f,
     * CUBIC_METER) calls fromLiter, which divides by 1000 to give 2.
     */
    override fun convert(value: Float, unit: VolumeUnit2): Float = when (this) {
        CUBIC_METER -> value.fromCubicMeter(unit)
        LITER -> value.fromLiter(unit)
        GALLON_UK -> value.fromGallonUk(unit)
        GALLON_US -> value.fromGallonUs(unit)
    }

    override fun fromSelectable(selectableUnits: SelectableUnits): VolumeUnit2 {
        return selectableUnits.volume
    }

    /**
     * The returned lambda keeps the given SelectableUnits and sets its volume each time it is
     * called.
     */
    override fun getSetter(selectableUnits: SelectableUnits): (VolumeUnit2) -> Unit {
        return {
            selectableUnits.volume = it
        }
    }

    fun Float.fromLiter(unit: VolumeUnit2): Float = when (unit) {
        LITER -> this
        CUBIC_METER -> this / 1000
        GALLON_US -> this / 3.78541f
        GALLON_UK -> this / 4.54609f
    }

    fun Float.fromCubicMeter(unit: VolumeUnit2): Float = when (unit) {
        LITER -> this * 1000
        CUBIC_METER -> this
        GALLON_US -> this * 264.17218f
        GALLON_UK -> this * 219.969f
    }

    fun Float.fromGallonUs(unit: VolumeUnit2): Float = when (unit) {
        LITER -> this * 3.78541f
        CUBIC_METER -> this / 264.17218f
        GALLON_UK -> this / 1.20095f
        GALLON_US -> this
    }

    fun Float.fromGallonUk(unit: VolumeUnit2): Float = when (unit) {
        LITER -> this * 4.54609f
        CUBIC_METER -> this * 0.00454609f
        GALLON_US -> this * 1.20095f
        GALLON_UK -> this
    }

}
