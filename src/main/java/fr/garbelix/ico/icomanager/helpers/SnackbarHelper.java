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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SnackbarHelper {

	/**
	 * Blocks swipe-to-dismiss, so the bar cannot be swiped away.
	 */
	public static class NoSwipeBehavior extends BaseTransientBottomBar.Behavior {
		@Override
		public boolean canSwipeDismissView(View child) {
			return false;
		}
	}

	public interface SnackbarShownListener {
		void onShown(Snackbar sb);
	}

	public interface SnackbarHost {

		/**
		 * Interface fields are implicitly static and final, so every host shares this one list.
		 * Weak references let dismissed snackbars be collected.
		 */
		static ArrayList<WeakReference<Snackbar>> pendingSnackbars = new ArrayList<>();

		Fragment resolveFragment(Fragment fragment);

		void showMessage(Fragment fragment, CharSequence message, int messageDuration);

		void showSnackbarWithRes(Fragment fragment, @StringRes int resId, int messageDuration, @Nullable Consumer<Snackbar> createSnackbarCallback);

		void dismissAll();

		void showMessageWithCallback(Fragment fragment, final CharSequence text, final int duration, @Nullable final Consumer<Snackbar> createSnackbarCallback);
	}

	/**
	 * SBF must be both a Fragment and a SnackbarHost; the fragment passes itself as the target.
	 */
	public static <SBF extends Fragment & SnackbarHost> void showFillAllWarning(final @NonNull SBF fragment) {
		fragment.showSnackbarWithRes(fragment, R.string.createPool_pleaseFillAll, Snackbar.LENGTH_LONG, null);
	}
}
