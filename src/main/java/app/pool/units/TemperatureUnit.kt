/*
 * Enumerates Celsius and Fahrenheit and implements the unit contract for them, using an affine
 * conversion rather than a pure scale. createBounds reads the configuration's temperature settings
 * as Celsius and converts them into this unit for display. UnitDefaults.applyBounds converts
 * picked limits back to Celsius before setLimits stores them. Both units format and parse with one
 * fractional digit, and the companion picks a starting unit from a name checked through
 * LocaleUtils.
 */
package app.pool.units

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.region.LocaleUtils
import app.rx.SubscriptionHolder
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import java.text.NumberFormat
import java.text.ParseException

enum class TemperatureUnit(@param:StringRes symbolResId: Int, @param:StringRes nameResId: Int) : PoolUnit<TemperatureUnit> {
    //Temperature
    CELSIUS(R.string.units_temperature_celsiusSymbol, R.string.units_temperature_celsius),
    FAHRENHEIT(R.string.units_temperature_fahrenheitSymbol, R.string.units_temperature_fahrenheit);

    override val index: Int get() {
        return ordinal
    }

    /**
     * Dispatches on the source unit: Celsius goes through scaleUp and Fahrenheit through
     * scaleDown. For example, 25 Celsius becomes 1.8 × 25 + 32 = 77 Fahrenheit, and 77 goes back
     * as (77 − 32) × 5/9 = 25.
     */
    override fun convert(value: Float, toUnit: TemperatureUnit): Float {
        var covertedValue = value
        when (this) {
            CELSIUS -> covertedValue = scaleUp(covertedValue, toUnit)
            FAHRENHEIT -> covertedValue = scaleDown(covertedValue, toUnit)
        }
        return covertedValue
    }

    /**
     * Treats value as Celsius whatever the receiver is; a Celsius target returns it untouched.
     */
    fun scaleUp(value: Float, toUnit: TemperatureUnit): Float {
        var newValue = value
        when (toUnit) {
            CELSIUS -> Unit
            FAHRENHEIT -> newValue = 1.8f * newValue + 32f
        }
        return newValue
    }

    /**
     * Treats value as Fahrenheit whatever the receiver is; a Fahrenheit target returns it
     * untouched.
     */
    fun scaleDown(value: Float, toUnit: TemperatureUnit): Float {
        var covertedValue = value
        when (toUnit) {
            CELSIUS -> covertedValue = (covertedValue - 32F) * (5F / 9F)
            FAHRENHEIT -> Unit
        }
        return covertedValue
    }

    /**
     * Configuration temperatures are read and stored in this unit.
     */
    override val default: TemperatureUnit get() {
        return CELSIUS
    }

    override val title: Int get() {
        return R.string.commonData_temperature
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

    override val key: String get() {
        return "temperature"
    }
    
    override val values: Array<TemperatureUnit> get() {
        return values()
    }

    override fun fromSelectable(selectableUnits: SelectableUnits): TemperatureUnit {
        return selectableUnits.temperature
    }

    /**
     * One fractional digit for both units, e.g. 77 prints as 77.0.
     */
    override val numberFormat: NumberFormat get() {
        return UnitHelper.oneDecimalFormat()
    }

    @Throws(ParseException::class)
    override fun parseValue(data: String): Number {
        return UnitType.UnitDefaults.parseValue(this, data)
    }

    /**
     * When reached through UnitDefaults.applyBounds, min and max arrive in Celsius; a Fahrenheit
     * range of 68 to 86 is stored as 20 and 30.
     */
    override fun setLimits(configuration: Configuration, min: Float, max: Float) {
        configuration.temperatureLow = min
        configuration.temperatureHigh = max
    }

    override val displayNames: Array<String> get() {
        return super.displayNames
    }

    override fun formatValue(value: Float): String {
        return UnitType.UnitDefaults.formatValue(this, value)
    }

    override fun getUserUnit(user: User): TemperatureUnit {
        return user.units.temperature
    }

    /**
     * Uses CELSIUS directly as the source unit, the same unit that default returns; pool must be
     * non-null or !! throws.
     */
    override fun createBounds(pool: Pool?): TargetValueRange {
        val defaultUnit = CELSIUS
        val configuration = pool!!.configuration
        val calcuatedMinRange = defaultUnit.convert(configuration.temperatureLow, this)
        val calcuatedMaxRange = defaultUnit.convert(configuration.temperatureHigh, this)
        val calcuatedMinTarget = defaultUnit.convert(configuration.temperatureLowDefault, this)
        val calcuatedMaxTarget = defaultUnit.convert(configuration.temperatureHighDefault, this)
        val minHardwareValue = defaultUnit.convert(configuration.temperatureMin, this)
        val maxHardwareVAlue = defaultUnit.convert(configuration.temperatureMax, this)

        // the gap is a delta, so the converted zero is subtracted to drop the conversion offset
        val temperatureGap = defaultUnit.convert(configuration.temperatureGap, this) - defaultUnit.convert(0f, this)

        // With a 2 Celsius gap, Fahrenheit gives (1.8 × 2 + 32) − 32 = 3.6, while converting 2
        // alone would give 35.6; the step is 1 in both units.
        return TargetValueRange(minHardwareValue, calcuatedMinRange, calcuatedMinTarget, calcuatedMaxRange, calcuatedMaxTarget, maxHardwareVAlue, temperatureGap, 1f)
    }

    override fun applyBounds(configuration: Configuration, bounds: TargetValueRange) {
        UnitType.UnitDefaults.applyBounds(this, configuration, bounds)
    }

    override fun showPicker(user: User, activity: FragmentActivity, labelResId: Int, subscriptions: SubscriptionHolder, onSuccessConsumer: io.reactivex.functions.Action, currentValueProvider: Function1<SelectableUnits, TemperatureUnit>, unitChanger: Function1<SelectableUnits, Function1<TemperatureUnit, Unit>>) {
        super.showPicker(user, activity, labelResId, subscriptions, onSuccessConsumer, currentValueProvider, unitChanger)
    }

    override fun showSimplePicker(user: User, activity: FragmentActivity, labelResId: Int, subscriptions: SubscriptionHolder, onUnitChanged: Function1<TemperatureUnit, Unit>) {
        super.showSimplePicker(user, activity, labelResId, subscriptions, onUnitChanged)
    }

    /**
     * Writer for the temperature slot, in the unitChanger shape that UnitHelper.applyPickedUnit
     * calls.
     */
    override fun getSetter(selectableUnits: SelectableUnits): (TemperatureUnit) -> Unit {
        return { selectableUnits.temperature = it }
    }

    private val unitHelper: UnitHelper = UnitHelper(symbolResId, nameResId)

    override val preferenceKey: String get() {
        return "temperature_list_preference"
    }

    companion object {
        /**
         * Always CELSIUS, since default returns CELSIUS on both constants.
         */
        fun getDefaultUnit(): TemperatureUnit {
            return CELSIUS.default
        }

        /**
         * Fahrenheit when LocaleUtils reports the name as US or UK; for any other name, Celsius
         * through getDefaultUnit.
         */
        fun fromName(name: String?): TemperatureUnit {
            if (LocaleUtils.isUs(name) || LocaleUtils.isUk(name)) {
                return FAHRENHEIT
            }
            return getDefaultUnit()
        }

        /**
         * Declaration order, so each position matches ordinal and the index that applyPickedUnit
         * looks up in values.
         */
        @JvmStatic
        fun allUnits(): Array<TemperatureUnit> {
            return arrayOf(CELSIUS, FAHRENHEIT)
        }
    }
}
