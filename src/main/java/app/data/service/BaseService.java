package app.data.service;

import app.data.remote.IcoService;

/**
 * A group of web-service calls made through the app's REST API.
 */
public class BaseService {

    protected final IcoService api;

    public BaseService(IcoService api) {
        this.api = api;
    }
}
