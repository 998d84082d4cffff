/*
 * Groups one choice per measurement kind and builds a full set from a user's units with fallbacks.
 * exportFromPrefs takes each unit from the given object when present. Otherwise it passes a
 * default to PreferenceStore.restoreEnum; most of these defaults depend on the device's ISO3
 * country.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel

import app.pool.units.ProductMassUnit
import app.pool.units.PressureUnit
import app.pool.units.SalinityUnit
import app.pool.units.SaltUnit
import app.pool.units.SpeedUnit
import app.pool.units.TemperatureUnit
import app.pool.units.UnitType
import app.pool.units.VolumeUnit
import app.pool.units.VolumeUnit2
import app.prefs.PreferenceStore
import app.region.LocaleUtils

data class SelectableUnits(
    var tds: SalinityUnit,
    var pressure: PressureUnit,
    var salt: SaltUnit,
    var speed: SpeedUnit,
    var temperature: TemperatureUnit,
    var volume: VolumeUnit2,
    var orp: String,
    var productVolume: VolumeUnit,
    var productMass : ProductMassUnit
) {
    /**
     * Returns false if any declared field reads as null, which a reflectively built instance can
     * have despite the non-null types; reading fields this way can raise IllegalAccessException.
     */
    @Throws(IllegalAccessException::class)
    fun isValid(): Boolean {
        return this::class.java.declaredFields.none { field ->
            field.get(this) == null
        }
    }

    companion object {
        @JvmStatic
        fun exportFromPrefs(userUnits: SelectableUnits? = null): SelectableUnits {
            // Read once, so every country-based default uses the same code.
            val iso3 = LocaleUtils.getIso3Country()
            // orp is fixed to MILLI_VOLT, and productVolume and productMass skip PreferenceStore,
            // using the user's value or the country default directly.
            return SelectableUnits(
                    tds = getOrNull(userUnits?.tds) ?: PreferenceStore.restoreEnum(SalinityUnit.defaultUnit),
                    pressure = getOrNull(userUnits?.pressure) ?: PreferenceStore.restoreEnum(PressureUnit.fromName(iso3)),
                    salt = getOrNull(userUnits?.salt) ?: PreferenceStore.restoreEnum(SaltUnit.default()),
                    speed = getOrNull(userUnits?.speed) ?: PreferenceStore.restoreEnum(SpeedUnit.fromIso3(iso3)),
                    temperature = getOrNull(userUnits?.temperature) ?: PreferenceStore.restoreEnum(TemperatureUnit.fromName(iso3)),
                    volume = getOrNull(userUnits?.volume) ?: PreferenceStore.restoreEnum(VolumeUnit2.fromCountry(iso3)),
                    orp = "MILLI_VOLT",
                    productVolume = getOrNull(userUnits?.productVolume) ?: VolumeUnit.fromIso3(iso3),
                    productMass = getOrNull(userUnits?.productMass) ?: ProductMassUnit.fromIso3(iso3)
            )
        }

        /**
         * Returns its argument unchanged, so a null unit falls through to the elvis fallback; the
         * bounds only limit it to unit enums.
         */
        private fun <U> getOrNull(unit: U?): U? where U : Enum<U>, U : UnitType<U> = unit
    }
}
