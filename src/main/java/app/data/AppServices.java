/*
 * Holds one lazily built API client, and one instance of each service class on top of it, and
 * hands them out through synchronized static getters. Each service getter first calls getApi, so
 * every service built between two resets shares the same client. reset drops them all, and the
 * next getter call builds fresh ones. The toLiveData helpers turn RxJava Singles into LiveData
 * that the UI can observe.
 */
package app.data;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.common.NetworkModule;
import app.data.remote.IcoService;
import app.data.service.ConfigService;
import app.data.service.DeviceService;
import app.data.service.PoolService;
import app.data.service.ProductService;
import app.data.service.UserRepository;
import app.resource.Resource;

import io.reactivex.Notification;
import io.reactivex.Single;

import retrofit2.Response;

/**
 * The web services of the app, built once on first use against AppConfig's API url; reset()
 * rebuilds them, e.g. after a change of server.
 */
public final class AppServices {

    private static IcoService api;
    private static ConfigService configService;
    private static UserRepository locationService;
    private static DeviceService deviceService;
    private static PoolService poolService;
    private static ProductService productService;

    private AppServices() {
    }

    /**
     * Synchronized on the class, as are the other getters, so two threads cannot build two
     * clients; when a service getter calls getApi, it re-enters the same lock.
     */
    public static synchronized IcoService getApi() {
        if (api == null) {
            api = NetworkModule.createApiService(NetworkModule.createClient());
        }
        return api;
    }

    public static synchronized ConfigService getConfigService() {
        if (configService == null) {
            configService = new ConfigService(getApi());
        }
        return configService;
    }

    public static synchronized UserRepository getLocationService() {
        if (locationService == null) {
            locationService = new UserRepository(getApi());
        }
        return locationService;
    }

    public static synchronized DeviceService getDeviceService() {
        if (deviceService == null) {
            deviceService = new DeviceService(getApi());
        }
        return deviceService;
    }

    public static synchronized PoolService getPoolService() {
        if (poolService == null) {
            poolService = new PoolService(getApi());
        }
        return poolService;
    }

    public static synchronized ProductService getProductService() {
        if (productService == null) {
            productService = new ProductService(getApi());
        }
        return productService;
    }

    /**
     * Services already handed out keep the client they were built with, because BaseService holds
     * it in a final field; only later getter calls see a new one.
     */
    public static synchronized void reset() {
        api = null;
        configService = null;
        locationService = null;
        deviceService = null;
        poolService = null;
        productService = null;
    }

    public static void logError(Throwable error) {
        Log.e("AppServices", "web service error", error);
    }

    /**
     * Subscribes at once and posts the Single's outcome, value or error, as one Notification.
     */
    public static <T> LiveData<Notification<T>> toLiveData(Single<T> single) {
        MutableLiveData<Notification<T>> data = new MutableLiveData<>();
        // materialize turns a value into a value notification followed by a completion, or an
        // error into one error notification. firstOrError keeps the first of these, so exactly one
        // notification is posted. postValue lets the reply arrive on any thread.
        single.toObservable().materialize().firstOrError().subscribe(data::postValue);
        return data;
    }

    /**
     * Starts as loading, then posts the reply as a Resource: success for a 2xx reply with a body,
     * else an error.
     */
    public static <T> LiveData<Resource<T>> toLiveDataResult(Single<Response<T>> single) {
        MutableLiveData<Resource<T>> data = new MutableLiveData<>(Resource.loading(null));
        single.toObservable().materialize().firstOrError().subscribe(result -> data.postValue(Resource.fromNotification(result)));
        return data;
    }
}
