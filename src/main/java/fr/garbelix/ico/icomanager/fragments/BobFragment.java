/*
 * Shows a layout holding a Places autocomplete widget and logs the place the user picks.
 * onCreateView inflates the layout. onViewCreated then finds the nested autocomplete fragment
 * through the child fragment manager, limits the returned place data to its ID and name, and
 * attaches a listener that writes either the selection or the error to the log under the class
 * tag.
 */
package fr.garbelix.ico.icomanager.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.iwc.icare.R;

import java.util.Arrays;

public class BobFragment extends Fragment {

    public static final String TAG = BobFragment.class.getSimpleName();
    /**
     * Static accessor so the anonymous listener below logs under the same tag as the fragment.
     */
    public static String logTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bob, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // retrieve places fragment
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getChildFragmentManager().findFragmentById(R.id.autocomplete_frag);

        // The autocomplete fragment is declared inside the inflated layout; if the lookup returns
        // null, the field and listener setup is skipped.
        if (autocompleteFragment != null) {
            // Only the ID and name are requested, which are exactly the two values the selection
            // listener logs.
            autocompleteFragment.setPlaceFields(Arrays.asList(
                    Place.Field.ID,
                    Place.Field.NAME
            ));
            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onError(Status status) {
                    Log.i(logTag(), "An error occurred: " + status);
                }

                @Override
                public void onPlaceSelected(Place pPlace) {
                    Log.i(logTag(), "Place: " +pPlace.getName()+", "+pPlace.getId());
                }
            });
        }
    }
}
