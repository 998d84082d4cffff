/*
 * Backs an AutoCompleteTextView with address suggestions: the filter geocodes the typed text and
 * replaces the adapter's list with one line per address found. The list starts empty and changes
 * only through publishResults.
 */
package app.ui2;

import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggests addresses for the text typed in a search box, as the platform's Geocoder finds them.
 */
public class PlacesAutocompleteAdapter extends ArrayAdapter<String> {

    /**
     * Upper bound on the addresses asked from the Geocoder per lookup.
     */
    private static final int MAX_RESULTS = 5;

    private final Geocoder geocoder;

    public PlacesAutocompleteAdapter(AutoCompleteTextView searchView) {
        super(searchView.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        geocoder = new Geocoder(searchView.getContext());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> lines = new ArrayList<>();
                // Null or empty text skips the lookup, so the suggestions are cleared.
                if (constraint != null && constraint.length() > 0) {
                    try {
                        // performFiltering runs on the Filter's worker thread, so this blocking
                        // Geocoder call stays off the UI thread.
                        List<Address> found = geocoder.getFromLocationName(constraint.toString(), MAX_RESULTS);
                        if (found != null) {
                            for (Address address : found) {
                                // Uses the first address line, falling back to the feature name
                                // when an address has none.
                                lines.add(address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getFeatureName());
                            }
                        }
                    } catch (IOException e) {
                        // No suggestion when the lookup fails.
                    }
                }
                FilterResults results = new FilterResults();
                results.values = lines;
                results.count = lines.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; clearing before adding keeps old suggestions from mixing
                // with new ones.
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
