/*
 * Fetches the app configuration, identifying the app by fixed version and platform strings and by
 * the stored language, which is read anew on every call.
 */
package app.data.service;

import app.data.remote.IcoService;
import app.region.LocaleUtils;

import fr.garbelix.ico.icomanager.models.ws.app.AppConfiguration;

import io.reactivex.Single;

public class ConfigService extends BaseService {

    private static final String APP_VERSION = "3.2.4";
    private static final String PLATFORM = "android";

    public ConfigService(IcoService api) {
        super(api);
    }

    public Single<AppConfiguration> getAppConfiguration() {
        return api.getAppConfiguration(APP_VERSION, PLATFORM, LocaleUtils.getStoredLanguage());
    }
}
