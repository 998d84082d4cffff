/*
 * Enumerates the two product mass unit systems and fits them to the PoolUnit contract. Each entry
 * builds a UnitHelper for its display text, reads and writes the productMass slot of
 * SelectableUnits and the user's units, and can be chosen from a country code. Values pass through
 * convert unchanged, so the choice only affects display.
 */
package app.pool.units

import androidx.annotation.StringRes
import app.region.LocaleUtils
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User

enum class ProductMassUnit(@StringRes symbolRes: Int, @StringRes nameRes: Int) : PoolUnit<ProductMassUnit> {

    METRIC_MASS(0, R.string.units_productMass_metric),
    IMPERIAL(0, R.string.units_productMass_imperial);

    /**
     * Built once per entry from the constructor's resource ids; displayName, symbol and label all
     * delegate to it.
     */
    private val unitHelper = UnitHelper(symbolRes, nameRes)

    override val preferenceKey: String = ""

    /**
     * The index follows declaration order, so reordering entries shifts it.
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


    override val values: Array<ProductMassUnit>
        get() = values()
    override val default: ProductMassUnit
        get() = METRIC_MASS

    // Product masses are never converted between units
    override fun convert(value: Float, unit: ProductMassUnit): Float = value
    override fun fromSelectable(selectableUnits: SelectableUnits): ProductMassUnit = selectableUnits.productMass
    override fun getSetter(selectableUnits: SelectableUnits): (ProductMassUnit) -> Unit =
            { selectableUnits.productMass = it }

    override fun getUserUnit(user: User): ProductMassUnit = user.units.productMass


    companion object {
        /**
         * US and UK codes both map to IMPERIAL, and any other code, as judged by LocaleUtils, gets
         * METRIC_MASS.
         */
        fun fromIso3(iso3: String): ProductMassUnit =
                if (LocaleUtils.isUs(iso3) || LocaleUtils.isUk(iso3)) IMPERIAL else METRIC_MASS

    }
}
