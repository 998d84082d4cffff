package app.config;

import android.text.TextUtils;

import app.prefs.PreferenceStore;

public class AppConfig {

    public static String apiUrl = null;
    public static String proxyUrl = null;
    public static String forwardUrl = null;
    /** The weather API (WeatherService); the trailing slash is needed. */
    public static String weatherUrl = "https://api.openweathermap.org/data/2.5/";

    public enum Environment {
        local(""),
        dev("dev"),
        staging("staging"),
        release("app");

        public final String host;

        Environment(String host) {
            this.host = host;
        }

        public String getHostName() {
            return this == local ? "10.0.2.2" : String.format("%s.poolservice.example", host);
        }

        public String getAnalyticsName() {
            // release reports "prod", local reports "dev", and every other environment reports its
            // host prefix.
            return this == release ? "prod" : this == local ? "dev" : host;
        }
    }

    public static boolean isInternalBuild() {
        // This compares two fixed strings, so it returns false and isReleaseBuild() returns true.
        return TextUtils.equals("release", "intern");
    }

    public static boolean isReleaseBuild() {
        return !isInternalBuild();
    }

    public static Environment getEnvironment() {
        return isReleaseBuild() ? Environment.release : PreferenceStore.getDebugServer();
    }

    public static String getHost() {
        return getEnvironment().getHostName();
    }

    public static String buildUrl(String template) {
        final String scheme = isReleaseBuild() ? "https://" : "http://";
        final String schemeHost = String.format("%s%s", scheme, getHost());
        return String.format(template, schemeHost);
    }

    public static String buildApiUrl() {
        return buildUrl("%s/api/v2/");
    }

    public static String buildForwardUrl() {
        return buildUrl("%s/forward.php?");
    }

    public static String buildProxyUrl() {
        return buildUrl("%s/proxy/");
    }

    public static String getApiUrl() {
        // The value is cached until clearCache(), so a change of environment takes effect only
        // after clearing.
        if (apiUrl == null) {
            apiUrl = buildApiUrl();
        }
        return apiUrl;
    }

    public static String getProxyUrl() {
        if (proxyUrl == null) {
            proxyUrl = buildProxyUrl();
        }
        return proxyUrl;
    }

    public static String getForwardUrl() {
        if (forwardUrl == null) {
            forwardUrl = buildForwardUrl();
        }
        return forwardUrl;
    }

    public static void clearCache() {
        apiUrl = null;
        proxyUrl = null;
        forwardUrl = null;
    }
}
