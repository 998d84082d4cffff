/*
 * Exposes the pool service's coverflow request as LiveData of Rx notifications; each getCoverflow
 * call invokes retrieveCoverflow again.
 */
package app.state

import androidx.lifecycle.LiveData
import app.data.AppServices
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem
import io.reactivex.Notification

class CoverflowViewModel : BaseViewModel() {

    fun getCoverflow(): LiveData<Notification<List<CoverflowItem>>> {
        return AppServices.toLiveData(AppServices.getPoolService().retrieveCoverflow())
    }
}
