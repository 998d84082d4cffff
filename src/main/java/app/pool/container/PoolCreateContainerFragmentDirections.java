/*
 * Offers the one navigation action out of the pool-creation container: an argument-less move to
 * the coverflow screen, identified by its resource id.
 */
package app.pool.container;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.iwc.icare.R;

public class PoolCreateContainerFragmentDirections {
    @NonNull
    public static NavDirections actionToCoverflowFragment() {
        return new ActionOnlyNavDirections(R.id.action_poolCreateContainerFragment_to_coverflowFragment);
    }
}
