/*
 * Dialog that tells the user about an app update using the Compatibility data from the app
 * configuration. showIfNeeded puts that data into the arguments, and onViewCreated reads it back
 * to set the title, message and buttons. The update button opens the configured URL; if that
 * fails, it opens the store listing built from the package name. The "not now" button and closing
 * by touching outside are available only when the version is deprecated. Each dismissal asks
 * MainViewModel to check the app version again.
 */
package fr.garbelix.ico.icomanager.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.iwc.icare.R;

import app.state.MainViewModel;

import fr.garbelix.ico.icomanager.models.ws.app.AppConfiguration;
import fr.garbelix.ico.icomanager.models.ws.app.Compatibility;

public class UpdateAppDialog extends AppCompatDialogFragment {

    public Compatibility compatibility;

    private void openUpdateUrl(View button) {
        try {
            // Any failure, such as a null or unparsable URL or no app to handle it, leads to the
            // store fallback below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(compatibility.getUpdateUrl())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getAppPackagePrefix())));
        }
    }

    private void onNotNowClicked(View button) {
        dismiss();
    }

    public static void showIfNeeded(FragmentManager fragmentManager,
                                    AppConfiguration appConfiguration) {
        String tag = UpdateAppDialog.class.getSimpleName();
        // The tag lookup keeps a second copy of the dialog from stacking on top of one already
        // shown.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            UpdateAppDialog dialog = new UpdateAppDialog();
            Bundle args = new Bundle();
            args.putSerializable("APP_COMPATIBILITY",
                appConfiguration.getCompatibility());
            dialog.setArguments(args);
            dialog.show(fragmentManager, tag);
        }
    }

    public final String getAppPackagePrefix() {
        // Keeps the first four dot-separated segments of the package name, so "a.b.c.d.e" becomes
        // "a.b.c.d".
        String[] parts = getContext().getPackageName().split("\\.");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0)
                builder.append(".");
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    public final View.OnClickListener getUpdateClickListener() {
        return this::openUpdateUrl;
    }

    public final View.OnClickListener getNotNowClickListener() {
        return this::onNotNowClicked;
    }

    public final void setupButtons(View rootView, boolean deprecated) {
        // Only a deprecated version gets the "not now" button; otherwise the update button is the
        // only action in the layout.
        if (deprecated) {
            View notNow = rootView.findViewById(R.id.notNow);
            notNow.setVisibility(View.VISIBLE);
            notNow.setOnClickListener(getNotNowClickListener());
        }
        final Dialog dialog = getDialog();
        // The back key can always cancel, but a touch outside cancels only when the version is
        // deprecated.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(deprecated);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_update, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from "not now", back or an outside touch, so the
        // version check runs again afterwards.
        final MainViewModel viewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        viewModel.checkAppVersion();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        compatibility = (Compatibility) getArguments().getSerializable("APP_COMPATIBILITY");
        // Without compatibility data the dialog shows the bare layout with no listeners attached.
        if (compatibility == null)
            return;
        view.findViewById(R.id.update).setOnClickListener(getUpdateClickListener());
        ((TextView) view.findViewById(R.id.title)).setText(compatibility.getTitle());
        ((TextView) view.findViewById(R.id.message)).setText(compatibility.getMessage());
        setupButtons(view, compatibility.isDeprecated());
    }
}
