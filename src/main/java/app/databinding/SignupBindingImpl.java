/*
 * Holds the sign-up scene's four text fields and its button, each looked up by id once in the
 * constructor from the inflated root; LoginFragment validates and reads these fields and wires the
 * button.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

/**
 * The binding of fragment_login_scene_signup: the sign-up form's fields and button.
 */
public class SignupBindingImpl extends ViewDataBinding {

    public final TextInputLayout firstName;
    public final TextInputLayout lastName;
    public final TextInputLayout email;
    public final TextInputLayout password;
    public final MaterialButton signupButton;

    public SignupBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null for an id missing from the inflated layout, so each of these
        // ids must be present in the sign-up layout.
        firstName = root.findViewById(R.id.signupFirstName);
        lastName = root.findViewById(R.id.signupLastName);
        email = root.findViewById(R.id.signupEmail);
        password = root.findViewById(R.id.signupPassword);
        signupButton = root.findViewById(R.id.signupButton);
    }
}
