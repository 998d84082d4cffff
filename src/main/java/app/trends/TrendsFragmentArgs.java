/*
 * Holds the trends screen's navigation arguments in a map of boxed Integers: a required pool id
 * and a trend position that defaults to 0. fromBundle fills the map and throws
 * IllegalArgumentException when poolId is absent. The getters unbox from the map, and equals,
 * hashCode and toString are built on them.
 */
package app.trends;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TrendsFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static TrendsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TrendsFragmentArgs __result = new TrendsFragmentArgs();
    // The bundle's class loader is set to this class's loader before reading.
    bundle.setClassLoader(TrendsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("poolId")) {
      int poolId;
      poolId = bundle.getInt("poolId");
      __result.arguments.put("poolId", poolId);
    } else {
      // poolId has no default, so a bundle without it is rejected.
      throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("trendPosition")) {
      int trendPosition;
      trendPosition = bundle.getInt("trendPosition");
      __result.arguments.put("trendPosition", trendPosition);
    } else {
      // A missing trendPosition becomes 0, so getTrendPosition always finds a value on instances
      // from fromBundle.
      __result.arguments.put("trendPosition", 0);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPoolId() {
    // Unboxes the stored Integer. On an instance whose map was never filled, the null unboxing
    // throws NullPointerException.
    return (int) arguments.get("poolId");
  }

  @SuppressWarnings("unchecked")
  public int getTrendPosition() {
    return (int) arguments.get("trendPosition");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    TrendsFragmentArgs that = (TrendsFragmentArgs) object;
    // Compares key presence first, then the unboxed value, for both arguments.
    if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
      return false;
    }
    if (getPoolId() != that.getPoolId()) {
      return false;
    }
    if (arguments.containsKey("trendPosition") != that.arguments.containsKey("trendPosition")) {
      return false;
    }
    if (getTrendPosition() != that.getTrendPosition()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getPoolId();
    // Combines both ints with multiplier 31. For example, poolId 5 and trendPosition 2 give (31 +
    // 5) * 31 + 2 = 1118.
    result = 31 * result + getTrendPosition();
    return result;
  }

  @Override
  public String toString() {
    return "TrendsFragmentArgs{"
        + "poolId=" + getPoolId()
        + ", trendPosition=" + getTrendPosition()
        + "}";
  }
}
