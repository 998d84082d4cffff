/*
 * Enumerates three salinity units and implements the unit contract for them: conversion by factors
 * of 1000, formatting and parsing with a number format chosen per unit, and reading and writing
 * the tds limits of a pool configuration. createBounds converts the configuration's values out of
 * the default unit, ppm, for display. UnitDefaults.applyBounds converts picked limits back to ppm
 * before setLimits stores them, so the configuration stays in ppm. Picker calls and the display
 * name array come from PoolUnit's implementations.
 */
package app.pool.units

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.rx.SubscriptionHolder
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import java.text.NumberFormat
import java.text.ParseException

enum class SalinityUnit(@param:StringRes symbolResId: Int, @param:StringRes nameResId: Int) : PoolUnit<SalinityUnit> {
    //Salt
    MILLI_GRAM_PER_LITER(R.string.units_salt_milligramsPerLiterSymbol, R.string.units_salt_milligramsPerLiter),
    GRAM_PER_LITER(R.string.units_salt_gramsPerLiterSymbol, R.string.units_salt_gramsPerLiter),
    PART_PER_MILLION(R.string.units_common_ppmSymbol, R.string.units_salt_ppm);

    override val index: Int get() {
        return ordinal
    }

    /**
     * Dispatches on the source unit: grams per liter scales up, and the other two scale down.
     * Milligrams per liter and ppm are treated as equal, so 300 ppm to mg/L stays 300, while 2.5
     * g/L to ppm becomes 2500.
     */
    override fun convert(value: Float, toUnit: SalinityUnit): Float {
        var newValue = value
        when (this) {
            GRAM_PER_LITER -> newValue = scaleUp(newValue, toUnit)
            MILLI_GRAM_PER_LITER, PART_PER_MILLION -> newValue = scaleDown(newValue, toUnit)
        }
        return newValue
    }

    /**
     * Assumes value is in grams per liter whatever the receiver is; a g/L target returns it
     * unchanged.
     */
    fun scaleUp(value: Float, toUnit: SalinityUnit): Float {
        when (toUnit) {
            MILLI_GRAM_PER_LITER, PART_PER_MILLION -> return value * 1000F
            else -> {}
        }
        return value
    }

    /**
     * Assumes value is in mg/L or ppm; only a g/L target divides, e.g. 1500 becomes 1.5.
     */
    fun scaleDown(value: Float, toUnit: SalinityUnit): Float {
        when (toUnit) {
            GRAM_PER_LITER -> return value / 1000F
            else -> {}
        }
        return value
    }

    /**
     * Unit in which the configuration's tds values are read by createBounds and stored by
     * applyBounds.
     */
    override val default: SalinityUnit get() {
        return PART_PER_MILLION
    }

    override val title: Int get() {
        return R.string.commonData_tds
    }

    override val symbol: String get() {
        return unitHelper.symbol()
    }

    override val label: String get() {
        return unitHelper.label()
    }

    override val displayName: String get() {
        return unitHelper.name()
    }

    override fun updatePool(pool: Pool, configuration: Configuration) {
        UnitType.UnitDefaults.applyPool(this, pool, configuration)
    }

    private val unitHelper: UnitHelper = UnitHelper(symbolResId, nameResId)

    override val preferenceKey: String get() {
        return "totalSalinity_list_preference"
    }

    override val values: Array<SalinityUnit> get() {
        return values()
    }

    override fun fromSelectable(selectableUnits: SelectableUnits): SalinityUnit {
        return selectableUnits.tds
    }

    override val key: String get() {
        return "tds"
    }

    /**
     * Whole numbers for mg/L and ppm, one fractional digit for g/L, so 2.5 g/L prints as 2.5 while
     * ppm values print without decimals.
     */
    override val numberFormat: NumberFormat get() {
        when (this) {
            MILLI_GRAM_PER_LITER, PART_PER_MILLION -> return UnitHelper.integerFormat()
            else -> {}
        }
        return UnitHelper.oneDecimalFormat()
    }

    @Throws(ParseException::class)
    override fun parseValue(data: String): Number {
        return UnitType.UnitDefaults.parseValue(this, data)
    }

    /**
     * When reached through UnitDefaults.applyBounds, min and max have already been converted to
     * ppm.
     */
    override fun setLimits(configuration: Configuration, min: Float, max: Float) {
        configuration.tdsLow = min
        configuration.tdsHigh = max
    }

    override val displayNames: Array<String> get() {
        return super.displayNames
    }

    override fun formatValue(value: Float): String {
        return UnitType.UnitDefaults.formatValue(this, value)
    }

    override fun getUserUnit(user: User): SalinityUnit {
        return user.units.tds
    }

    /**
     * Converts every tds setting from ppm into this unit; pool must be non-null, since !! throws
     * otherwise. The gap is converted directly because salinity conversion has no offset, e.g. a
     * 200 ppm gap becomes 0.2 in g/L. The minimum step is 0.1 for g/L and 50 for the other two.
     */
    override fun createBounds(pool: Pool?): TargetValueRange {
        val defaultUnit = default
        val configuration = pool!!.configuration
        val minRangeValue = defaultUnit.convert(configuration.tdsLow, this)
        val maxRangeValue = defaultUnit.convert(configuration.tdsHigh, this)
        val minTargetValue = defaultUnit.convert(configuration.tdsLowDefault, this)
        val maxTargetValue = defaultUnit.convert(configuration.tdsHighDefault, this)
        val minHardwareValue = defaultUnit.convert(configuration.tdsMin, this)
        val maxHardwareValue = defaultUnit.convert(configuration.tdsMax, this)
        val gap = defaultUnit.convert(configuration.tdsGap, this)
        val minStep = if (this == GRAM_PER_LITER) 0.1f else 50f
        return TargetValueRange(minHardwareValue, minRangeValue, minTargetValue, maxRangeValue, maxTargetValue, maxHardwareValue, gap, minStep)
    }

    override fun applyBounds(configuration: Configuration, bounds: TargetValueRange) {
        UnitType.UnitDefaults.applyBounds(this, configuration, bounds)
    }

    override fun showPicker(user: User, activity: FragmentActivity, labelResId: Int, subscriptions: SubscriptionHolder, onSuccessConsumer: io.reactivex.functions.Action, currentValueProvider: Function1<SelectableUnits, SalinityUnit>, unitChanger: Function1<SelectableUnits, Function1<SalinityUnit, Unit>>) {
        super.showPicker(user, activity, labelResId, subscriptions, onSuccessConsumer, currentValueProvider, unitChanger)
    }

    override fun showSimplePicker(user: User, activity: FragmentActivity, labelResId: Int, subscriptions: SubscriptionHolder, onUnitChanged: Function1<SalinityUnit, Unit>) {
        super.showSimplePicker(user, activity, labelResId, subscriptions, onUnitChanged)
    }

    /**
     * Returns a writer for the tds slot, in the shape of the unitChanger that
     * UnitHelper.applyPickedUnit calls.
     */
    override fun getSetter(selectableUnits: SelectableUnits): (SalinityUnit) -> Unit {
        return { selectableUnits.tds = it }
    }

    companion object {
        /**
         * Always PART_PER_MILLION, since every constant reports the same default.
         */
        val defaultUnit: SalinityUnit
            get() = MILLI_GRAM_PER_LITER.default

        /**
         * Listed in declaration order, so each position matches ordinal and index.
         */
        @JvmStatic
        fun allUnits(): Array<SalinityUnit> {
            return arrayOf(MILLI_GRAM_PER_LITER, GRAM_PER_LITER, PART_PER_MILLION)
        }
    }
}
