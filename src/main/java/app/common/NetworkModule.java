/*
 * Builds the HTTP clients and Retrofit services for the API and weather endpoints. createClient
 * adds a forced one-minute cache policy, the shared interceptors and a disk cache, then applies
 * timeouts, while createPlainClient skips all caching. Either client is then passed to
 * createApiService or createWeatherService, which parse JSON with the snake-case Gson.
 * isNetworkError separates connectivity failures from other errors.
 */
package app.common;

import com.ncornette.cache.OkCacheControl;

import app.config.AppConfig;

import app.data.remote.IcoService;
import app.data.remote.WeatherService;

import fr.garbelix.ico.icomanager.IcoApplication;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Cache;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkModule {
    public static void addInterceptors(OkHttpClient.Builder builder) {
        // Every client gets the user-agent interceptor and then configureDefaults, whose body is
        // empty.
        builder.addInterceptor(new UserAgentInterceptor());
        configureDefaults(builder);
    }

    public static void configureDefaults(@SuppressWarnings("unused") OkHttpClient.Builder builder) {
    }

    public static Cache createCache() {
        // Responses are stored under the responses subfolder of the app cache directory, capped at
        // 2 * 1024 * 1024 = 2,097,152 bytes.
        return new Cache(new File(IcoApplication.getAppContext().getCacheDir(), "responses"),
                2 * 1024 * 1024);
    }

    public static OkHttpClient createClient() {
        // OkCacheControl replaces the server's caching headers with a one-minute maximum age, so
        // repeated requests within a minute can be served from the cache set below.
        OkHttpClient.Builder builder = OkCacheControl.on(new OkHttpClient.Builder()).overrideServerCachePolicy(1, TimeUnit.MINUTES).apply();
        addInterceptors(builder);
        builder.cache(createCache());
        // applyTimeouts calls build(), so it has to be the last step.
        return applyTimeouts(builder);
    }

    public static OkHttpClient createPlainClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        addInterceptors(builder);
        return applyTimeouts(builder);
    }

    public static IcoService createApiService(OkHttpClient client) {
        return createRetrofit(AppConfig.getApiUrl(), client).create(IcoService.class);
    }

    public static WeatherService createWeatherService(OkHttpClient client) {
        return createRetrofit(AppConfig.weatherUrl, client).create(WeatherService.class);
    }

    public static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        // The call adapter subscribes calls from services built here on the RxJava io scheduler.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(JsonHelper.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .client(client)
                .build();
    }

    public static OkHttpClient applyTimeouts(OkHttpClient.Builder builder) {
        return builder
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static boolean isNetworkError(Throwable e) {
        // Only the exception itself is tested, not its cause. SocketTimeoutException matches
        // because it extends InterruptedIOException, and ConnectException matches because it
        // extends SocketException.
        return e instanceof SocketException
                || e instanceof ClosedChannelException
                || e instanceof InterruptedIOException
                || e instanceof ProtocolException
                || e instanceof SSLException
                || e instanceof UnknownHostException
                || e instanceof UnknownServiceException;
    }
}
