package app.rx;

import android.content.Context;

import androidx.core.util.Pair;

import app.ui2.ProgressDialog;

import fr.garbelix.ico.icomanager.fragments.RxFragment;

import g.a.c0.h_2;
import g.a.q;
import g.a.t;
import g.a.y;
import g.a.z.b.a;

public class RxTransformers {

    //region Schedulers
    public static <Upstream>
    q<Upstream, Upstream> observeOnMainObservable() {
        return upstream -> upstream.e0(a.a());
    }

    public static <Upstream>
    y<Upstream, Upstream> observeOnMainSingle() {
        return upstream -> upstream.B(a.a());
    }
    //endregion

    public static <Upstream>
    y<Upstream, Upstream> withLoadingErrors(Context context, boolean showProgress, boolean showError) {
        // One dialog per call, shared by every upstream this transformer is applied to.
        final ProgressDialog progress = new ProgressDialog(context, showProgress, showError);
        return upstream -> progress.withProgress(upstream, showProgress);
    }

    /**
     * getContext() returns null while the fragment is detached.
     */
    public static <Upstream> y<Upstream, Upstream> withFragmentErrors(RxFragment fragment) {
        // Always shows progress and passes showError as false.
        return withLoadingErrors(fragment.getContext(), true, false);
    }

    public static <Upstream>
    y<Upstream, Upstream> withFragmentLoadingErrors(RxFragment fragment, boolean showProgress, boolean showError) {
        return withLoadingErrors(fragment.getContext(), showProgress, showError);
    }

    // Returns the source unchanged
    public static <T> t<T> passThrough(t<T> source, h_2<T, Pair<String, String>> onError) {
        return source;
    }
}
