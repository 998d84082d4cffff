/*
 * Supplies an argument-free navigation action from the pool/spa creation screen;
 * ActionOnlyNavDirections carries just the action id and an empty Bundle.
 */
package app.pool.settings.directions;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class PoolSpaCreateDirections {
    @NonNull
    public static NavDirections actionToCoverflow() {
        return new ActionOnlyNavDirections(R.id.action_poolSpaCreateFragment_to_coverflowFragment);
    }
}
