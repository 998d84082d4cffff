/*
 * Helpers for showing snackbars from fragments. SnackbarHost is an interface of default methods,
 * and each one forwards to SnackbarHelperExtensions with the host itself as the first argument. A
 * fragment gains show and dismiss behaviour just by implementing it. NoSwipeBehavior keeps a
 * snackbar from being swiped away. showFillAllWarning shows the standard "fill all fields" message
 * through a host.
 */
package fr.garbelix.ico.icomanager.helpers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.iwc.icare.R;

import app.common.SnackbarHelperExtensions;
import app.common.SnackbarSetup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SnackbarHelper {

	public static class NoSwipeBehavior extends BaseTransientBottomBar.Behavior {
		@Override
		public boolean canSwipeDismissView(View child) {
			// Always returning false means a user swipe never dismisses a snackbar that uses this
			// behavior.
			return false;
		}
	}

	public interface SnackbarShownListener {
		/**
		 * Implementers get the shared setup by default and override only to change it.
		 */
		default void onShown(Snackbar sb) { SnackbarSetup.configure(this, sb); }
	}

	public interface SnackbarHost {

		/**
		 * Interface fields are implicitly public static final, so this one list is shared by every
		 * host. Its weak references do not keep the snackbars reachable.
		 */
		static ArrayList<WeakReference<Snackbar>> pendingSnackbars = new ArrayList<>();

		default Fragment resolveFragment(Fragment fragment) { return SnackbarHelperExtensions.findHostFragment(this, fragment); }

		default void showMessage(Fragment fragment, CharSequence message, int messageDuration) { SnackbarHelperExtensions.showText(this, fragment, message, messageDuration); }

		default void showSnackbarWithRes(Fragment fragment, @StringRes int resId, int messageDuration, @Nullable Consumer<Snackbar> createSnackbarCallback) { SnackbarHelperExtensions.showStringResource(this, fragment, resId, messageDuration, createSnackbarCallback); }

		default void dismissAll() { SnackbarHelperExtensions.dismissAll(this); }

		default void showMessageWithCallback(Fragment fragment, final CharSequence text, final int duration, @Nullable final Consumer<Snackbar> createSnackbarCallback) { SnackbarHelperExtensions.showSnackbar(this, fragment, text, duration, createSnackbarCallback); }
	}

	/**
	 * The intersection bound requires a Fragment that is also a SnackbarHost. That lets the same
	 * object be passed as both host and fragment.
	 */
	public static <SBF extends Fragment & SnackbarHost> void showFillAllWarning(final @NonNull SBF fragment) {
		fragment.showSnackbarWithRes(fragment, R.string.createPool_pleaseFillAll, Snackbar.LENGTH_LONG, null);
	}
}
