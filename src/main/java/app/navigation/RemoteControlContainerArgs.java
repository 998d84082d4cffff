/*
 * Parses the pool id argument for the remote-control container destination from a navigation
 * Bundle. Only fromBundle fills an instance, through the implicit no-argument constructor, and the
 * result is read through getPoolId. There is no toBundle or builder, so this class only reads the
 * argument.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RemoteControlContainerArgs implements NavArgs {
  /**
   * Empty until fromBundle puts the id. An instance made with new directly has no entry, and
   * getPoolId would throw on unboxing null.
   */
  public final HashMap arguments = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static RemoteControlContainerArgs fromBundle(@NonNull Bundle bundle) {
    RemoteControlContainerArgs __args = new RemoteControlContainerArgs();
    bundle.setClassLoader(RemoteControlContainerArgs.class.getClassLoader());
    // A missing "poolId" raises IllegalArgumentException because the argument has no default
    // value. Otherwise the int is boxed into the map.
    if (bundle.containsKey("poolId")) {
      int poolId;
      poolId = bundle.getInt("poolId");
      __args.arguments.put("poolId", poolId);
    } else {
      throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
    }
    return __args;
  }

  @SuppressWarnings("unchecked")
  public int getPoolId() {
    return (int) arguments.get("poolId");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || RemoteControlContainerArgs.class != object.getClass()) {
        return false;
    }
    RemoteControlContainerArgs that = (RemoteControlContainerArgs) object;
    if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
      return false;
    }
    if (getPoolId() != that.getPoolId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: poolId 2 hashes to 31 + 2 = 33.
    result = 31 * result + getPoolId();
    return result;
  }

  @Override
  public String toString() {
    return "RemoteControlContainerFragmentArgs{"
        + "poolId=" + getPoolId()
        + "}";
  }
}
