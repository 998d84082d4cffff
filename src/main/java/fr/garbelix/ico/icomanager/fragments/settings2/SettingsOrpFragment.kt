/*
 * Threshold screen for ORP. Before binding, it builds a Slider from bounds taken from the pool,
 * using the ORP default value, and stores it as the value description. On save, that slider is
 * passed to saveBounds. The unit selector passed to the base class ignores the user's units and
 * always returns WaterParameter.ORP.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import com.iwc.icare.R
import app.slider.Slider
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.pool.units.WaterParameter

class SettingsOrpFragment : SettingsBaseThresholdUpdateFragment<WaterParameter>() {
    override fun onBeforeBind(user: User, pool: Pool) {
        val bounds = WaterParameter.ORP.createBounds(pool)
        val valueDescription = Slider(bounds, WaterParameter.ORP.default, WaterParameter.ORP)
        setValueDescription(valueDescription)
    }

    override fun getTitleResId(): Int {
        return R.string.commonData_orp
    }

    override fun getSubtitle(user: User): String {
        // The lambda ignores its units argument, so the subtitle is the same whatever units the
        // user has chosen.
        return getUnitName(user) { units -> WaterParameter.ORP }
    }

    /**
     * Both !! calls throw if no pool state is loaded or if onBeforeBind has not yet stored a value
     * description.
     */
    override fun onSaveSettings(pool: Pool, user: User) {
        // The user of the current pool state is saved, not the one passed in
        saveBounds(pool, this.pool!!.user, { units: SelectableUnits -> WaterParameter.ORP }, getValueDescription()!!)
    }
}
