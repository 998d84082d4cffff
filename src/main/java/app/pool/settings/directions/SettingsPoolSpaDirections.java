/*
 * Builds the three navigation requests that leave the pool/spa settings screen: general
 * information, admin and winterizing settings. Each request holds only the pool id in a
 * per-instance map, writes it into the Bundle as an int named "poolId", and returns a fixed action
 * id. Equality and hashing use the pool id and action id. Requests to the same screen for the same
 * pool therefore match each other as keys in hash-based collections.
 */
package app.pool.settings.directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

import java.util.HashMap;

/**
 * No fields at class level; each factory creates a new, independent action object.
 */
public class SettingsPoolSpaDirections {
  @NonNull
  public static ToSettingsGeneralInformationAction toSettingsGeneralInformationAction(int poolId) {
    return new ToSettingsGeneralInformationAction(poolId);
  }

  @NonNull
  public static ToSettingsAdminAction toSettingsAdminAction(int poolId) {
    return new ToSettingsAdminAction(poolId);
  }

  @NonNull
  public static ToSettingsWinterizingAction toSettingsWinterizingAction(int poolId) {
    return new ToSettingsWinterizingAction(poolId);
  }

  public static class ToSettingsGeneralInformationAction implements NavDirections {
    /**
     * Public and mutable; the getters assume the "poolId" entry put by the constructor is still
     * present.
     */
    public final HashMap arguments = new HashMap();

    public ToSettingsGeneralInformationAction(int poolId) {
      this.arguments.put("poolId", poolId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true after construction, so the pool id is always copied into the Bundle.
      if (arguments.containsKey("poolId")) {
        int poolId = (int) arguments.get("poolId");
        __result.putInt("poolId", poolId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsPoolSpaFragment_to_settingsGeneralInformationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getPoolId() {
      // Unboxes without a default, unlike the optional arguments in the chemicals requests,
      // because the pool id is required.
      return (int) arguments.get("poolId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || ToSettingsGeneralInformationAction.class != object.getClass()) {
          return false;
      }
      ToSettingsGeneralInformationAction that = (ToSettingsGeneralInformationAction) object;
      // Presence must match on both sides before the unboxed pool ids are compared.
      if (arguments.containsKey("poolId") != that.arguments.containsKey("poolId")) {
        return false;
      }
      if (getPoolId() != that.getPoolId()) {
        return false;
      }
      // Cannot fail here, because both objects are of this class and return the same constant.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For pool id 7: 31 * 1 + 7 = 38, then 31 * 38 + actionId = 1178 + actionId, wrapping on
      // overflow.
      result = 31 * result + getPoolId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsPoolSpaFragmentToSettingsGeneralInformationFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Request for the admin settings screen; apart from the action id it behaves exactly like the
   * general-information request.
   */
  public static class ToSettingsAdminAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsAdminAction(int poolId) {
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
      // A fixed resource id; it is the only value besides the pool id that appears in hashCode and
      // toString.
      return R.id.action_settingsPoolSpaFragment_to_settingsAdminFragment;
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
      if (object == null || ToSettingsAdminAction.class != object.getClass()) {
          return false;
      }
      ToSettingsAdminAction that = (ToSettingsAdminAction) object;
      // Two admin requests are equal exactly when both hold a pool id and the ids match.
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
      return "ActionSettingsPoolSpaFragmentToSettingsAdminFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }

  /**
   * Request for the winterizing settings screen, built on the same single-argument pattern as the
   * two requests above.
   */
  public static class ToSettingsWinterizingAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSettingsWinterizingAction(int poolId) {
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
      // Distinguishes this request from its siblings; equals never compares it across classes
      // because the class check comes first.
      return R.id.action_settingsPoolSpaFragment_to_settingsWinterizingFragment;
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
      if (object == null || ToSettingsWinterizingAction.class != object.getClass()) {
          return false;
      }
      ToSettingsWinterizingAction that = (ToSettingsWinterizingAction) object;
      // Same presence-then-value order as the sibling classes, keeping equality consistent across
      // the three requests.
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
      // Mixes in the constant action id after the pool id, in the same order as the other
      // requests.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text that names the source and destination screens and shows the pool id, as in
      // "{poolId=7}".
      return "ActionSettingsPoolSpaFragmentToSettingsWinterizingFragment(actionId=" + getActionId() + "){"
          + "poolId=" + getPoolId()
          + "}";
    }
  }
}
