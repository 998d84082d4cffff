package app.data.service;

import app.data.remote.IcoService;
import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.models.ws.ico.IcoUuid;

import io.reactivex.Single;

/**
 * The web-service calls about pools.
 */
public class PoolService extends BaseService {

    public PoolService(IcoService api) {
        super(api);
    }

    public Single<Pool> associateUuid(Pool pool, IcoUuid uuid) {
        return api.linkPoolDevice(PreferenceStore.getUserToken(), pool.getId(), uuid);
    }
}
