/*
 * Holds dashboard screen state. The help-info and advanced-mode flags live in the
 * SavedStateHandle, so they survive process recreation. loadDashboard wraps the pool service's
 * dashboard request as LiveData of Rx notifications and routes it through the swipe helper's
 * loading transformer.
 */
package app.dashboard.trends

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.data.AppServices
import app.state.BaseViewModel
import app.prefs.PreferenceStore
import pool.directions.SwipeRefreshHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard
import io.reactivex.Notification

class DashboardViewModel(state: SavedStateHandle) : BaseViewModel() {

    private val helpInfoShown = state.getLiveData(IS_HELP_INFO_SHOWN, false)
    /**
     * The stored preference is the default only when the saved state has no value under this key.
     */
    private val advancedMode = state.getLiveData(IS_ADVANCED_MODE, PreferenceStore.isUiDashboardOpen())

    fun loadDashboard(poolId: Int, swipeHelper: SwipeRefreshHelper): LiveData<Notification<Dashboard>> {
        return AppServices.toLiveData(AppServices.getPoolService()
                .getDashBoardData(poolId)
                .compose(swipeHelper.loadingTransformer()))
    }

    fun getAdvancedMode(): MutableLiveData<Boolean> {
        return advancedMode
    }

    fun getHelpInfoShown(): MutableLiveData<Boolean> {
        return helpInfoShown
    }

    /**
     * The !! relies on the LiveData already holding a value, which the default passed to
     * getLiveData provides.
     */
    fun toggleAdvancedMode() {
        advancedMode.value = !advancedMode.value!!
    }

    fun toggleHelpInfo(view: View) {
        helpInfoShown.value = !helpInfoShown.value!!
    }

    companion object {
        const val IS_ADVANCED_MODE = "isAdvancedMode"
        const val IS_HELP_INFO_SHOWN = "isHelpInfoShown"
    }
}
