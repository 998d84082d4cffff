/*
 * Wraps the API calls about one sensor device, each returning a Retrofit Single built from the
 * device's id or uuid. Most calls add the user token from PreferenceStore. The token is read when
 * the Single is built, so a Single kept past a change of session still sends the old token.
 */
package app.data.service;

import app.config.AppConfig;
import app.data.remote.IcoService;
import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.legacy.apiModel.Device;
import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation;
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus;
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;
import fr.garbelix.ico.icomanager.models.ws.ico.CalibrationValues;
import fr.garbelix.ico.icomanager.tools.Version;
import fr.garbelix.ico.icomanager.legacy.apiModel.PingResponse;
import fr.garbelix.ico.icomanager.models.ws.Message;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;

import sensor.SensorType;

/**
 * The web-service calls about the sensor device.
 */
public class DeviceService extends BaseService {

    public DeviceService(IcoService api) {
        super(api);
    }

    public Single<Device> getDevice(Device device) {
        return api.getDevice(PreferenceStore.getUserToken(), device.getId());
    }

    public Single<Device> setInitStatus(Device device, IcoInitStatus status) {
        return api.updateInitStatus(PreferenceStore.getUserToken(), device.getId(), status.toJson());
    }

    public Single<DeviceUpdateInformation> updateDeviceVersion(Device device, Version version) {
        // The version is sent in its string form and keyed by the device's uuid rather than its
        // numeric id.
        return api.updateVersion(PreferenceStore.getUserToken(), device.getUuid(), version.toString());
    }

    public Single<DeviceUpdateInformation> getLatestFwVersion(Device device) {
        return api.getLatestVersion(PreferenceStore.getUserToken(), device.getUuid());
    }

    /**
     * Fetches the update's own url without a token; the firmware comes back as a raw body for the
     * caller to read.
     */
    public Single<ResponseBody> downloadFirmware(DeviceUpdateInformation update) {
        return api.getUrl(update.getUrl());
    }

    /**
     * Returns the Response wrapper, so a non-2xx reply arrives as a value whose status the caller
     * checks, instead of as an error.
     */
    public Single<Response<Device>> updateCalibration(Device device, SensorType sensorType, CalibrationValues values) {
        return api.updateCalibration(PreferenceStore.getUserToken(), device.getId(), sensorType.getKey(), values);
    }

    /**
     * Deletes the calibration stored for this sensor type, keyed by the type's key in the same way
     * as updateCalibration.
     */
    public Single<Device> resetCalibration(Device device, SensorType sensorType) {
        return api.deleteCalibration(PreferenceStore.getUserToken(), device.getId(), sensorType.getKey());
    }

    /** Device data the app relays for the sensor, to the proxy without a session token. */
    public Single<ResponseBody> uploadData(IcoInnerData data) {
        return api.postIcoData(AppConfig.getProxyUrl(), data);
    }

    public Single<PingResponse> ping(Device device) {
        return api.pingDevice(PreferenceStore.getUserToken(), device.getUuid());
    }

    public Single<Message> deleteDevice(Device device) {
        return api.deleteDevice(PreferenceStore.getUserToken(), device.getUuid());
    }
}
