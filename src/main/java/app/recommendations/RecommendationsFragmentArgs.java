/*
 * Holds the navigation arguments of the recommendations screen in a map of boxed values: a
 * required pool id and an optional recommendation id. fromBundle is the only code shown that fills
 * the map. The getters unbox from it, and equals, hashCode and toString are built on the getters.
 */
package app.recommendations;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RecommendationsFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. Values are an Integer for poolId and a Long for recommendationId,
   * matching the casts in the getters.
   */
  public final HashMap arguments = new HashMap();

  @NonNull
  @SuppressWarnings("unchecked")
  public static RecommendationsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RecommendationsFragmentArgs __result = new RecommendationsFragmentArgs();
    // The bundle's class loader is set to this class's loader before any values are read from it.
    bundle.setClassLoader(RecommendationsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("poolId")) {
      int poolId;
      poolId = bundle.getInt("poolId");
      __result.arguments.put("poolId", poolId);
    } else {
      // poolId has no default, so a bundle without it is rejected with IllegalArgumentException.
      throw new IllegalArgumentException("Required argument \"poolId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("recommendationId")) {
      long recommendationId;
      recommendationId = bundle.getLong("recommendationId");
      __result.arguments.put("recommendationId", recommendationId);
    } else {
      // The -1L literal keeps the value a Long. Storing an Integer here would make the (long) cast
      // in getRecommendationId throw ClassCastException.
      __result.arguments.put("recommendationId", -1L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPoolId() {
    // Unboxes the stored Integer. This requires an instance built by fromBundle. On an empty map
    // the unboxing of null throws NullPointerException.
    return (int) arguments.get("poolId");
  }

  @SuppressWarnings("unchecked")
  public long getRecommendationId() {
    return (long) arguments.get("recommendationId");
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
    RecommendationsFragmentArgs that = (RecommendationsFragmentArgs) object;
    // Compares key presence first, then the unboxed values, for each of the two arguments in turn.
    if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
      return false;
    }
    if (getPoolId() != that.getPoolId()) {
      return false;
    }
    if (arguments.containsKey("recommendationId") != that.arguments.containsKey("recommendationId")) {
      return false;
    }
    if (getRecommendationId() != that.getRecommendationId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getPoolId();
    // Folds the long into an int by XORing its high and low 32 bits. For example, -1L gives
    // 0xFFFFFFFF ^ 0xFFFFFFFF = 0.
    result = 31 * result + (int)(getRecommendationId() ^ (getRecommendationId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "RecommendationsFragmentArgs{"
        + "poolId=" + getPoolId()
        + ", recommendationId=" + getRecommendationId()
        + "}";
  }
}
