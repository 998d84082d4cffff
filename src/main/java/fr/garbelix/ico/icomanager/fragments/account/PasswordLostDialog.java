/*
 * Dialog that asks for an email address and requests a password reset for it. showWithEmail
 * replaces any dialog already shown under the same tag and passes the address in the argument
 * bundle; onViewCreated prefills the field from it and wires the send and close buttons. Sending
 * validates the field, hides the keyboard and calls the reset service, observing the result on the
 * main thread. The subscription is held in a CompositeDisposable that onResume creates and onPause
 * disposes, so callbacks of a request still pending at pause no longer run.
 */
package fr.garbelix.ico.icomanager.fragments.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

import app.core.SessionManager;
import app.region.FormInputUtils;
import app.rx.RxTransformers;
import app.data.AppServices;

import fr.garbelix.ico.icomanager.models.ws.user.NetworkCallEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class PasswordLostDialog extends AppCompatDialogFragment {

    public static final String TAG = PasswordLostDialog.class.getSimpleName();
    /**
     * Recreated in each onResume and disposed in each onPause; handleRequest belongs between the
     * two, since a disposed CompositeDisposable disposes anything added to it right away.
     */
    public CompositeDisposable subscriptions;

    /**
     * Removing the fragment found under TAG and showing the new one in the same transaction
     * replaces the previous instance rather than stacking a second one; addToBackStack lets the
     * back button undo the transaction.
     */
    public static void showWithEmail(FragmentManager fm, String emailAddress) {
        Fragment fragment = fm.findFragmentByTag(TAG);

        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);

        PasswordLostDialog dialogFragment = new PasswordLostDialog();
        dialogFragment.setArguments(createArguments(emailAddress));
        dialogFragment.show(ft, TAG);
    }

    /**
     * The key is left out for a null or empty address, so onViewCreated then falls back to its
     * empty-string default.
     */
    public static Bundle createArguments(String emailAddress) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(emailAddress)) {
            args.putString("emailAddress", emailAddress);
        }
        return args;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public void handleRequest(Disposable request) {
        subscriptions.add(request);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lost_password, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextInputLayout emailInputLayout = view.findViewById(R.id.fragment_lost_password_textInputLayout_email);
        EditText emailInput = emailInputLayout.getEditText();
        // Arguments always exist when shown through showWithEmail, since createArguments returns a bundle
        // even without an address.
        emailInput.setText(getArguments().getString("emailAddress", ""));
        view.findViewById(R.id.fragment_lost_password_button_send).setOnClickListener(
                new View.OnClickListener() {
                    // On success the server's message is shown as a toast and the dialog closes.
                    private void showSuccess(NetworkCallEvent pResponse) {
                        Toast.makeText(PasswordLostDialog.this.getContext(), pResponse.message, Toast.LENGTH_LONG).show();
                        PasswordLostDialog.this.dismiss();
                    }

                    // Only a 429 (too many requests) means a reset was already sent to the address;
                    // any other failure shows on the field, and the dialog stays for another try.
                    private void showAlreadySent(String userEmail, Throwable pError) {
                        // For example, an HttpException with code 429 toasts the already-sent text
                        // naming the address and closes the dialog, while a 500 or an exception
                        // without an HTTP status puts its message on the email field.
                        if (!(pError instanceof HttpException) || ((HttpException) pError).code() != 429) {
                            emailInputLayout.setError(pError.getMessage());
                            return;
                        }
                        Toast.makeText(PasswordLostDialog.this.getContext(), PasswordLostDialog.this.getString(R.string.auth_forgotPassword_requestAlreadySendDescription, userEmail), Toast.LENGTH_LONG).show();
                        PasswordLostDialog.this.dismiss();
                    }

                    // The check and its error text are delegated to
                    // FormInputUtils.validateRequired, which receives the invalid-email message
                    // resource.
                    public final boolean validateEmail(TextInputLayout textInputLayout) {
                        return FormInputUtils.validateRequired(getActivity(), R.string.auth_forgotPassword_invalidEmailDescription, textInputLayout);
                    }

                    @Override
                    public void onClick(View pView) {
                        // The text is read once, so the same address is both sent and named in the
                        // already-sent toast.
                        String userEmail = emailInput.getText().toString();
                        if (validateEmail(emailInputLayout)) {
                            SessionManager.hideKeyboard(emailInput);

                            // Passing the subscription to handleRequest puts it in subscriptions,
                            // so onPause disposes it with the others.
                            handleRequest(AppServices.getLocationService().requestPasswordReset(userEmail)
                                            .compose(RxTransformers.<NetworkCallEvent>observeOnMainSingle())
                                            .subscribe(pResponse -> showSuccess(pResponse), pThrowable -> showAlreadySent(userEmail, pThrowable)
                                            )
                                    );
                        }
                    }
                });
        // The close button only dismisses; a request already sent is not cancelled here.
        view.findViewById(R.id.fragment_lost_password_imageView_close).setOnClickListener(this::onCloseClicked);
    }
}
