/*
 * Holds application-wide executors in a single enum instance: two separate single-thread
 * executors, a three-thread fixed pool, and an executor that posts work to the main thread's
 * looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public enum AppExecutors {
    INSTANCE;

    public final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    public final Executor threadPoolExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    public static Executor getSingleThreadExecutor() {
        return INSTANCE.singleThreadExecutor;
    }

    public static MainThreadExecutor getMainThreadExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the command on the main looper, so it runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }
}
