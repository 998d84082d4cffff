/*
 * Wraps a Single so a non-cancelable spinner is open while it runs and an alert shows the
 * exception's message on failure. The constructor flags enable each behavior for all calls, and
 * the show argument can skip the spinner for one call.
 */
package app.ui2;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.iwc.icare.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows a spinner while a request runs and, if asked, an alert when it fails; the result arrives on the main thread.
 */
public class ProgressDialog {

    private final Context context;
    private final boolean showProgress;
    private final boolean showError;
    private AlertDialog dialog;

    public ProgressDialog(Context context, boolean showProgress, boolean showError) {
        this.context = context;
        this.showProgress = showProgress;
        this.showError = showError;
    }

    public <T> Single<T> withProgress(Single<T> upstream, boolean show) {
        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    // doOnSubscribe runs on the subscribing thread, so the caller must subscribe
                    // from the main thread for this dialog to be built there.
                    if (show && showProgress && context != null) {
                        dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).show();
                    }
                })
                .doFinally(() -> {
                    // doFinally also runs on dispose, so the spinner closes on success, failure or
                    // cancellation.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                })
                .doOnError(e -> {
                    // The error still reaches the subscriber; this only adds the alert.
                    if (showError && context != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.commonInteractions_failure_title)
                                .setMessage(e.getMessage())
                                .setPositiveButton(R.string.commonInteractions_ok, null)
                                .show();
                    }
                });
    }
}
