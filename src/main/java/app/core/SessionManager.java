/*
 * Handles sign-out and keyboard dismissal. logout first asks the server to end the session through
 * requestLogout, which turns every error and timeout into true. It then runs clearLocalData, which
 * wipes preferences, language, pool connection, crash-report user, notifications and service state
 * before emitting true. Because requestLogout cannot fail, local data is cleared even when the
 * network is unavailable.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import app.data.AppServices;
import app.prefs.PreferenceStore;
import app.region.LocaleUtils;
import app.ui.PoolConnectionHelper;

import fr.garbelix.ico.icomanager.IcoApplication;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;
import fr.garbelix.ico.icomanager.models.ws.Message;

import java.util.concurrent.TimeUnit;

public class SessionManager {

    public static void hideKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static io.reactivex.Single<Boolean> logout(final User user) {
        return SessionManager.requestLogout(user)
                .flatMap(success -> clearLocalData());

    }

    public static io.reactivex.Single<Boolean> requestLogout(@Nullable final User user) {
        if (user != null) {
            // The message fetch gets 5 seconds and falls back to an empty Message, so the server
            // logout still runs. The whole chain then has 10 seconds before it resolves to true.
            return AnalyticsHelper.fetchUserMessage(user, false, false)
                    .timeout(5, TimeUnit.SECONDS)
                    .onErrorResumeNext(throwable -> io.reactivex.Single.just(new Message()))
                    .flatMap(message -> AppServices.getLocationService().logout(user))
                    .map(aBoolean -> true)
                    .timeout(10, TimeUnit.SECONDS)
                    .onErrorResumeNext(throwable -> io.reactivex.Single.just(true));
        } else {
            return io.reactivex.Single.just(true);
        }


    }

    public static io.reactivex.Single<Boolean> clearLocalData() {
        // The cleanup steps run at subscription time, not when this method is called, and true is
        // emitted only after all of them return.
        return io.reactivex.Single.create(emitter -> {
            PreferenceStore.clearSession();
            LocaleUtils.resetLanguage();
            PoolConnectionHelper.disconnect();
            AnalyticsHelper.setCrashlyticsUser("");
            NotificationManagerCompat.from(IcoApplication.getAppContext()).cancelAll();
            AppServices.reset();
            emitter.onSuccess(true);
        });
    }
}
