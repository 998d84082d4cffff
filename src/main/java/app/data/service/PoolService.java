package app.data.service;

import app.data.remote.IcoService;

/**
 * The web-service calls about pools.
 */
public class PoolService extends BaseService {

    public PoolService(IcoService api) {
        super(api);
    }
}
