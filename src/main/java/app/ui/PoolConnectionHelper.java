/*
 * Keeps one PoolConnection in the enum's single instance and wraps it for fragments, plus a
 * listener that turns Bluetooth LE client states into permission requests, dialogs and snackbars.
 * getConnection creates the connection on first use, while the static observeConnection and
 * getFirmwareVersion read the field directly, so getConnection, observeState or waitForConnection
 * must run before them. subscribeWithFragment ties a per-connection Single to a fragment's
 * disposables, and disconnect ends the subscribers and drops the instance so the next
 * getConnection scans again. listenForErrors feeds handleError, which may open showErrorDialog,
 * whose buttons and reminder snackbar call launchSettings.
 */
package app.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.iwc.icare.R;

import com.polidea.rxandroidble2.RxBleConnection;

import app.region.PermissionHelper;
import app.rx.RxTransformers;
import app.data.AppServices;
import app.firmware.ota.IcoCommands;
import app.util.FragmentUtils;

import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder;
import fr.garbelix.ico.icomanager.fragments.RxFragment;
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper;
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.tools.Version;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Helper class to manage pool connections. It holds a single shared connection to a pool
 * and shows dialogs when Bluetooth or location are not available.
 */
public enum PoolConnectionHelper {
    instance;

    public static final String TAG = PoolConnectionHelper.class.getSimpleName();
    /**
     * Null until getConnection runs, and null again after disconnect.
     */
    public PoolConnection connection;

    public static void disconnect() {
        // dispose ends the subscribers recorded by observeConnection before the reference is
        // dropped.
        if (instance.connection != null) {
            instance.connection.dispose();
            instance.connection = null;
        }
    }

    public static Observable<RxBleConnection> observeConnection() {
        // Reads the field with no null check, so this throws NullPointerException before any
        // getConnection call or after disconnect.
        return instance.connection.observeConnection();
    }

    public static Observable<RxBleConnection.RxBleConnectionState> observeState(Pool pool) {
        return instance.getConnection(pool).getConnectionState();
    }

    public static void onConnected(RxBleConnection state) {
    }

    public static <V> Disposable subscribe(
            RxFragment fragment,
            Function<RxBleConnection, Single<V>> onConnect,
            Consumer<V> onSuccess,
            boolean showLoading) {
        // Passes null as onError, so errors are only logged, and turns loading-error handling on.
        return subscribeWithFragment(fragment, onConnect, onSuccess, null, showLoading, true);
    }

