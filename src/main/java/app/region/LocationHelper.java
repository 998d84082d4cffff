/*
 * Resolves the device's position to a postal Address for an AddressCallback, and maps signal
 * strength to a rough percentage. findLastLocation first goes through PermissionHelper. If the
 * permission is already held, it tries the network provider's last known location, then GPS's, and
 * otherwise waits for one live network fix. The answer to a permission request comes back through
 * onLocationPermissionResult, which reruns findLastLocation when the permission is granted.
 * Geocoding asks for a single result and calls back only when one is found, so the callback may
 * never run.
 */
package app.region;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;
import com.iwc.icare.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {

    public static void reverseGeocode(Location location, Context context, AddressCallback callback) {
        geocodeLocation(location, context, callback);
    }

    public static boolean isFragmentActive(Fragment fragment) {
        // A visible fragment is added, not hidden, and has its view attached to a window, so true
        // here also means getView is non-null.
        return !fragment.isDetached() && fragment.isVisible();
    }

    public static void geocodeLocation(Location location, Context context, AddressCallback callback) {
         // The Geocoder uses the device's default locale, so address fields come back in that
         // language.
         Geocoder geocoder = new Geocoder(context, Locale.getDefault());
         try {
             List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
             if (addresses != null && addresses.size() > 0) {
                 callback.onAddressResolved(addresses.get(0));
             }
         } catch (IOException e) {
         }
    }

    @SuppressLint({"MissingPermission"})
    public static void findLastLocation(Fragment fragment, AddressCallback callback) {
        // Returns false when the permission is missing; in that case a rationale or request has
        // started, and the location is fetched later from onLocationPermissionResult.
        if (PermissionHelper.requestLocationPermission(fragment, R.string.permissions_locationRequestMessage)) {
            final Context context = fragment.getContext();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                String provider = LocationManager.NETWORK_PROVIDER;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    geocodeLocation(location, context, callback);
                } else {
                    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        geocodeLocation(gpsLocation, context, callback);
                    } else {
                        // Neither provider has a cached fix, so one live update is requested, and
                        // SingleLocationListener unregisters itself on the first fix.
                        final SingleLocationListener listener = new SingleLocationListener(locationManager) {
                            @Override
                            public void onLocationReceived(Location location) {
                                reverseGeocode(location, context, callback);
                            }
                        };
                        // A minimum time and distance of zero means the first fix the network
                        // provider produces is delivered.
                        locationManager.requestLocationUpdates(provider, 0L, 0.0f, listener);
                        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                // If no fix arrives before the fragment is destroyed, this removes
                                // the listener and then the observer itself, so neither outlives
                                // the fragment.
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    locationManager.removeUpdates(listener);
                                    source.getLifecycle().removeObserver(this);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public static boolean onLocationPermissionResult(Fragment fragment, int requestCode, int[] results, AddressCallback callback) {
        // Code 1 is the request code that PermissionHelper.requestLocationPermission uses; true
        // tells the caller the result was handled here.
        if (requestCode == 1) {
            // An empty results array, as when the request is interrupted, counts as denied.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                findLastLocation(fragment, callback);
            } else if (isFragmentActive(fragment)) {
                Snackbar.make(fragment.getView(), "permission denied", Snackbar.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    public static int rssiToPercent(int rssi) {
        // Positive inputs are treated as their negatives and then banded: -70 (or 70) gives 80,
        // -88 gives 40, and -200 or below gives 0.
        if (rssi > 0) {
            rssi = -rssi;
        }
        if (rssi >= -65) return 100;
        if (rssi >= -75) return 80;
        if (rssi >= -85) return 60;
        if (rssi >= -90) return 40;
        if (rssi > -200) return 20;
        return 0;
    }

    public interface AddressCallback {
        void onAddressResolved(Address address);
    }

    // Stops listening after the first location update.
    public abstract static class SingleLocationListener implements LocationListener {
        public LocationManager manager;

        public SingleLocationListener(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Removing the listener first stops further updates before the subclass handles this
            // one.
            manager.removeUpdates(this);
            onLocationReceived(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}

        public abstract void onLocationReceived(Location location);
    }
}
