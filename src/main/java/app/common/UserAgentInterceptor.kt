/*
 * Adds a User-Agent header to every request, built from the app name, the fixed app version and
 * build, and the device OS and hardware, for example Name/3.2.4 (package; build:8; android 34/14;
 * Maker/Model).
 */
package app.common

import android.os.Build
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.IcoApplication
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    private val appVersion = "3.2.4"
    private val packageName = "com.example.poolmonitor"
    private val buildNumber = 8

    private val sdkInt = Build.VERSION.SDK_INT
    private val release = Build.VERSION.RELEASE
    private val manufacturer = Build.MANUFACTURER
    private val model = Build.MODEL

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on each request, while the device values are read once at construction.
        val appName = IcoApplication.getAppContext().getString(R.string.appName)
        return chain.proceed(
            chain.request().newBuilder()
                .header(
                    "User-Agent",
                    "$appName/$appVersion ($packageName; build:$buildNumber; android $sdkInt/$release; $manufacturer/$model)"
                )
                .build()
        )
    }
}
