/*
 * Threshold screen for salt. Unlike the ORP and pH screens, it takes its unit from the user's
 * chosen salt unit, which sets the slider bounds, the default value, the subtitle and the unit
 * selector used when saving.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import com.iwc.icare.R
import app.slider.Slider
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.pool.units.SaltUnit

class SettingsSaltFragment : SettingsBaseThresholdUpdateFragment<SaltUnit>() {
    override fun onBeforeBind(user: User, pool: Pool) {
        // The bounds and the default both come from the user's salt unit, so changing that unit
        // changes the slider's range.
        val saltUnit: SaltUnit = user.units.salt
        val bounds = saltUnit.createBounds(pool)
        val valueDescription = Slider(bounds, saltUnit.default, saltUnit)
        setValueDescription(valueDescription)
    }

    override fun getTitleResId(): Int {
        return R.string.commonData_salt
    }

    override fun getSubtitle(user: User): String {
        return getUnitName(user) { input -> input.salt }
    }

    /**
     * Both !! calls throw if no pool state is loaded or if onBeforeBind has not yet stored a value
     * description.
     */
    override fun onSaveSettings(pool: Pool, user: User) {
        // The user of the current pool state is saved, not the one passed in
        saveBounds(pool, this.pool!!.user, { input -> input.salt }, getValueDescription()!!)
    }
}
