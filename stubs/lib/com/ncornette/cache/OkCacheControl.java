// Stand-in for OkCacheControl (not served by the registries here): it makes OkHttp's cache keep
// every successful reply for a set time, whatever the server's Cache-Control says.
package com.ncornette.cache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class OkCacheControl {

    private final OkHttpClient.Builder builder;
    private long maxAgeSeconds = -1;

    private OkCacheControl(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public static OkCacheControl on(OkHttpClient.Builder builder) {
        return new OkCacheControl(builder);
    }

    public OkCacheControl overrideServerCachePolicy(long duration, TimeUnit unit) {
        maxAgeSeconds = unit.toSeconds(duration);
        return this;
    }

    public OkHttpClient.Builder apply() {
        if (maxAgeSeconds >= 0) {
            long maxAge = maxAgeSeconds;
            builder.addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                return response.isSuccessful()
                        ? response.newBuilder().header("Cache-Control", "max-age=" + maxAge).removeHeader("Pragma").build()
                        : response;
            });
        }
        return builder;
    }
}
