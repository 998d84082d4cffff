/*
 * Builds the navigation requests that leave the general-information settings screen for five
 * destination screens, each carrying the same integer pool id. Each static factory wraps its
 * argument in a small NavDirections object. That object returns a fixed action id resource and
 * copies the stored pool id into a new Bundle under the key "poolId". All five nested classes
 * follow one pattern: the constructor fills a per-instance map, the accessors read it back, and
 * equals, hashCode and toString are computed from the pool id and the action id. As a result, two
 * requests with the same pool id to the same destination compare equal.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

/**
 * Holds no state of its own; each factory call returns a new action object that holds only the
 * pool id it was given.
 */
public class SettingsGeneralInformationDirections {
  @NonNull
  public static ToSettingsNameLocationAction toSettingsNameLocationAction(int poolId) {
    return new ToSettingsNameLocationAction(poolId);
  }

  @NonNull
  public static ToSettingsTypeAction toSettingsTypeAction(int poolId) {
    return new ToSettingsTypeAction(poolId);
  }

  @NonNull
  public static ToSettingsProfessionalAction toSettingsProfessionalAction(int poolId) {
    return new ToSettingsProfessionalAction(poolId);
  }

  @NonNull
  public static ToSettingsMaintenanceDayAction toSettingsMaintenanceDayAction(int poolId) {
    return new ToSettingsMaintenanceDayAction(poolId);
  }

  @NonNull
  public static ToSettingsVolumeAction toSettingsVolumeAction(int poolId) {
    return new ToSettingsVolumeAction(poolId);
  }

  /**
   * Request for the name-and-location screen; the pool id is its only argument, and the
   * constructor always stores it.
   */
  public static class ToSettingsNameLocationAction implements NavDirections {
    /**
     * A raw map keyed by argument name; the int pool id is stored boxed as an Integer and unboxed
     * again by the getters.
     */
    public final HashMap arguments = new HashMap();

    public ToSettingsNameLocationAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so repeated calls return separate bundles with the
      // same content.
      Bundle __result = new Bundle();
      // The key is always present after construction; the check only matters if entries of the
      // public map are removed later.
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This constant is the same for every instance of the class, so it never separates two
      // objects of this class, but it still feeds hashCode.
      return R.id.action_settingsGeneralInformationFragment_to_settingsNameLocationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Unboxes the stored Integer with no default; if the "poolId" entry were removed from the
      // public map, this cast would throw NullPointerException.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToSettingsNameLocationAction.class != object.getClass()) {
          return false;
      }
      ToSettingsNameLocationAction that = (ToSettingsNameLocationAction) object;
      // Both objects must agree on whether the pool id is present before their values are
      // compared.
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      // The class check above already ensures both objects share the same constant action id, so
      // this test passes whenever it is reached.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the usual 31-multiplier mix. For pool id 5 the running value becomes 31 * 1 + 5 = 36,
      // and the next line gives 31 * 36 + actionId = 1116 + actionId. Int overflow wraps silently.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text only, built from the same two values that equality uses; for pool id 5 it ends
      // in "{poolId=5}".
      return "ActionSettingsGeneralInformationFragmentToSettingsNameLocationFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Same structure as the name-and-location request, differing only in the action id, which
   * targets the type settings screen.
   */
  public static class ToSettingsTypeAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsTypeAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        // Written with putInt, so the receiving side must read the value as an int under the same
        // "poolId" key.
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsGeneralInformationFragment_to_settingsTypeFragment;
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
      if (object == null || ToSettingsTypeAction.class != object.getClass()) {
          return false;
      }
      ToSettingsTypeAction that = (ToSettingsTypeAction) object;
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      // Pool ids are compared as primitive ints after unboxing, not as Integer references, so
      // equal values always match.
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
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsGeneralInformationFragmentToSettingsTypeFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Same pattern, targeting the professional settings screen; the pool id is again the only
   * argument.
   */
  public static class ToSettingsProfessionalAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsProfessionalAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The only member that sets this request apart from its four siblings apart from the class
      // name used by equals.
      return R.id.action_settingsGeneralInformationFragment_to_settingsProfessionalFragment;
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
      if (object == null || ToSettingsProfessionalAction.class != object.getClass()) {
          return false;
      }
      ToSettingsProfessionalAction that = (ToSettingsProfessionalAction) object;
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
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsGeneralInformationFragmentToSettingsProfessionalFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Same pattern for the maintenance-day screen; nothing is optional, so getArguments never adds
   * default entries.
   */
  public static class ToSettingsMaintenanceDayAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsMaintenanceDayAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsGeneralInformationFragment_to_settingsMaintenanceDayFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Has the same precondition as the other pool-id getters: the "poolId" entry must still be
      // in the map.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToSettingsMaintenanceDayAction.class != object.getClass()) {
          return false;
      }
      ToSettingsMaintenanceDayAction that = (ToSettingsMaintenanceDayAction) object;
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
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsGeneralInformationFragmentToSettingsMaintenanceDayFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Same pattern for the volume screen, the last of the five destinations built by this class.
   */
  public static class ToSettingsVolumeAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsVolumeAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsGeneralInformationFragment_to_settingsVolumeFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Called by equals, hashCode and toString, so any of them throws if the entry has been
      // removed from the map.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToSettingsVolumeAction.class != object.getClass()) {
          return false;
      }
      ToSettingsVolumeAction that = (ToSettingsVolumeAction) object;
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
      result = 31 * result + getActionId();
      // With only two inputs, requests for different pools to this screen collide only when their
      // pool ids are equal.
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsGeneralInformationFragmentToSettingsVolumeFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
