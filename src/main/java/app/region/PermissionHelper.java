/*
 * Drives runtime permission requests for a fragment, for the camera (request code 2) and fine
 * location (request code 1). A request first checks the grant. If it is missing, the flow either
 * shows a bottom-sheet rationale with OK/Cancel, shows a snackbar that opens app settings when the
 * permission is recorded as blocked, or asks the system directly. The system's answer must be
 * passed to one of the handle methods, which records in PreferenceStore whether the permission is
 * blocked; that stored flag then decides the path of the next request. Snackbars appear only while
 * the fragment is visible.
 */
package app.region;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.iwc.icare.R;

import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.IcoApplication;
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder;
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper;

public class PermissionHelper {

    public static boolean requestCameraPermission(Fragment fragment, String message) {
        return checkAndRequestPermission(fragment, message, 2, Manifest.permission.CAMERA);
    }

    public static boolean requestLocationPermission(Fragment fragment, int messageResId) {
        return requestPermissionWithMessage(fragment, messageResId, 1, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean requestPermissionWithMessage(Fragment fragment, int messageResId, int requestCode, String permission) {
        String message = fragment.getString(messageResId);
        return checkAndRequestPermission(fragment, message, requestCode, permission);
    }

    public static boolean checkAndRequestPermission(Fragment fragment, String message, int requestCode, String permission) {
        // The check runs against the host activity, so the fragment must be attached when this is
        // called.
        boolean hasPermission = ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            showPermissionRationale(fragment, message, requestCode, permission);
            // False does not mean denied: the request flow has started, and the outcome arrives
            // later in onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    public static boolean isPermissionGranted(int[] results) {
        // Only the first entry is read, which matches the single-permission requests made here; an
        // empty array counts as not granted.
        return results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean handleCameraPermissionResult(Fragment fragment, String message, int requestCode, int[] results) {
        return handlePermissionResult(fragment, message, requestCode, 2, results, Manifest.permission.CAMERA, false);
    }

    public static boolean handleLocationPermissionResult(Fragment fragment, int messageResId, int requestCode, int[] results) {
        return handlePermissionResultWithMessage(fragment, messageResId, requestCode, 1, results, Manifest.permission.ACCESS_FINE_LOCATION, false);
    }

    public static boolean handlePermissionResultWithMessage(Fragment fragment, int messageResId, int requestCode, int expectedRequestCode, int[] results, String permission, boolean showRationale) {
        String message = fragment.getString(messageResId);
        return handlePermissionResult(fragment, message, requestCode, expectedRequestCode, results, permission, showRationale);
    }

    public static boolean handlePermissionResult(Fragment fragment, String message, int requestCode, int expectedRequestCode, int[] results, String permission, boolean showRationale) {
        // A different request code means the result belongs to another request, so returning false
        // lets the caller try other handlers.
        if (requestCode != expectedRequestCode) {
            return false;
        }

        if (isPermissionGranted(results)) {
            PreferenceStore.setPermissionBlocked(permission, false);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission)) {
            PreferenceStore.setPermissionBlocked(permission, true);
            showPermissionSnackbar(fragment, message, requestCode, permission, true);
        } else if (showRationale && LocationHelper.isFragmentActive(fragment)) {
            showPermissionRationale(fragment, message, expectedRequestCode, permission);
        }

        return true;
    }

    public static void openAppSettings() {
        Uri uri = Uri.fromParts("package", IcoApplication.getAppContext().getPackageName(), null);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        // Starting an activity from the application context instead of an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IcoApplication.getAppContext().startActivity(intent);
    }

    public static void showPermissionRationale(Fragment fragment, String message, int requestCode, String permission) {
        // Example path: a first request has no rationale and no blocked flag, so it falls through
        // to the direct request; after one plain denial the system asks for a rationale and the
        // bottom sheet appears.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission)) {
            new BottomBuilder()
                .setTitleRes(R.string.permissions_locationRequestTitle)
                .addMessageTextItem(message)
                .setPositiveButton(R.string.commonInteractions_ok, (clickListener) -> {
                    // OK sends the system request with the same request code, so the result
                    // reaches the matching handle method; Cancel and dismiss both fall back to a
                    // retry snackbar.
                    fragment.requestPermissions(new String[]{permission}, requestCode);
                    return true;
                })
                .setNegativeButton(R.string.commonInteractions_cancel, (clickListener) -> {
                    showPermissionSnackbar(fragment, message, requestCode, permission, false);
                })
                .setDismissListener((dialog) -> {
                    showPermissionSnackbar(fragment, message, requestCode, permission, false);
                })
                .showFragment(fragment.getParentFragmentManager());
        } else if (PreferenceStore.isPermissionBlocked(permission)) {
            showPermissionSnackbar(fragment, message, requestCode, permission, true);
        } else {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static void showPermissionSnackbar(Fragment fragment, String message, int requestCode, String permission, boolean isBlocked) {
        if (LocationHelper.isFragmentActive(fragment)) {
            View.OnClickListener listener = (view) -> {
                // Checked again at click time because the snackbar stays up indefinitely, and the
                // fragment may have been hidden or detached since it appeared.
                if (LocationHelper.isFragmentActive(fragment)) {
                    if (isBlocked) {
                        openAppSettings();
                    } else {
                        fragment.requestPermissions(new String[]{permission}, requestCode);
                    }
                }
            };

            // A fragment acting as SnackbarHost shows the message through its own method, with the
            // same behavior and OK action applied in the callback; otherwise the snackbar is
            // anchored on the fragment's view.
            if (fragment instanceof SnackbarHelper.SnackbarHost) {
                ((SnackbarHelper.SnackbarHost) fragment).showMessageWithCallback(fragment, message, Snackbar.LENGTH_INDEFINITE, (snackbar) ->
                    snackbar.setBehavior(new SnackbarHelper.NoSwipeBehavior())
                            .setAction(R.string.commonInteractions_ok, listener));
            } else {
                Snackbar.make(fragment.getView(), message, Snackbar.LENGTH_INDEFINITE)
                        .setBehavior(new SnackbarHelper.NoSwipeBehavior())
                        .setAction(R.string.commonInteractions_ok, listener).show();
            }
        }
    }
}
