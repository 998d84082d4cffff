/*
 * Builds a settings list of measurement unit choices for the current user, split into three
 * sections. Once a user arrives from observeUserOnce, each unit kind becomes a row showing its
 * current unit's display name. Tapping a row opens a unit picker for non-demo users, or a demo
 * alert for the others.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import app.pool.units.PoolUnit
import app.region.UserDeviceUtils.observeUserOnce
import app.settings.item.SectionItem
import app.settings.item.TextAndValueItem
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.common.listFragment.BaseSettingsFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Role
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User

class SettingsUnitsFragment : BaseSettingsFragment() {
    override fun getTitle(): Any = R.string.settings_sectionApplication_units

    override fun loadItems() {
        observeUserOnce(this) { user -> reloadUnits(user) }
    }


    fun reloadUnits(user: User) {
        addItem(SectionItem())
        // Each row gets a getter and a curried setter: changeUnit(units) returns a function that
        // writes the picked value into that units object.
        addUnitItem(user, R.string.units_temperature, { it.temperature }) { units -> { units.temperature = it } }
        addUnitItem(user, R.string.units_speed, { it.speed }) { units -> { units.speed = it } }
        addUnitItem(user, R.string.units_pressure, { it.pressure }) { units -> { units.pressure = it } }
        addUnitItem(user, R.string.units_volume, { it.volume }) { units -> { units.volume = it } }

        addItem(SectionItem())
        addUnitItem(user, R.string.units_salt, { it.salt }) { units -> { units.salt = it } }
        addUnitItem(user, R.string.units_tds, { it.tds }) { units -> { units.tds = it } }

        addItem(SectionItem())
        addUnitItem(user, R.string.units_productVolume, { it.productVolume }) { units -> { units.productVolume = it } }
        addUnitItem(user, R.string.units_productMass, { it.productMass }) { units -> { units.productMass = it } }
    }

    /**
     * CU must be an enum that is also a PoolUnit of itself, which gives the row displayName and
     * showPicker.
     */
    fun <CU> addUnitItem(
        user: User,
        titleRes: Int,
        currentUnit: (SelectableUnits) -> CU,
        changeUnit: (SelectableUnits) -> ((CU) -> Unit)
    ) where CU : PoolUnit<CU>, CU : Enum<CU> {
        // The text lambda reads user.units each time the row binds, so after the picker's
        // notifyAdapter callback the row shows the new unit.
        addItem(TextAndValueItem(titleRes, {
            it.text = currentUnit(user.units).displayName
        }).apply {
            if (Role.notDemo(user)) {
                withClickListener { view ->
                    val unit = currentUnit(user.units)
                    unit.showPicker(user, requireActivity(), titleRes, future, { notifyAdapter() }, currentUnit, changeUnit)
                }
            } else {
                withClickListener {
                    showDialog(Role.demoAlert())
                }
            }
        })
    }

    override fun onPoolMissing(poolId: Int) {
        super.onPoolMissing(poolId)
        // After the base handling, the list is rebuilt with reloadItems.
        reloadItems()
    }
}
