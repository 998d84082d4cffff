/*
 * Bridges Play services Tasks into RxJava Singles, which are used to fetch the Firebase
 * installation id and messaging token.
 */
package app.common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

@SuppressWarnings("WeakerAccess")
public class TaskUtils {
    public static Single<String> fetchInstallationId() {
        return toObservable(FirebaseInstallations.getInstance().getId());
    }

    public static Single<String> fetchFcmToken() {
        return toObservable(FirebaseMessaging.getInstance().getToken());
    }

    public static <T> Single<T> toObservable(Task<T> task) {
        // The task starts when fetchInstallationId or fetchFcmToken is called, but a completion
        // listener is attached only on subscription, one per subscriber.
        return Single.create(emitter -> task.addOnCompleteListener(taskCompletionListener(emitter)));
    }

    public static <T> OnCompleteListener<T> taskCompletionListener(SingleEmitter<T> observer) {
        return task -> {
            // A disposed subscriber receives nothing, so late completions are dropped.
            if (!observer.isDisposed()) {
                if (task.isSuccessful()) {
                    observer.onSuccess(task.getResult());
                } else {
                    // Cancellation takes precedence over any stored exception.
                    Throwable error = task.isCanceled() ? new TaskCancelledException() : task.getException();
                    observer.onError(error);
                }
            }
        };
    }

    /**
     * It extends Throwable rather than Exception, so catch blocks for Exception do not catch it.
     */
    public static class TaskCancelledException extends Throwable {
    }
}
