/*
 * Supplies the single argument-free action from login to the splash screen.
 */
package app.navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class LoginDirections {
  @NonNull
  public static NavDirections toSplash() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_splashFragment);
  }
}
