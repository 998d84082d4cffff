/*
 * Holds an observable flag, initially false, and the pool setting mode, initially
 * PoolSettingMode.pool.
 */
package app.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fr.garbelix.ico.icomanager.fragments.settings.PoolSettingMode

class SettingsViewModel : ViewModel() {
    val flag = MutableLiveData(false)
    val poolSettingMode = MutableLiveData(PoolSettingMode.pool)
}
