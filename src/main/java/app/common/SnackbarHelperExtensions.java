/*
 * Shows and tracks snackbars for fragments on behalf of a snackbar host. showSnackbar builds the
 * snackbar on the host fragment's view and lets the caller customize it. It then notifies the host
 * if the host is a shown-listener, records a weak reference in the shared static list, and shows
 * it. dismissAll later empties that list and dismisses whatever is still shown or queued.
 */
package app.common;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;

import app.util.FragmentUtils;

import fr.garbelix.ico.icomanager.helpers.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SnackbarHelperExtensions {
    public static void showStringResource(SnackbarHelper.SnackbarHost helper, Fragment sourceFragment, int textResId,
                                          @SuppressWarnings("SameParameterValue") int duration, @Nullable Consumer<Snackbar> consumer) {
        // The text is resolved from the source fragment's context before delegating, so the
        // fragment must be attached when this is called.
        CharSequence text = sourceFragment.getContext().getString(textResId);
        helper.showMessageWithCallback(sourceFragment, text, duration, consumer);
    }

    public static void showText(SnackbarHelper.SnackbarHost helper, Fragment sourceFragment, CharSequence text,
                                @SuppressWarnings("SameParameterValue") int duration) {
        helper.showMessageWithCallback(sourceFragment, text, duration, null);
    }

    public static void showSnackbar(SnackbarHelper.SnackbarHost helper, Fragment sourceFragment, CharSequence text,
                                    int duration, @Nullable Consumer<Snackbar> consumer) {
        // When the source fragment is not visible, nothing is created or tracked.
        if (FragmentUtils.isFragmentVisible(sourceFragment)) {

            Fragment hostFragment = helper.resolveFragment(sourceFragment);
            Snackbar snackbar = Snackbar.make(hostFragment.getView(), text, duration);

            // The consumer runs before the listener hook and before show(), so its changes are in
            // place before the snackbar appears.
            if (consumer != null) {
                consumer.accept(snackbar);
            }

            if (hostFragment instanceof SnackbarHelper.SnackbarShownListener) {
                ((SnackbarHelper.SnackbarShownListener) hostFragment).onShown(snackbar);
            }

            // A weak reference stops the shared list from keeping dismissed snackbars alive.
            SnackbarHelper.SnackbarHost.pendingSnackbars.add(new WeakReference<>(snackbar));
            snackbar.show();
        }
    }

    public static void dismissAll(SnackbarHelper.SnackbarHost helper) {
        // Work on a copy so the shared list can be cleared before dismissing
        ArrayList<WeakReference<Snackbar>> copy = (ArrayList<WeakReference<Snackbar>>) SnackbarHelper.SnackbarHost.pendingSnackbars.clone();
        SnackbarHelper.SnackbarHost.pendingSnackbars.clear();

        for (WeakReference<Snackbar> weakReference : copy) {
            // A null here means the snackbar was already collected, and it is skipped.
            Snackbar snackbar = weakReference.get();
            if (snackbar != null && snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }
        }
    }

    public static Fragment findHostFragment(@SuppressWarnings("unused") SnackbarHelper.SnackbarHost helper,
                                            Fragment sourceFragment) {
        Fragment fragment = sourceFragment;
        // A listener fragment is returned as is. Otherwise a child of a NavHostFragment yields the
        // NavHostFragment's parent, and a fragment without a parent yields null. The result is not
        // checked for being a listener.
        if (!(fragment instanceof SnackbarHelper.SnackbarShownListener)) {
            Fragment parentFragment = fragment.getParentFragment();

            if (parentFragment instanceof NavHostFragment) {
                // Try to climb up higher
                parentFragment = parentFragment.getParentFragment();
            }

            fragment = parentFragment;
        }
        return fragment;
    }
}
