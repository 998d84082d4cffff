package app.ui;

import android.text.TextUtils;
import android.util.Pair;

import e.j.a.g0;
import e.j.a.h0;
import ble.scan.e_2;
import ble.scan.f_2;

import app.firmware.ota.LastValueTransformer;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.tools.Version;

import g.a.i0.c_2;
import g.a.m_2;
import g.a.p;
import g.a.t;

import java.util.ArrayList;

/**
 * Create a connection to pool. Manage subscription itself.
 */
public class PoolConnection {

    public c_2<Pair<String, Version>> deviceVersionSubject = c_2.Z0(1);
    public m_2<Boolean> scanResultFlag;
    public m_2<h0> deviceObservable;
    public m_2<g0> connectionStream;
    public m_2<g0> activeConnection;
    public final ArrayList<g.a.a0.c_2> subscriptions = new ArrayList<>();

    /**
     * Order matters here: observeDevice() reads the scanResultFlag field, so the scan must be
     * assigned first.
     */
    public PoolConnection(final Pool pool) {
        // scan device. Returns true the first time we find the device.
        scanResultFlag = scanForDevice(pool);

        // get device from mac address
        deviceObservable = observeDevice();
    }

    private void onScanResult(e_2 scanResult) {
        deviceVersionSubject.onNext(toVersionPair(scanResult));
    }

    /**
     * Built lazily under the lock. After clearActiveConnection() the next call builds a new chain
     * from deviceObservable.
     */
    public final synchronized void ensureConnection() {
        if (activeConnection == null) {
            activeConnection = deviceObservable
                    .F0(this::connectWithRetry)
                    .k(LastValueTransformer.Companion.create());

            // connectionStream keeps the built chain so onConnectionState() can restore
            // activeConnection.
            connectionStream = activeConnection;
        }
    }

    private void clearActiveConnection() {
        // Passed as a callback in connectWithRetry. Clearing it makes the next ensureConnection()
        // rebuild the connection.
        activeConnection = null;
    }

    private p connectWithRetry(final h0 device) {
        return device.a(false)
                .y(this::onConnectionState)
                .J0(BleClientHolder.INSTANCE.getReadyObservable().G(r -> !r).H0(1L))
                .s(BleClientHolder.INSTANCE.getReadyObservable().G(r -> r).H0(1L))
                .v(this::clearActiveConnection);
    }

    private void onConnectionState(g0 state) {
        activeConnection = connectionStream;
    }

    // Builds the advertised name from the last 8 characters of the device id.
    public final String toDisplayName(String displayName) {
        // The input must be at least 8 characters, or substring throws. For example,
        // "0123456789AB" becomes "ICO-456789AB". Null or empty gives null.
        return !TextUtils.isEmpty(displayName)
                ? "ICO-" + displayName.substring(displayName.length() - 8)
                : null;
    }

    public final m_2<h0> observeDevice() {
        return deviceVersionSubject
                .s(scanResultFlag)
                .Y(pair -> BleClientHolder.INSTANCE.getRxBleClient().b(pair.first))
                .J0(BleClientHolder.INSTANCE.getReadyObservable().G(r -> !r).H0(1L))
                .s(BleClientHolder.INSTANCE.getReadyObservable().G(r -> r).H0(1L))
                .q0()
                .l0()
                .p0(1)
                .X0();
    }

    public final m_2<Boolean> scanForDevice(Pool pool) {
        return BleClientHolder.INSTANCE
                .getRxBleClient()
                .e(new f_2.b_2()
                                .b(2)
                                .a(),
                        new e.j.a.m0.c_2.b_2()
                                .c(toDisplayName(pool.getDevice().getUuid()))
                                .a()
                )
                .G(r -> {
                    String name = r.b().a();
                    // Only advertised names starting with "ICO-" count as the device.
                    return !TextUtils.isEmpty(name) && name.startsWith("ICO-");
                })
                .H0(1L)
                .w0()
                .o(this::onScanResult)
                .w(r -> true)
                .R();
    }

    public void dispose() {
        // Disposals that already happened are skipped. The list is never cleared, so entries stay
        // after dispose().
        synchronized (subscriptions) {
            for (g.a.a0.c_2 s : subscriptions) {
                if (s != null && !s.b()) {
                    s.dispose();
                }
            }
        }
    }

    public final Pair<String, Version> toVersionPair(e_2 scanResult) {
        // The first element of the pair is later passed to getRxBleClient().b() in observeDevice()
        // to look up the device.
        String macAddress = scanResult.a().c();
        Version version = Version.fromSparseArray(scanResult.b());

        return new Pair<>(macAddress, version);
    }

    public t<Version> getVersion() {
        return deviceVersionSubject
                .Y(pair -> pair.second)
                .H0(1L)
                .w0();
    }

    public m_2<g0.b_2> getConnectionState() {
        return deviceObservable.J(device -> device.d().z0(device.b())).z0(g0.b_2.DISCONNECTED).t();
    }

    public m_2<g0> observeConnection() {
        ensureConnection();
        // Every c_2 handed to the callback is recorded in subscriptions, so dispose() can end it.
        return activeConnection.z(subscriptions::add);
    }
}
