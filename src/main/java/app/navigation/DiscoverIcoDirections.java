/*
 * Supplies the single argument-free navigation action from the discover screen to login, wrapping
 * only its resource id.
 */
package app.navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class DiscoverIcoDirections {
  @NonNull
  public static NavDirections toLogin() {
    return new ActionOnlyNavDirections(R.id.action_discoverIcoFragment_to_loginFragment);
  }
}
