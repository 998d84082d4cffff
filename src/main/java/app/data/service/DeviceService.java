package app.data.service;

import app.data.remote.IcoService;
import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.legacy.apiModel.Device;
import fr.garbelix.ico.icomanager.legacy.apiModel.PingResponse;
import fr.garbelix.ico.icomanager.models.ws.Message;

import io.reactivex.Single;

/**
 * The web-service calls about the sensor device.
 */
public class DeviceService extends BaseService {

    public DeviceService(IcoService api) {
        super(api);
    }

    public Single<PingResponse> ping(Device device) {
        return api.pingDevice(PreferenceStore.getUserToken(), device.getUuid());
    }

    public Single<Message> deleteDevice(Device device) {
        return api.deleteDevice(PreferenceStore.getUserToken(), device.getUuid());
    }
}
