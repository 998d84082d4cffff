package app.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SubscriptionHolder {

    public CompositeDisposable subscriptions;

    public void dispose() {
        // Nulled after disposal so the next subscribe creates a fresh CompositeDisposable.
        if (subscriptions != null) {
            subscriptions.dispose();
            subscriptions = null;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one CompositeDisposable.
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
