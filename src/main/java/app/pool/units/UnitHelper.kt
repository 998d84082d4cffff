/*
 * Resolves a unit's symbol and name strings from the application context, builds number formats
 * for the current locale, and runs the flow that applies a picked unit. The picker callback maps a
 * selected index into the current unit's values and writes the result into the user's units. It
 * then sends the user through the location service, and the response or error decides whether
 * onUnitChanged gets the new unit or the old one.
 */
package app.pool.units

import androidx.annotation.StringRes
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.data.AppServices
import app.region.LocaleUtils
import app.rx.RxTransformers
import app.rx.SubscriptionHolder
import app.state.MainViewModel
import fr.garbelix.ico.icomanager.IcoApplication
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import retrofit2.Response
import java.text.NumberFormat

class UnitHelper(@get:StringRes val symbolResId: Int, @get:StringRes val nameResId: Int) {
    /**
     * Empty when there is no symbol resource, so label never starts with a stray space.
     */
    private val separator: String

    init {
        separator = if (symbolResId == 0) "" else " "
    }

    fun symbol(): String {
        return UnitFormatter.textOrEmpty(symbolResId)
    }

    fun label(): String {
        // A space then the symbol, so Measurement.formatWithLabel joins number and symbol with one
        // space; with no symbol both parts are empty.
        return separator + symbol()
    }

    fun name(): String {
        return IcoApplication.getAppContext().getString(nameResId)
    }

    companion object UnitFormatter {
        fun textOrEmpty(@StringRes stringId: Int): String {
            // Resource id 0 stands for no text and is never looked up.
            return if (stringId == 0) "" else IcoApplication.getAppContext().getString(stringId)
        }

        fun integerFormat(): NumberFormat {
            return NumberFormat.getIntegerInstance(LocaleUtils.getCurrentLocale())
        }

        /**
         * Exactly one fractional digit in the current locale, e.g. 20 becomes 20.0 and 20.04
         * becomes 20.0.
         */
        fun oneDecimalFormat(): NumberFormat {
            val temperatureFormat = NumberFormat.getInstance(LocaleUtils.getCurrentLocale())
            temperatureFormat.minimumFractionDigits = 1
            temperatureFormat.maximumFractionDigits = 1
            return temperatureFormat
        }

        fun twoDecimalFormat(): NumberFormat {
            val temperatureFormat = NumberFormat.getInstance(LocaleUtils.getCurrentLocale())
            temperatureFormat.minimumFractionDigits = 2
            temperatureFormat.maximumFractionDigits = 2
            return temperatureFormat
        }

        fun <CU> createPickerCallback(activity: FragmentActivity, user: User, subscriptions: SubscriptionHolder,
                                      currentValueProvider: Function1<SelectableUnits, CU>, unitChanger: Function1<SelectableUnits, Function1<CU, Unit>>,
                                      onUnitChanged: Function1<CU, Unit>): Consumer<Int> where CU : Enum<CU>, CU : PoolUnit<CU> {
            // Each accepted index is applied and saved through applyPickedUnit.
            return Consumer { selectedUnitIndex ->
                applyPickedUnit(currentValueProvider, user, unitChanger, activity, subscriptions, onUnitChanged, selectedUnitIndex)
            }
        }

        private fun <CU> applyPickedUnit(currentValueProvider: Function1<SelectableUnits, CU>, user: User, unitChanger: Function1<SelectableUnits, Function1<CU, Unit>>,
                                         activity: FragmentActivity, subscriptions: SubscriptionHolder, onUnitChanged: Function1<CU, Unit>,
                                         selectedUnitIndex: Int?) where CU : Enum<CU>, CU : PoolUnit<CU> {
            // The index addresses the old unit's values array in declaration order; a null index
            // throws through !!, and an index out of range throws from the array access. The new
            // unit is written into user.units before saveUnit sends that user.
            val oldUnit = currentValueProvider.invoke(user.units)!!
            val capUnit = oldUnit.values
            val pickedUnit = capUnit[selectedUnitIndex!!]
            unitChanger.invoke(user.units).invoke(pickedUnit)
            UnitHelper.UnitFormatter.saveUnit(activity, subscriptions, user, onUnitChanged, oldUnit, pickedUnit)
        }

        fun <CU> saveUnit(activity: FragmentActivity, subscriptions: SubscriptionHolder, user: User?,
                          onUnitChanged: Function1<CU, Unit>, oldUnit: CU, successUnit: CU) where CU : Enum<CU>, CU : PoolUnit<CU> {
            // The update call carries the whole user, whose units the caller has already changed;
            // the subscription is registered with subscriptions.
            val saveSubscription = AppServices.getLocationService().updateUnits(user)
                    .compose(RxTransformers.observeOnMainSingle())
                    .subscribe({ userResponse -> UnitHelper.UnitFormatter.onUnitSaved(activity, onUnitChanged, successUnit, oldUnit, userResponse) }) { error -> UnitHelper.UnitFormatter.onUnitSaveError(onUnitChanged, oldUnit, error) }
            subscriptions.subscribe(saveSubscription)
        }

        private fun <CU> onUnitSaved(activity: FragmentActivity, onUnitChanged: Function1<CU, Unit>,
                                     successUnit: CU, oldUnit: CU, userResponse: Response<User>) where CU : Enum<CU>, CU : PoolUnit<CU> {
            // Only a successful response stores the returned user in the activity-scoped
            // MainViewModel and reports the new unit; any other status reports the old unit.
            if (userResponse.isSuccessful) {
                val viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
                viewModel.setUser(userResponse.body()!!)
                onUnitChanged.invoke(successUnit)
            } else {
                onUnitChanged.invoke(oldUnit)
            }
        }

        private fun <CU> onUnitSaveError(onUnitChanged: Function1<CU, Unit>, oldUnit: CU, error: Throwable) where CU : Enum<CU>, CU : PoolUnit<CU> {
            // Errors from the save are logged and the old unit is reported, as with an
            // unsuccessful response.
            AppServices.logError(error)
            onUnitChanged.invoke(oldUnit)
        }
    }
}
