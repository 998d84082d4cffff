/*
 * Drives the spinner of a SwipeRefreshLayout from Single loads by counting how many are in flight.
 * loadingTransformer wraps a Single so subscribing calls showLoading and termination or disposal
 * calls hideLoading; the first overlapping load may turn the spinner on and the last one turns it
 * off. The layout is held weakly, and the two counter methods are synchronized because
 * subscription callbacks may arrive on different threads.
 */
package pool.directions;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iwc.icare.R;

import app.rx.RxTransformers;
import app.util.ContextKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.lang.ref.WeakReference;

public class SwipeRefreshHelper {
    // Number of loads in progress; the spinner stops once it drops to zero.
    public int refreshCount = 0;
    /**
     * When false, loads never turn the spinner on, but finishing loads still turn it off, which
     * ends a refresh the user started by pulling.
     */
    public boolean showWhenLoading = false;
    /**
     * Held weakly so this helper does not keep the layout alive; once it is collected,
     * setRefreshingState does nothing.
     */
    public final WeakReference<SwipeRefreshLayout> layoutRef;

    public SwipeRefreshHelper(View view, SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean showWhenLoading) {
        this(view, onRefreshListener);
        this.showWhenLoading = showWhenLoading;
    }

    public SwipeRefreshHelper(View view, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // The given view must contain a SwipeRefreshLayout with this id; otherwise the result is
        // null and the next line throws NullPointerException.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(ContextKt.getThemeAttrValue(view.getContext(), R.attr.colorPrimary));
        refreshLayout.setOnRefreshListener(onRefreshListener);
        this.layoutRef = new WeakReference<>(refreshLayout);
    }

    public final void setRefreshingState(boolean refreshing) {
        SwipeRefreshLayout swipeRefreshLayout = this.layoutRef.get();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void onSubscribed(Disposable subscription) {
        showLoading();
    }

    private <Upstream> io.reactivex.SingleSource<Upstream> applyLoading(Single<Upstream> upstream) {
        // Results are moved to the main thread, and doFinally runs after success, error or
        // disposal, so each showLoading from a subscription is matched by exactly one hideLoading.
        return upstream
                .compose(RxTransformers.observeOnMainSingle())
                .doOnSubscribe(subscription -> onSubscribed(subscription))
                .doFinally(this::hideLoading);
    }

    public <Upstream> io.reactivex.SingleTransformer<Upstream, Upstream> loadingTransformer() {
        return upstream -> applyLoading(upstream);
    }

    public synchronized void hideLoading() {
        this.refreshCount--;
        // Clamped so extra hide calls cannot drive the count negative: a count of 0 drops to -1
        // and is reset to 0, leaving the spinner off.
        if (this.refreshCount <= 0) {
            this.refreshCount = 0;
            setRefreshingState(false);
        }
    }

    public synchronized void showLoading() {
        // Only the first of overlapping loads turns the spinner on: with two loads the count goes
        // 0 to 1 (shown) then 1 to 2, and hides go 2 to 1 (still shown) then 1 to 0 (hidden).
        if (this.showWhenLoading && this.refreshCount == 0) {
            setRefreshingState(true);
        }
        this.refreshCount++;
    }
}
