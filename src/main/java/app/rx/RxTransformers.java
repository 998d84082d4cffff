/*
 * Reusable RxJava transformers. Two of them move downstream work onto the Android main thread. The
 * others wrap a Single with a ProgressDialog's progress and error handling, taking the context
 * either directly or from a fragment.
 */
package app.rx;

import android.content.Context;

import androidx.core.util.Pair;

import app.ui2.ProgressDialog;

import fr.garbelix.ico.icomanager.fragments.RxFragment;

import io.reactivex.functions.Function;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxTransformers {

    //region Schedulers
    public static <Upstream>
    ObservableTransformer<Upstream, Upstream> observeOnMainObservable() {
        // Only emissions after this point move to the main thread; upstream work keeps its own
        // scheduler.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    public static <Upstream>
    SingleTransformer<Upstream, Upstream> observeOnMainSingle() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }
    //endregion

    public static <Upstream>
    SingleTransformer<Upstream, Upstream> withLoadingErrors(Context context, boolean showProgress, boolean showError) {
        // Creates one dialog per call, shared by every Single this transformer is applied to.
        // showProgress goes to both the dialog and withProgress, while showError goes only to the
        // dialog.
        final ProgressDialog progress = new ProgressDialog(context, showProgress, showError);
        return upstream -> progress.withProgress(upstream, showProgress);
    }

    public static <Upstream> SingleTransformer<Upstream, Upstream> withFragmentErrors(RxFragment fragment) {
        // Shows progress but passes false for error display.
        return withLoadingErrors(fragment.getContext(), true, false);
    }

    public static <Upstream>
    SingleTransformer<Upstream, Upstream> withFragmentLoadingErrors(RxFragment fragment, boolean showProgress, boolean showError) {
        return withLoadingErrors(fragment.getContext(), showProgress, showError);
    }

    // Returns the source unchanged
    public static <T> Single<T> passThrough(Single<T> source, Function<T, Pair<String, String>> onError) {
        return source;
    }
}
