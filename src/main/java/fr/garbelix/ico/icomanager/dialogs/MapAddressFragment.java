/*
 * Fragment that shows a map with an autocomplete search box for places. onViewCreated finds the
 * MapView, requests the map asynchronously and attaches a PlacesAutocompleteAdapter to the search
 * field. The MapView needs the host's lifecycle events, so every lifecycle override forwards its
 * event to it. All forwarding checks for null, because the view is assigned only in onViewCreated.
 * onMapReady keeps the GoogleMap and adjusts scrolling on the map's inner views.
 */
package fr.garbelix.ico.icomanager.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.ui2.PlacesAutocompleteAdapter;

import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment;

public class MapAddressFragment extends TitlePoolFragment implements OnMapReadyCallback {

    public final static String TAG = MapAddressFragment.class.getSimpleName();
    public MapView mapView;
    public GoogleMap googleMap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.iwc.icare.R.layout.dialog_map_address, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Cosmetics
        ViewGroup vg = (ViewGroup) mapView.getChildAt(0);
        vg.setScrollContainer(true);
        vg.getChildAt(0).setScrollContainer(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(com.iwc.icare.R.id.map);
        // The map result arrives later through onMapReady on this fragment.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        final AutoCompleteTextView searchView = view.findViewById(com.iwc.icare.R.id.search);
        PlacesAutocompleteAdapter adapter = new PlacesAutocompleteAdapter(searchView);
        searchView.setAdapter(adapter);
    }

    @Override
    public Object getTitle() {
        return null;
    }
}
