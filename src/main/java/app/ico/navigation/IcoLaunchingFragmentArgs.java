/*
 * Rebuilds the launching screen's arguments from the Bundle it was opened with. fromBundle reads
 * an optional "step", which defaults to IcoLaunchingStep.firstIcoConnection, and a required int
 * "poolId". It stores both in a map that the getters read back. A missing pool ID or an explicitly
 * null step throws IllegalArgumentException, so an instance built by fromBundle always has both
 * entries.
 */
package app.ico.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import fr.garbelix.ico.icomanager.fragments.connectIco.IcoLaunchingStep;

import java.io.Serializable;
import java.util.HashMap;

public class IcoLaunchingFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static IcoLaunchingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    IcoLaunchingFragmentArgs __result = new IcoLaunchingFragmentArgs();
    // Sets the class loader before any read, so the Bundle can unmarshal IcoLaunchingStep, an app
    // class.
    bundle.setClassLoader(IcoLaunchingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("step")) {
      IcoLaunchingStep step;
      // The step type must be Parcelable or Serializable to have been stored in a Bundle;
      // otherwise the read is refused with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(IcoLaunchingStep.class)
          || Serializable.class.isAssignableFrom(IcoLaunchingStep.class)) {
        step = (IcoLaunchingStep) bundle.get("step");
      } else {
        throw new UnsupportedOperationException(IcoLaunchingStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key with a null value is an error, unlike an absent key, which falls back to the
      // default below.
      if (step == null) {
        throw new IllegalArgumentException("Argument \"step\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("step", step);
    } else {
      __result.arguments.put("step", IcoLaunchingStep.firstIcoConnection);
    }
    if (bundle.containsKey("poolId")) {
      int poolId;
      // getInt needs no fallback here because containsKey has already confirmed the key.
      poolId = bundle.getInt("poolId");
      __result.arguments.put("poolId", poolId);
    } else {
      throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPoolId() {
    return (int) arguments.get("poolId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public IcoLaunchingStep getStep() {
    return (IcoLaunchingStep) arguments.get("step");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null && IcoLaunchingFragmentArgs.class == object.getClass()) {
      IcoLaunchingFragmentArgs that = (IcoLaunchingFragmentArgs) object;
      if (arguments.containsKey("step") != that.arguments.containsKey("step")) {
        return false;
      }
      // Null-safe step comparison: two null steps match, and a null on only one side does not.
      if (getStep() != null ? !getStep().equals(that.getStep()) : that.getStep() != null) {
        return false;
      }
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null step hashes as 0; with step hash h and poolId p the result is 31 * (31 + h) + p = 961
    // + 31h + p.
    result = 31 * result + (getStep() != null ? getStep().hashCode() : 0);
    result = 31 * result + getPoolId();
    return result;
  }

  @Override
  public String toString() {
    return "IcoLaunchingFragmentArgs{"
        + "step=" + getStep()
        + ", poolId=" + getPoolId()
        + "}";
  }
}
