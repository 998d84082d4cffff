/*
 * Runs the login screen: the login button validates e-mail then password and asks the shared view
 * model to log in, the lost-password button opens a dialog with the typed e-mail, and the sign-up
 * button swaps the login scene for the sign-up form. Both forms report failures as a field error
 * through a Consumer. Neither button navigates: one observer moves to the splash once the shared
 * state becomes Authenticated, for login and sign-up alike.
 */
package fr.garbelix.ico.icomanager.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.databinding.SignupBindingImpl
import app.navigation.LoginDirections
import app.region.FormInputUtils
import app.state.AppState
import com.google.android.material.textfield.TextInputLayout
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.CommonFragment
import io.reactivex.functions.Consumer

/**
 * Log in with e-mail and password, or sign up in the sign-up scene; once authenticated, back to
 * the splash, which routes the user on.
 */
class LoginFragment : CommonFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override val bottomBarVisible: Boolean
        get() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = view.findViewById<TextInputLayout>(R.id.loginEmail)
        val password = view.findViewById<TextInputLayout>(R.id.loginPassword)
        view.findViewById<View>(R.id.loginButton).setOnClickListener {
            // && stops at the first failing check, so the password is validated only after the
            // e-mail passes, and only the first failing field gets its error on this tap.
            if (FormInputUtils.validateRequired(requireActivity(), R.string.auth_forgotPassword_invalidEmailDescription, email)
                && FormInputUtils.validateNotBlank(requireContext(), R.string.auth_notFilledIn, password)) {
                sharedViewModel.login(FormInputUtils.getText(email), FormInputUtils.getText(password),
                    Consumer { password.error = getString(R.string.auth_login_failed) }, false)
            }
        }
        view.findViewById<View>(R.id.passwordLostButton).setOnClickListener {
            PasswordLostDialog.showWithEmail(childFragmentManager, FormInputUtils.getTextOrNull(email))
        }
        view.findViewById<View>(R.id.showSignupButton).setOnClickListener { showSignup(view.findViewById(R.id.loginScene)) }
        // Identity comparison: only the exact AppState.Authenticated instance triggers navigation;
        // the observer stops with the view's lifecycle.
        sharedViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state === AppState.Authenticated) navigate(LoginDirections.toSplash())
        }
    }

    private fun showSignup(scene: FrameLayout) {
        // Clearing first, then inflating with attach true into the same frame, makes repeated taps
        // replace the form rather than stack copies.
        scene.removeAllViews()
        val binding = DataBindingUtil.inflate<SignupBindingImpl>(layoutInflater, R.layout.fragment_login_scene_signup, scene, true)
        binding.signupButton.setOnClickListener {
            // Same short-circuit order: first name, last name, e-mail, password.
            if (FormInputUtils.validateNotBlank(requireContext(), R.string.auth_notFilledIn, binding.firstName)
                && FormInputUtils.validateNotBlank(requireContext(), R.string.auth_notFilledIn, binding.lastName)
                && FormInputUtils.validateRequired(requireActivity(), R.string.auth_forgotPassword_invalidEmailDescription, binding.email)
                && FormInputUtils.validateNotBlank(requireContext(), R.string.auth_notFilledIn, binding.password)) {
                sharedViewModel.register(FormInputUtils.getText(binding.firstName), FormInputUtils.getText(binding.lastName),
                    FormInputUtils.getText(binding.email), FormInputUtils.getText(binding.password),
                    Consumer { binding.email.error = getString(R.string.auth_signUp_failed) })
            }
        }
    }
}
