/*
 * Threshold screen for pH. It works like the ORP screen: a Slider built from bounds taken from the
 * pool and the pH default is set before binding. On save, that slider goes to saveBounds with a
 * selector that always returns WaterParameter.PH, whatever units the user has chosen.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import com.iwc.icare.R
import app.slider.Slider
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.pool.units.WaterParameter

class SettingsPhFragment : SettingsBaseThresholdUpdateFragment<WaterParameter>() {
    override fun onBeforeBind(user: User, pool: Pool) {
        val bounds = WaterParameter.PH.createBounds(pool)
        val valueDescription = Slider(bounds, WaterParameter.PH.default, WaterParameter.PH)
        setValueDescription(valueDescription)
    }

    override fun getTitleResId(): Int {
        return R.string.commonData_ph
    }

    /**
     * Both !! calls throw if no pool state is loaded or if onBeforeBind has not yet stored a value
     * description.
     */
    override fun onSaveSettings(pool: Pool, user: User) {
        // The user of the current pool state is saved, not the one passed in
        saveBounds(pool, this.pool!!.user, { units: SelectableUnits -> WaterParameter.PH }, getValueDescription()!!)
    }
}
