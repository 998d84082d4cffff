/*
 * Finds a Context or a FragmentActivity from fragment and context objects; each lookup returns
 * null when nothing fits.
 */
package app.region;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {
    public static Context getLastFragmentContext(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        int fragmentCount = fragments.size();
        if (fragmentCount > 0) {
            // Takes the last entry in the manager's fragment list; its context can still be null
            // if that fragment is not attached.
            return fragments.get(fragmentCount - 1).getContext();
        }
        return null;
    }

    public static FragmentActivity findFragmentActivity(Context context) {
        Context current = context;
        // Unwraps ContextWrapper layers until a FragmentActivity appears; a null context, or a
        // chain that ends in a plain Context, yields null.
        while(current instanceof ContextWrapper) {
            if (current instanceof FragmentActivity) {
                return (FragmentActivity)current;
            }
            current = ((ContextWrapper)current).getBaseContext();
        }

        return null;
    }
}
