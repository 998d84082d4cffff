/*
 * Shows the pool's alarm thresholds as a list of cards, one per water parameter, and opens the
 * matching edit screen for the current pool id when a card is tapped. Each time the observed pool
 * state changes, every card's detail text is rebuilt as a low–high range. Each range is read from
 * the pool configuration and shown in the unit the user prefers or, for pH and ORP, a fixed
 * parameter unit. Salt pools get the salt card, other pools the TDS card.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.BidiFormatter
import app.pool.settings.directions.ThresholdDirections
import app.pool.units.Measurement
import app.pool.units.UnitType
import app.pool.units.WaterParameter
import app.state.UserPoolState
import app.util.show
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration
import fr.garbelix.ico.icomanager.widget.SettingsCard

class SettingsThresholdFragment : SettingsHeaderBaseFragment() {

    override fun getTitle(): String {
        return getString(R.string.settings_title_threshold)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_threshold, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SettingsCard>(R.id.cardViewTemperature).setOnClickListener(::onTemperatureCardClick)
        requireView().findViewById<SettingsCard>(R.id.cardViewPh).setOnClickListener(::onPhCardClick)
        requireView().findViewById<SettingsCard>(R.id.cardViewOrp).setOnClickListener(::onOrpCardClick)
        requireView().findViewById<SettingsCard>(R.id.cardViewTds).setOnClickListener(::onTdsCardClick)
        requireView().findViewById<SettingsCard>(R.id.cardViewSalt).setOnClickListener(::onSaltCardClick)

        // Null states are skipped, so the cards keep their last text; the observer is bound to the
        // view lifecycle, so it stops when the view is destroyed.
        poolLiveData.observe(viewLifecycleOwner) { state -> state?.let { onPoolStateChanged(state) } }
    }

    private fun onTemperatureCardClick(view: View) {
        val action = ThresholdDirections.toTemperatureAction(poolId)
        navigate(action)
    }

    private fun onPhCardClick(view: View) {
        val action = ThresholdDirections.toPhAction(poolId)
        navigate(action)
    }

    private fun onOrpCardClick(view: View) {
        val action = ThresholdDirections.toOrpAction(poolId)
        navigate(action)
    }

    private fun onTdsCardClick(view: View) {
        val action = ThresholdDirections.toTdsAction(poolId)
        navigate(action)
    }

    private fun onSaltCardClick(view: View) {
        val action = ThresholdDirections.toSaltAction(poolId)
        navigate(action)
    }

    private fun onPoolStateChanged(state: UserPoolState) {
        // Without a pool nothing is updated, so any earlier details stay on screen.
        val pool = state.pool ?: return

        // Temperature takes its unit from the user's settings, while pH and ORP below ignore those
        // settings and always use a fixed WaterParameter unit.
        requireView().findViewById<SettingsCard>(R.id.cardViewTemperature).detail =
            formatThresholdRange(pool, state.user, Configuration::temperatureLow, Configuration::temperatureHigh) { units -> units.temperature }
        requireView().findViewById<SettingsCard>(R.id.cardViewPh).detail =
            formatThresholdRange(pool, state.user, Configuration::phLow, Configuration::phHigh) { WaterParameter.PH }
        requireView().findViewById<SettingsCard>(R.id.cardViewOrp).detail =
            formatThresholdRange(pool, state.user, Configuration::orpLow, Configuration::orpHigh) { WaterParameter.ORP }

        // This branch calls show() and fills only the salt card or only the TDS card, depending on
        // the pool type.
        if (pool.isSalt) {
            requireView().findViewById<SettingsCard>(R.id.cardViewSalt).show()
            requireView().findViewById<SettingsCard>(R.id.cardViewSalt).detail =
                formatThresholdRange(pool, state.user, Configuration::saltLow, Configuration::saltHigh) { units -> units.salt }
        } else {
            requireView().findViewById<SettingsCard>(R.id.cardViewTds).show()
            requireView().findViewById<SettingsCard>(R.id.cardViewTds).detail =
                formatThresholdRange(pool, state.user, Configuration::tdsLow, Configuration::tdsHigh) { units -> units.tds }
        }
    }

    /**
     * The raw configuration value is turned into a Measurement in the chosen unit through
     * Measurement.fromBase, so both ends of a range go through the same conversion.
     */
    fun <U> toThreshold(value: Float, prefUnit: U): Measurement<U> where U : Enum<U>, U : UnitType<U> =
        Measurement.fromBase(value, prefUnit)

    /**
     * When the low value's unit symbol is empty, the order is always low to high, whatever the
     * text direction; only a unit with a symbol in a right-to-left context is reversed.
     */
    fun <U> formatRange(lowValue: Measurement<U>, highValue: Measurement<U>): String
            where U : Enum<U>, U : UnitType<U> {

        // In a right-to-left context a range with a unit symbol is shown high to low
        return if (TextUtils.isEmpty(lowValue.unit.symbol) || !BidiFormatter.getInstance().isRtlContext)
            lowValue.formatWithLabel() + " - " + highValue.formatWithLabel()
        else
            highValue.formatWithLabel() + " - " + lowValue.formatWithLabel()
    }

    /**
     * The two property references read the low and high bounds from pool.configuration, and the
     * selector picks one unit from user.units that both bounds share. For example, with low 26 and
     * high 30 and a unit labelled °C, this gives "26 °C - 30 °C", or "30 °C - 26 °C" in a
     * right-to-left context.
     */
    fun <U> formatThresholdRange(
        pool: Pool,
        user: User,
        low: Function1<Configuration, Float>,
        high: Function1<Configuration, Float>,
        unit: Function1<SelectableUnits, U>
    ): String where U : Enum<U>, U : UnitType<U> {
        val prefUnit = unit(user.units)
        return formatRange(
            toThreshold(low(pool.configuration), prefUnit),
            toThreshold(high(pool.configuration), prefUnit)
        )
    }
}
