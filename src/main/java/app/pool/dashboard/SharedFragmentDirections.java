/*
 * Provides the single argument-less navigation action from the shared screen to the coverflow
 * screen, as an ActionOnlyNavDirections for its resource id.
 */
package app.pool.dashboard;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class SharedFragmentDirections {
    @NonNull
    public static NavDirections actionToCoverflowFragment() {
        return new ActionOnlyNavDirections(R.id.action_addSharedFragment_to_coverflowFragment);
    }
}
