/*
 * Reports login and sign-up outcomes to Firebase Analytics. Each log method turns an optional
 * Throwable into a Bundle that holds a success flag and, on failure, a shortened cause, then logs
 * it under Firebase's standard event name.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.garbelix.ico.icomanager.IcoApplication;

public class AnalyticsLogger {

    /**
     * A null throwable means success, so the bundle then carries only the success flag.
     */
    public static Bundle buildEventBundle(@Nullable Throwable throwable) {
        boolean success = throwable == null;
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean("success", success);
        if (!success) {
            eventBundle.putString("Failure_cause", getFailureReason(throwable));
        }

        return eventBundle;
    }

    /**
     * The caller must pass a non-null throwable. A 150-character message is cut to its first 99
     * characters, a 99-character one passes unchanged, and a null or empty message becomes the
     * placeholder.
     */
    public static String getFailureReason(@NonNull Throwable throwable) {
        String reason = throwable.getMessage();
        if (TextUtils.isEmpty(reason)) {
            reason = "no reason";
        } else if (reason.length() >= 100) {
            // Keep the cause shorter than 100 characters
            reason = reason.substring(0, 99);
        }
        return reason;
    }

    public static void logLoginEvent(@Nullable Throwable throwable) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(IcoApplication.getAppContext());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, buildEventBundle(throwable));
    }

    public static void logSignUpEvent(@Nullable Throwable throwable) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(IcoApplication.getAppContext());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, buildEventBundle(throwable));
    }

}
