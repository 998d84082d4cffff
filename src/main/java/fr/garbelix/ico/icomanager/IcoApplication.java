/*
 * Application entry point that sets up global state before any screen runs. The constructor stores
 * the instance in a static field, so getAppContext works from then on. onCreate initializes
 * preferences first, because the saved theme is read from them right away. It then applies the
 * night mode, creates the notification channel and installs a global RxJava error handler. That
 * handler drops network and interruption errors, sends programming errors to the thread's uncaught
 * handler and logs everything else.
 */
package fr.garbelix.ico.icomanager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.models.Themes;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;

public class IcoApplication extends Application {

    public static IcoApplication instance;

    /**
     * The platform creates the Application before any component, so the static field is set before
     * other code can reach it.
     */
    public IcoApplication() {
        instance = this;
    }

    @SuppressWarnings("unused")
    public static Context getAppContext() {
        return instance;
    }

    public final void setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(throwable -> {
            // Errors that could not be delivered are unwrapped, so the checks below test the
            // underlying cause.
            if (throwable instanceof UndeliverableException)
                throwable = throwable.getCause();
            // SocketException is a subclass of IOException, so both checks ignore every I/O
            // failure, such as a request that fails after its subscriber is gone.
            if (throwable instanceof SocketException || throwable instanceof IOException)
                return;
            if (throwable instanceof InterruptedException)
                return;

            // These usually signal bugs, so they go to the current thread's uncaught handler and
            // are not hidden.
            if ((throwable instanceof NullPointerException)
                    || (throwable instanceof IllegalArgumentException)
                    || (throwable instanceof IllegalStateException)) {
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread
                        .getUncaughtExceptionHandler();
                uncaughtExceptionHandler.uncaughtException(currentThread, throwable);
                return;
            }
            Log.w("Undeliverable exception", throwable);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getTheme, which reads from the store initialized here.
        PreferenceStore.initialize(this);
        AppCompatDelegate.setDefaultNightMode(Themes.Companion.getMode(PreferenceStore.getTheme()));
        NotificationHelper.Companion.createNotificationChannel(this);
        setupRxErrorHandler();
    }
}
