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

/**
 * Session helpers for logging out and clearing local state.
 */
public class SessionManager {

    public static void hideKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * clearLocalData is chained after the remote logout request.
     */
    public static g.a.t<Boolean> logout(final User user) {
        return SessionManager.requestLogout(user)
                .s(success -> clearLocalData());

    }

    /**
     * A null user skips the message fetch and the logout notice.
     */
    public static g.a.t<Boolean> requestLogout(@Nullable final User user) {
        if (user != null) {
            // Each failure handler maps any throwable to a default value: an empty Message here
            // and true at the end of the chain.
            return AnalyticsHelper.fetchUserMessage(user, false, false)
                    .M(5, TimeUnit.SECONDS)
                    .C(throwable -> g.a.t.v(new Message()))
                    .s(message -> AppServices.getLocationService().notifyLogout(user))
                    .w(aBoolean -> true)
                    .M(10, TimeUnit.SECONDS)
                    .C(throwable -> g.a.t.v(true));
        } else {
            return g.a.t.v(true);
        }


    }

    public static g.a.t<Boolean> clearLocalData() {
        // The steps run in order. If one throws, the steps after it and onSuccess are not reached.
        return g.a.t.g(emitter -> {
            PreferenceStore.clearSession();
            LocaleUtils.resetLanguage();
            PoolConnectionHelper.disconnect();
            // The crash reporting user is blanked rather than left set to the old user.
            AnalyticsHelper.setCrashlyticsUser("");
            NotificationManagerCompat.from(IcoApplication.getAppContext()).cancelAll();
            AppServices.reset();
            emitter.onSuccess(true);
        });
    }
}
