/*
 * Supplies the two argument-free actions out of the introduction screen, to discovery or to login,
 * as bare resource ids.
 */
package app.navigation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class IntroductionDirections {
  @NonNull
  public static NavDirections toDiscoverIco() {
    return new ActionOnlyNavDirections(R.id.action_introductionFragment_to_discoverIcoFragment);
  }

  @NonNull
  public static NavDirections toLogin() {
    return new ActionOnlyNavDirections(R.id.action_introductionFragment_to_loginFragment);
  }
}
