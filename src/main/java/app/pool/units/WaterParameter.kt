/*
 * Lists the water readings shown for a pool, each with a preference key, a title resource, a
 * symbol and a display format. convert returns the value unchanged, since each parameter has a
 * single unit. Only ORP and pH take part in target ranges. createBounds builds their range from
 * the pool's Configuration, and setLimits writes the chosen low and high values back into it.
 */
package app.pool.units

import androidx.annotation.StringRes
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import java.text.NumberFormat

enum class WaterParameter(@StringRes symbolRes: Int) : UnitType<WaterParameter> {
    ORP(R.string.units_generic_orpSymbol),
    FREE_CHLORE(R.string.units_common_ppmSymbol),
    TAC_ESTIMATION(R.string.units_common_ppmSymbol),
    /**
     * A symbol resource of 0 marks a reading with no unit symbol; init then uses the symbol as the
     * label without a leading space.
     */
    PH(0),
    LSI(0);

    override val key: String
        get() = when (this) {
            PH -> "ph"
            LSI -> "lsi"
            ORP -> "orp"
            FREE_CHLORE -> "free_chlore"
            TAC_ESTIMATION -> "tac_estimation"
        }

    override val title: Int
        get() = when (this) {
            PH -> R.string.commonData_ph
            LSI -> R.string.commonData_lsi
            ORP -> R.string.commonData_orp
            FREE_CHLORE -> R.string.commonData_freeChlorine
            TAC_ESTIMATION -> R.string.commonData_tac
        }

    override val label: String
    override val symbol: String = UnitHelper.textOrEmpty(symbolRes)

    override fun convert(value: Float, unit: WaterParameter) = value

    /**
     * Property initializers and init blocks run in declaration order, so symbol is already set
     * here. The leading space lets the label be appended directly after a number.
     */
    init {
        val s = symbol
        label = if (symbolRes == 0) s else " $s"
    }

    /**
     * pH shows two decimals, LSI and free chlorine one, and ORP and TAC estimation integers.
     */
    override val numberFormat: NumberFormat
        get() = when (this) {
            PH -> UnitHelper.twoDecimalFormat()
            LSI -> UnitHelper.oneDecimalFormat()
            FREE_CHLORE -> UnitHelper.oneDecimalFormat()
            else -> UnitHelper.integerFormat()
        }

    /**
     * pool must be non-null: the !! throws otherwise. Readings other than ORP and pH get no range.
     */
    override fun createBounds(pool: Pool?): TargetValueRange? {
        val configuration = pool!!.configuration
        return when (this) {
            // ORP passes the fixed values 400 and 1000 around the configured min, low, high and
            // max, with 1 as the last argument. pH uses 5.5, 9.5 and 0.1 in the same positions.
            ORP ->
                TargetValueRange(
                    400f,
                    configuration.orpMin,
                    configuration.orpLow,
                    configuration.orpLowDefault,
                    configuration.orpHigh,
                    configuration.orpHighDefault,
                    configuration.orpMax,
                    1000f,
                    configuration.orpGap,
                    1f
                )
            PH -> TargetValueRange(
                5.5f,
                configuration.phMin,
                configuration.phLow,
                configuration.phLowDefault,
                configuration.phHigh,
                configuration.phHighDefault,
                configuration.phMax,
                9.5f,
                configuration.phGap,
                0.1f
            )
            else -> null
        }
    }

    /**
     * Only ORP and pH store limits. Other readings ignore the call, matching their null range in
     * createBounds.
     */
    override fun setLimits(configuration: Configuration, min: Float, max: Float) {
        when (this) {
            ORP -> {
                configuration.orpLow = min
                configuration.orpHigh = max
            }
            PH -> {
                configuration.phLow = min
                configuration.phHigh = max
            }
            else -> {
            }
        }
    }

    /**
     * Each parameter is its own default, as there is no alternative unit to choose.
     */
    override val default: WaterParameter
        get() = this
}
