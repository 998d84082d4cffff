/*
 * Same flow for the temperature threshold: the user's temperature unit supplies pool-based bounds,
 * its default and itself to a slider stored before binding, and saving hands that slider to
 * saveBounds under the temperature selector.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import app.slider.Slider
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.pool.units.TemperatureUnit

class SettingsTemperatureFragment : SettingsBaseThresholdUpdateFragment<TemperatureUnit>() {

    override fun onBeforeBind(user: User, pool: Pool) {
        val unit = user.units.temperature
        setValueDescription(Slider(unit.createBounds(pool), unit.default, unit))
    }

    override fun getSubtitle(user: User): String {
        return getUnitName(user, SelectableUnits::temperature)
    }

    // Saves with the session's current user, not the user passed in
    override fun onSaveSettings(pool: Pool, user: User) {
        val session = this.pool!!
        // Reads back the slider stored in onBeforeBind, so binding must come first; either !!
        // throws if that slider or the pool property is missing.
        saveBounds(pool, session.user, SelectableUnits::temperature, getValueDescription()!!)
    }

    public override fun getTitleResId(): Int {
        return R.string.commonData_temperature
    }

}
