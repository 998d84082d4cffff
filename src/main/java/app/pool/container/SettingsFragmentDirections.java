/*
 * Supplies the two argument-less navigation actions from the settings screen, to the units
 * settings screen and to the licences screen, each wrapping its resource id in an
 * ActionOnlyNavDirections.
 */
package app.pool.container;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class SettingsFragmentDirections {
    @NonNull
    public static NavDirections actionToSettingsUnits() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsUnitsFragment);
    }

    @NonNull
    public static NavDirections actionToLicencesFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_licencesFragment);
    }
}
