/*
 * Defines a unit type whose enum constants can list themselves in a bottom-sheet picker and read
 * or write the user's choice through SelectableUnits. Both picker methods show displayNames as a
 * list with the current index highlighted. A tap passes the tapped position to
 * UnitHelper.createPickerCallback. In PressureUnit, index is the ordinal and values is the full
 * constant array, so a list position lines up with the constant in that slot.
 */
package app.pool.units

import androidx.fragment.app.FragmentActivity
import app.rx.SubscriptionHolder
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import io.reactivex.functions.Action

interface PoolUnit<CU> : UnitType<CU> where CU : Enum<CU>, CU : PoolUnit<CU> {
    val displayName: String

    /**
     * Each call builds a new array by mapping values in order, so its order follows values.
     */
    val displayNames: Array<String>
        get() = values.map { v -> v.displayName }.toTypedArray()

    val values: Array<CU>

    /**
     * Every pool unit shares the empty string resource as its title unless an implementation
     * overrides it.
     */
    override val title: Int
        get() = R.string.empty

    val preferenceKey: String

    fun fromSelectable(selectableUnits: SelectableUnits): CU
    fun getSetter(selectableUnits: SelectableUnits): (CU) -> Unit
    val index: Int

    fun showPicker(
        user: User,
        activity: FragmentActivity,
        titleRes: Int,
        disposer: SubscriptionHolder,
        onUnitChanged: Action,
        currentValueProvider: (SelectableUnits) -> CU,
        unitChanger: (SelectableUnits) -> (CU) -> Unit
    ) {
        // The highlighted row is the index of the constant this method is called on, not of the
        // user's stored unit.
        val selectedIndex = { index }
        val handler = { position: Int ->
            UnitHelper.createPickerCallback(
                activity,
                user,
                disposer,
                currentValueProvider,
                unitChanger
            ) {
                // An exception thrown by onUnitChanged is caught and dropped, so it does not
                // escape the picker callback.
                try {
                    onUnitChanged.run()
                } catch (e: Exception) {
                    //nothing to do
                }
            }.accept(position)
        }
        BottomBuilder()
            .setTitleRes(titleRes)
            .addListItem(displayNames, selectedIndex, handler)
            .show(activity)
    }

    fun getUserUnit(user: User): CU

    fun showSimplePicker(
        user: User,
        activity: FragmentActivity,
        titleRes: Int,
        disposer: SubscriptionHolder,
        onUnitChanged: (CU) -> Unit
    ) {
        val selectedIndex = { index }
        // This variant supplies this type's own fromSelectable and getSetter as the accessors and
        // passes the chosen unit to onUnitChanged, with no exception guard.
        val handler = { position: Int ->
            UnitHelper.createPickerCallback(
                activity,
                user,
                disposer,
                this::fromSelectable,
                this::getSetter,
                onUnitChanged
            ).accept(position)
        }
        BottomBuilder()
            .setTitleRes(titleRes)
            .addListItem(displayNames, selectedIndex, handler)
            .show(activity)
    }

    /**
     * Pool units all report an empty key unless overridden.
     */
    override val key: String
        get() = ""
}
