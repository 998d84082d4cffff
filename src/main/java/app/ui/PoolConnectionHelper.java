package app.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.iwc.icare.R;

import e.j.a.g0;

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

import g.a.a0.c_2;
import g.a.c0.g_2;
import g.a.c0.h_2;
import g.a.m_2;
import g.a.t;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Helper class to manage pool connections. It holds a single shared connection to a pool
 * and shows dialogs when Bluetooth or location are not available.
 */
public enum PoolConnectionHelper {
    /**
     * Enum singleton, so there is a single shared connection slot for the whole process.
     */
    instance;

    public static final String TAG = PoolConnectionHelper.class.getSimpleName();
    public PoolConnection connection;

    /**
     * After disposing, the slot is cleared so the next getConnection(pool) builds a new connection
     * for the pool it receives.
     */
    public static void disconnect() {
        if (instance.connection != null) {
            instance.connection.dispose();
            instance.connection = null;
        }
    }

    public static m_2<g0> observeConnection() {
        // Precondition: getConnection() must have run since the last disconnect(), because
        // connection is read without a null check.
        return instance.connection.observeConnection();
    }

    public static m_2<g0.b_2> observeState(Pool pool) {
        return instance.getConnection(pool).getConnectionState();
    }

    public static void onConnected(g0 state) {
    }

    public static <V> c_2 subscribe(
            RxFragment fragment,
            h_2<g0, t<V>> onConnect,
            g_2<V> onSuccess,
            boolean showLoading) {
        // There is no error callback, and loading errors are handled by the fragment transformer.
        return subscribeWithFragment(fragment, onConnect, onSuccess, null, showLoading, true);
    }

    public static <V> c_2 subscribeWithFragment(
            RxFragment fragment,
            h_2<g0, t<V>> onConnect,
            g_2<V> onSuccess,
            g_2<Throwable> onError,
            boolean showLoading,
            boolean handleLoadingError) {
        // acquire connection
        final c_2 subscription = observeConnection()
                .k(RxTransformers.observeOnMainObservable())
                .N(connection -> onConnect.apply(connection)
                        .f(RxTransformers.withFragmentLoadingErrors(fragment, handleLoadingError, showLoading)))
                .k(RxTransformers.observeOnMainObservable())
                .A0(v -> {
                            // onSuccess and onError may be null. Errors are logged even when
                            // onError is given.
                            if (onSuccess != null) {
                                onSuccess.accept(v);
                            }
                        },
                        e -> {
                            if (onError != null) {
                                onError.accept(e);
                            }
                            AppServices.logError(e);
                        }
                );

        // The subscription is tied to the fragment through addDisposable and is also returned, so
        // the caller can dispose it earlier.
        fragment.addDisposable(subscription);

        return subscription;
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> c_2 listenForErrors(TT parent) {
        // Weak references keep the long-lived BLE state stream from holding the fragment or its
        // context.
        final WeakReference<TT> weakParent = new WeakReference<>(parent);
        final WeakReference<Context> weakContext = new WeakReference<>(parent.getContext());
        // This subscription is not tied to the fragment, so the caller must dispose it.
        return BleClientHolder.INSTANCE.getBleStateObservable()
                .k(RxTransformers.observeOnMainObservable())
                .A0(state -> handleError(state, weakParent, weakContext), AppServices::logError);
    }

    /**
     * The pool is used only when the slot is empty. Later calls return the existing connection,
     * even for another pool, until disconnect().
     */
    public final synchronized PoolConnection getConnection(Pool pool) {
        if (connection == null) {
            connection = new PoolConnection(pool);
        }

        return connection;
    }

    // Retries every two seconds when the connection stream ends.
    public static m_2<g0> waitForConnection(final Pool pool) {
        return instance.getConnection(pool)
                .observeConnection()
                .g0(m_2.p(() ->
                        m_2.O0(2L, TimeUnit.SECONDS)
                                .J(tick -> waitForConnection(pool))
                ));

    }

    /**
     * Precondition: connection must be non-null, for example after getConnection() or
     * observeState().
     */
    public static t<Version> getFirmwareVersion(g0 state) {
        return instance.connection.getVersion()
                .r(Version::isNotNotApplicable)
                .g(IcoCommands.readFwVersion(state));
    }

    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> void handleError(
            e.j.a.d0.a bleState,
            WeakReference<TT> weakParent,
            WeakReference<Context> weakContext) {
        Fragment parent = weakParent.get();
        // The fragment may have been collected or detached before the BLE state arrived.
        if (parent == null || parent.isDetached()) {
            return;
        }

        // States other than these three are ignored here.
        switch (bleState) {
            case LOCATION_PERMISSION_NOT_GRANTED:
                PermissionHelper.requestLocationPermission(parent, R.string.permissions_bleRequestMessage);
                break;
            case BLUETOOTH_NOT_ENABLED:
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

        new BottomBuilder()
                .setTitleRes(titleRes)
                .addMessageTextItem(dialogText)
                .setNegativeButton(R.string.commonInteractions_cancel, v -> {
                })
                .setPositiveButton(R.string.commonInteractions_ok,
                        v -> launchSettings(parent, intentAction))
                .setDismissListener(dialog -> {
                    // The weak reference is read again at dismiss time, because the fragment may
                    // be gone by then. No snackbar is shown on a hidden fragment.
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

    /**
     * Returns false when the fragment is gone, detached or has no context. Otherwise it starts the
     * settings intent and returns true.
     */
    public static <TT extends Fragment & SnackbarHelper.SnackbarHost> boolean launchSettings(
            WeakReference<TT> parent,
            String action) {
        Fragment fragment = parent.get();
        if (fragment != null && !fragment.isDetached()) {
            Context context = fragment.getContext();
            if (context == null) {
                return false;
            }
            context.startActivity(new Intent(action));
            return true;
        } else {
            return false;
        }
    }

}
