package pool.directions;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iwc.icare.R;

import app.rx.RxTransformers;
import app.util.ContextKt;

import g.a.a0.c_2;
import g.a.t;

import java.lang.ref.WeakReference;

public class SwipeRefreshHelper {
    // Number of loads in progress; the spinner stops once it drops to zero.
    public int refreshCount = 0;
    public boolean showWhenLoading = false;
    /**
     * Held weakly so the helper does not keep the layout alive. It may be cleared at any time.
     */
    public final WeakReference<SwipeRefreshLayout> layoutRef;

    public SwipeRefreshHelper(View view, SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean showWhenLoading) {
        this(view, onRefreshListener);
        this.showWhenLoading = showWhenLoading;
    }

    public SwipeRefreshHelper(View view, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // The view must contain a SwipeRefreshLayout with the id swipeRefreshLayout.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(ContextKt.getThemeAttrValue(view.getContext(), R.attr.colorPrimary));
        refreshLayout.setOnRefreshListener(onRefreshListener);
        this.layoutRef = new WeakReference<>(refreshLayout);
    }

    public final void setRefreshingState(boolean refreshing) {
        SwipeRefreshLayout swipeRefreshLayout = this.layoutRef.get();
        // Does nothing once the layout has been collected.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void onSubscribed(c_2 subscription) {
        showLoading();
    }

    private <Upstream> g.a.x<Upstream> applyLoading(t<Upstream> upstream) {
        return upstream
                .f(RxTransformers.observeOnMainSingle())
                .n(subscription -> onSubscribed(subscription))
                .k(this::hideLoading);
    }

    public <Upstream> g.a.y<Upstream, Upstream> loadingTransformer() {
        return upstream -> applyLoading(upstream);
    }

    public synchronized void hideLoading() {
        this.refreshCount--;
        // Clamped so an extra hide cannot push the count below zero and suppress the spinner on
        // the next first load.
        if (this.refreshCount <= 0) {
            this.refreshCount = 0;
            setRefreshingState(false);
        }
    }

    public synchronized void showLoading() {
        // Only the first of overlapping loads turns the spinner on, and only when showWhenLoading
        // is set.
        if (this.showWhenLoading && this.refreshCount == 0) {
            setRefreshingState(true);
        }
        this.refreshCount++;
    }
}
