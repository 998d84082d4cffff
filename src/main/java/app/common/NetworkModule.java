package app.common;

import e.h.a.a;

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

import k.b0;
import k.c_2;

import n.t;
import n.y.a.g_2;

public class NetworkModule {
    /**
     * In both client builders, interceptors are added before the cache and the timeouts.
     */
    public static void addInterceptors(b0.a builder) {
        builder.a(new UserAgentInterceptor());
        configureDefaults(builder);
    }

    public static void configureDefaults(@SuppressWarnings("unused") b0.a builder) {
    }

    public static c_2 createCache() {
        // 2 * 1024 * 1024 = 2,097,152 bytes, stored in a "responses" folder under the app cache
        // directory.
        return new c_2(new File(IcoApplication.getAppContext().getCacheDir(), "responses"),
                2 * 1024 * 1024);
    }

    public static b0 createClient() {
        b0.a builder = a.c(new b0.a()).d(1, TimeUnit.MINUTES).a();
        addInterceptors(builder);
        builder.d(createCache());
        return applyTimeouts(builder);
    }

    /**
     * Same interceptors and timeouts as createClient, but without the response cache and the extra
     * builder setup.
     */
    public static b0 createPlainClient() {
        b0.a builder = new b0.a();
        addInterceptors(builder);
        return applyTimeouts(builder);
    }

    public static IcoService createApiService(b0 client) {
        return createRetrofit(AppConfig.getApiUrl(), client).b(IcoService.class);
    }

    public static WeatherService createWeatherService(b0 client) {
        // The trailing slash matters: relative paths are resolved after "2.5/", not in place of
        // it.
        return createRetrofit("https://api.openweathermap.org/data/2.5/", client).b(WeatherService.class);
    }

    public static t createRetrofit(String baseUrl, b0 client) {
        // Uses the same snake-case Gson as JsonHelper, so JSON keys are
        // lower_case_with_underscores.
        return new t.b_2()
                .c(baseUrl)
                .b(n.z.a.a.f(JsonHelper.getGson()))
                .a(g_2.d(g.a.h0.a.c()))
                .g(client)
                .e();
    }

    public static b0 applyTimeouts(b0.a builder) {
        // Both 20-second timeouts are applied last, then the client is built.
        return builder
                .J(20, TimeUnit.SECONDS)
                .K(20, TimeUnit.SECONDS)
                .c();
    }

    public static boolean isNetworkError(Throwable e) {
        // InterruptedIOException also covers socket timeouts. Any other throwable returns false.
        return e instanceof SocketException
                || e instanceof ClosedChannelException
                || e instanceof InterruptedIOException
                || e instanceof ProtocolException
                || e instanceof SSLException
                || e instanceof UnknownHostException
                || e instanceof UnknownServiceException;
    }
}
