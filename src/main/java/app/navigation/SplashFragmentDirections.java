/*
 * Builds the navigation actions available from the splash fragment. The pool details action
 * carries a pool id in a HashMap and exposes it as a Bundle int under "poolId". The coverflow and
 * introduction actions take no argument, so they use ActionOnlyNavDirections, which wraps only an
 * action id. equals and hashCode for the details action combine its pool id and action id.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess","unused"})
public class SplashFragmentDirections {
  @NonNull
  public static ActionToDetailsContainerFragment toDetailsContainerFragment(int poolId) {
    return new ActionToDetailsContainerFragment(poolId);
  }

  @NonNull
  public static NavDirections toCoverflowFragment() {
    // ActionOnlyNavDirections returns an empty argument Bundle, so the coverflow destination
    // receives no pool id.
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_coverflowFragment);
  }

  @NonNull
  public static NavDirections toIntroductionFragment() {
    // Like the coverflow action, this one has no arguments, so each call returns a new object
    // holding only the action id.
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_introductionFragment);
  }

  // The constructor stores the pool id as a boxed Integer under "poolId", the only key this class
  // reads.
  public static class ActionToDetailsContainerFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionToDetailsContainerFragment(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outState = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (Integer) arguments.get("poolId");
        // Stored with putInt, so the details destination reads the value with getInt using the
        // same key.
        __outState.putInt("poolId", poolId);
      }
      return __outState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_splashFragment_to_detailsContainerFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToDetailsContainerFragment that = (ActionToDetailsContainerFragment) object;
      // Key presence is compared first, so the unboxing in getPoolId only runs once both maps
      // agree on the key.
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getPoolId();
      // For poolId 1 the first step gives 32, so the hash is 992 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label includes the action id and the stored pool id.
      return "ActionSplashFragmentToDetailsContainerFragment(actionId=" + getActionId() + "){poolId=" + getPoolId() + "}";
    }
  }
}