    /**
     * Each emitted connection runs onConnect; flatMapSingle lets Singles for successive
     * connections overlap, and an error reaching the subscriber ends the whole subscription.
     */
    public static <V> Disposable subscribeWithFragment(
            RxFragment fragment,
            Function<RxBleConnection, Single<V>> onConnect,
            Consumer<V> onSuccess,
            Consumer<Throwable> onError,
            boolean showLoading,
            boolean handleLoadingError) {
        // acquire connection
        final Disposable subscription = observeConnection()
                .compose(RxTransformers.observeOnMainObservable())
                .flatMapSingle(connection -> onConnect.apply(connection)
                        .compose(RxTransformers.withFragmentLoadingErrors(fragment, handleLoadingError, showLoading)))
                .compose(RxTransformers.observeOnMainObservable())
                .subscribe(v -> {
                            if (onSuccess != null) {
                                onSuccess.accept(v);
                            }
                        },
                        e -> {
                            // The caller's handler runs first, then the error is logged whether or
                            // not a handler was given.
                            if (onError != null) {
                                onError.accept(e);
                            }
                            AppServices.logError(e);
                        }
                );

        // Registered with the fragment through addDisposable and also returned so the caller can
        // dispose it directly.
        fragment.addDisposable(subscription);

        return subscription;
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> Disposable listenForErrors(TT parent) {
        // Weak references keep the long-lived BLE state subscription from holding the fragment or
        // its context; the handlers check them before use.
        final WeakReference<TT> weakParent = new WeakReference<>(parent);
        final WeakReference<Context> weakContext = new WeakReference<>(parent.getContext());
        return BleClientHolder.INSTANCE.getBleStateObservable()
                .compose(RxTransformers.observeOnMainObservable())
                .subscribe(state -> handleError(state, weakParent, weakContext), AppServices::logError);
    }

    public final synchronized PoolConnection getConnection(Pool pool) {
        // The first pool wins: later calls with another pool return the existing connection until
        // disconnect clears it.
        if (connection == null) {
            connection = new PoolConnection(pool);
        }

        return connection;
    }

    // Retries every two seconds when the connection stream ends.
    public static Observable<RxBleConnection> waitForConnection(final Pool pool) {
        // onErrorResumeNext reacts only to errors; each retry waits two seconds and calls
        // waitForConnection again, which reuses the existing connection unless disconnect cleared
        // it, in which case the given pool builds a new one.
        return instance.getConnection(pool)
                .observeConnection()
                .onErrorResumeNext(Observable.defer(() ->
                        Observable.timer(2L, TimeUnit.SECONDS)
                                .flatMap(tick -> waitForConnection(pool))
                ));

    }

    public static Single<Version> getFirmwareVersion(RxBleConnection state) {
        // A replayed scan version is used unless Version::isNotNotApplicable rejects it; then the
        // version is read over the connection with IcoCommands.readFwVersion.
        return instance.connection.getVersion()
                .filter(Version::isNotNotApplicable)
                .switchIfEmpty(IcoCommands.readFwVersion(state));
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> void handleError(
            com.polidea.rxandroidble2.RxBleClient.State bleState,
            WeakReference<TT> weakParent,
            WeakReference<Context> weakContext) {
        Fragment parent = weakParent.get();
        // Returns early when the fragment has been collected or detached; states other than the
        // three cases below are ignored.
        if (parent == null || parent.isDetached()) {
            return;
        }

        switch (bleState) {
            case LOCATION_PERMISSION_NOT_GRANTED:
                PermissionHelper.requestLocationPermission(parent, R.string.permissions_bleRequestMessage);
                break;
            case BLUETOOTH_NOT_ENABLED:
                // Both texts insert the icoName string into their format.
                showErrorDialog(R.string.bluetooth_unavailableTitle,
                        parent.getString(R.string.bluetooth_unavailableDescription, parent.getString(R.string.icoName)),
                        parent.getString(R.string.bluetooth_unavailableReminder, parent.getString(R.string.icoName)),
                        weakParent,
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                break;
            case LOCATION_SERVICES_NOT_ENABLED:
                showErrorDialog(R.string.location_unavailableTitle,
                        parent.getString(R.string.location_unavailableDescription, parent.getString(R.string.icoName)),
                        parent.getString(R.string.location_unavailableReminder),
                        weakParent,
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
        }
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> void showErrorDialog(
            int titleRes,
            String dialogText,
            final String snackbarText,
            final WeakReference<TT> parent,
            final String intentAction) {
        Fragment fragment = parent.get();
        if (fragment == null || fragment.isDetached()) {
            return;
        }

        // Cancel only closes the dialog, while OK opens the screen for intentAction. Whenever the
        // dialog is dismissed, the listener below may add a reminder snackbar whose OK opens that
        // same screen.
        new BottomBuilder()
                .setTitleRes(titleRes)
                .addMessageTextItem(dialogText)
                .setNegativeButton(R.string.commonInteractions_cancel, v -> {
                })
                .setPositiveButton(R.string.commonInteractions_ok,
                        v -> launchSettings(parent, intentAction))
                .setDismissListener(dialog -> {
                    // The fragment is read again because it may have been collected or hidden
                    // while the dialog was open; the cast below holds because parent only refers
                    // to TT, which implements SnackbarHost.
                    Fragment innerFragment = parent.get();
                    if (innerFragment == null
                            || !FragmentUtils.isFragmentVisible(innerFragment)) {
                        return;
                    }

                    // after the dialog closes, keep a reminder in an indefinite snackbar
                    ((SnackbarHelper.SnackbarHost) innerFragment).showMessageWithCallback(
                            innerFragment,
                            snackbarText,
                            BaseTransientBottomBar.LENGTH_INDEFINITE,
                            snackbar -> snackbar.setAction(R.string.commonInteractions_ok,
                                    view -> launchSettings(parent, intentAction)));

                })
                .showFragment(fragment.getParentFragmentManager());
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> boolean launchSettings(
            WeakReference<TT> parent,
            String action) {
        Fragment fragment = parent.get();
        if (fragment != null && !fragment.isDetached()) {
            Context context = fragment.getContext();
            // A fragment not attached to a host has no context; false then tells the caller
            // nothing was launched.
            if (context == null) {
                return false;
            }
            // The Intent carries only the action, such as BluetoothAdapter.ACTION_REQUEST_ENABLE
            // or Settings.ACTION_LOCATION_SOURCE_SETTINGS from handleError.
            context.startActivity(new Intent(action));
            return true;
        } else {
            return false;
        }
    }

}
