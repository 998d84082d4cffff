package app.rx;

import g.a.a0.b_2;
import g.a.a0.c_2;

public class SubscriptionHolder {

    public b_2 subscriptions;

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
            subscriptions = new b_2();
    }

    public void subscribe(c_2 disposable) {
        ensureSubscriptions();
        subscriptions.c(disposable);
    }
}
