package app.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SubscriptionHolder {

    public CompositeDisposable subscriptions;

    public void dispose() {
        // Nulled after disposal so the next subscribe creates a fresh b_2.
        if (subscriptions != null) {
            subscriptions.dispose();
            subscriptions = null;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one b_2.
     */
    public final synchronized void ensureSubscriptions() {
        if (subscriptions == null)
            subscriptions = new CompositeDisposable();
    }

    public void subscribe(Disposable disposable) {
        ensureSubscriptions();
        subscriptions.add(disposable);
    }
}
