// Stand-in for the Places SDK's autocomplete field (see api/model/Place.java): a search box whose
// text is looked up with the platform's Geocoder when the user validates it.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private PlaceSelectionListener listener;

    /**
     * Ignores the fields given, unlike the Places SDK, where they choose which data the selected
     * Place carries.
     */
    public void setPlaceFields(List<Place.Field> fields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((v, actionId, event) -> {
            lookUp(v.getText().toString());
            return true;
        });
        return search;
    }

    private void lookUp(String query) {
        if (listener == null) {
            return;
        }
        try {
            List<Address> found = new Geocoder(requireContext()).getFromLocationName(query, 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                // The place id is the coordinates as "lat,lng" text, unlike the Places SDK, which
                // gives a Google place ID.
                listener.onPlaceSelected(new Place(address.getLatitude() + "," + address.getLongitude(),
                        address.getFeatureName() != null ? address.getFeatureName() : query));
            } else {
                listener.onError(new Status(CommonStatusCodes.ERROR, "No place matches " + query));
            }
        } catch (IOException e) {
            listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
        }
    }
}
