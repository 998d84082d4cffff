/*
 * Reads and writes the pool id argument for the remote-control destination. fromBundle parses the
 * id that arrives with navigation and fails fast when it is absent, while Builder and toBundle go
 * the other way. The id is kept boxed in a public map that getPoolId, equals, hashCode and
 * toString read.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RemoteControlArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  public RemoteControlArgs() {
  }

  public RemoteControlArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later edits to the passed map do not reach this object. A map
    // lacking "poolId" leaves getPoolId throwing on unboxing.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RemoteControlArgs fromBundle(@NonNull Bundle bundle) {
    RemoteControlArgs __args = new RemoteControlArgs();
    bundle.setClassLoader(RemoteControlArgs.class.getClassLoader());
    // The id has no default, so a missing key throws IllegalArgumentException. A present key is
    // read with getInt and boxed into the map.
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
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Skips the key when absent, so an instance made with the empty constructor yields an empty
    // Bundle.
    if (arguments.containsKey("poolId")) {
      int poolId = (int) arguments.get("poolId");
      __result.putInt("poolId", poolId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || RemoteControlArgs.class != object.getClass()) {
        return false;
    }
    RemoteControlArgs that = (RemoteControlArgs) object;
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
    // Example: poolId 7 hashes to 31 * 1 + 7 = 38. Unlike the action classes, no action id is
    // mixed in.
    result = 31 * result + getPoolId();
    return result;
  }

  @Override
  public String toString() {
    return "RemoteControlFragmentArgs{"
        + "poolId=" + getPoolId()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(int poolId) {
      arguments.put("poolId", poolId);
    }

    @NonNull
    public RemoteControlArgs build() {
      // Passes the builder's map to the copying constructor. Building twice gives independent
      // objects, and later builder edits do not reach built ones.
      RemoteControlArgs result = new RemoteControlArgs(arguments);
      return result;
    }
  }
}
