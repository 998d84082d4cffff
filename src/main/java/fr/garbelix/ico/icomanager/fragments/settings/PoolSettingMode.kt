/*
 * Lists the settings pages in wizard order, each tied to its navigation destination id and tab
 * icon. Ordinals also serve as indices for the step balls and the chips.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.navigation.NavDestination
import com.iwc.icare.R

@Keep
enum class PoolSettingMode(
    @param:IdRes
    val fragmentId: Int, @param:DrawableRes
    @field:DrawableRes
    val tabIcon: Int
) {
    pool(R.id.poolSettingsPagePoolFragment, R.drawable.ic_setting_pool),
    chemical(R.id.poolSettingsPageChemicalFragment, R.drawable.ic_setting_chemical),
    maintenance(R.id.poolSettingsPageMaintenanceFragment, R.drawable.ic_setting_target);

    companion object {
        /**
         * single throws unless exactly one mode has the destination's id.
         */
        fun findMode(dest: NavDestination): PoolSettingMode {
            return values().single { m -> m.fragmentId == dest.id }
        }

        fun findModeOrdinal(dest: NavDestination): Int {
            return findMode(dest).ordinal
        }
    }
}
