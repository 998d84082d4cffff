/*
 * Enumerates metric, UK imperial and US imperial product volume systems under the PoolUnit
 * contract. Display text is delegated to a UnitHelper built for each entry. The selection is read
 * and written through the productVolume slot of SelectableUnits and the user's units. convert
 * returns the value unchanged, and fromIso3 picks the starting system from a country code.
 */
package app.pool.units

import androidx.annotation.StringRes
import app.region.LocaleUtils
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User

enum class VolumeUnit(@StringRes symbolRes: Int, @StringRes nameRes: Int) : PoolUnit<VolumeUnit> {

    METRIC_VOLUME(0, R.string.units_productVolume_metric),
    IMPERIAL_UK(0, R.string.units_productVolume_imperialUK),
    IMPERIAL_US(0, R.string.units_productVolume_imperialUS);

    /**
     * Each entry keeps its own helper, built from the constructor's resource ids.
     */
    private val unitHelper = UnitHelper(symbolRes, nameRes)

    override val preferenceKey: String = ""

    /**
     * Based on the ordinal, so the order of the entries defines the index.
     */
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

    override val values: Array<VolumeUnit>
        get() = values()
    override val default: VolumeUnit
        get() = METRIC_VOLUME

    // Product volumes are never converted between units
    override fun convert(value: Float, unit: VolumeUnit): Float = value
    override fun fromSelectable(selectableUnits: SelectableUnits): VolumeUnit = selectableUnits.productVolume
    override fun getSetter(selectableUnits: SelectableUnits): (VolumeUnit) -> Unit =
            { selectableUnits.productVolume = it }

    override fun getUserUnit(user: User): VolumeUnit = user.units.productVolume

    companion object {
        /**
         * Unlike the mass units, US and UK split here: the US check runs first and yields
         * IMPERIAL_US, a UK code yields IMPERIAL_UK, and any other code falls back to
         * METRIC_VOLUME.
         */
        fun fromIso3(iso3: String): VolumeUnit =
                if (LocaleUtils.isUs(iso3)) {
                    IMPERIAL_US
                } else if (LocaleUtils.isUk(iso3)) {
                    IMPERIAL_UK
                } else {
                    METRIC_VOLUME
                }

    }
}
