/*
 * Settings fragment for the tds threshold: before binding, it builds a slider from the user's tds
 * unit, with bounds that unit derives from the pool, and on save it passes that slider to
 * saveBounds under the tds unit selector.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import app.slider.Slider
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import app.pool.units.SalinityUnit

class SettingsTdsFragment : SettingsBaseThresholdUpdateFragment<SalinityUnit>() {

    override fun onBeforeBind(user: User, pool: Pool) {
        val unit = user.units.tds
        setValueDescription(Slider(unit.createBounds(pool), unit.default, unit))
    }

    override fun getSubtitle(user: User): String {
        return getUnitName(user, SelectableUnits::tds)
    }

    // Saves with the session's current user, not the user passed in
    override fun onSaveSettings(pool: Pool, user: User) {
        val session = this.pool!!
        // Both !! throw if the pool property is unset or if onBeforeBind never stored a slider.
        saveBounds(pool, session.user, SelectableUnits::tds, getValueDescription()!!)
    }

    public override fun getTitleResId(): Int {
        return R.string.commonData_tds
    }

}
