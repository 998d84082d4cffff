package app.data.service;

import app.data.remote.IcoService;

/**
 * The web-service calls about the chemical and additional product catalogues.
 */
public class ProductService extends BaseService {

    public ProductService(IcoService api) {
        super(api);
    }
}
