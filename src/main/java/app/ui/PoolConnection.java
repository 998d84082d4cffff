/*
 * Finds one pool's Bluetooth LE device through a filtered scan and hands one connection stream to
 * every subscriber. The constructor builds the chain: scanForDevice pushes the first matching
 * result as a MAC-and-version pair into deviceVersionSubject, observeDevice turns that MAC into an
 * RxBleDevice, and ensureConnection switches each device into a connection stream held in
 * activeConnection. connectWithRetry clears and onConnectionState restores activeConnection as
 * connections end and emit, and connecting and device lookup both wait for BleClientHolder's ready
 * stream to report true and stop when it reports false. observeConnection records each
 * subscriber's Disposable so dispose can end them.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Pair;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import app.firmware.ota.LastValueTransformer;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.tools.Version;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import java.util.ArrayList;

/**
 * Create a connection to pool. Manage subscription itself.
 */
public class PoolConnection {

    /**
     * Replays only the latest pair, so getVersion and observeDevice subscribers that arrive after
     * the scan still get it.
     */
    public ReplaySubject<Pair<String, Version>> deviceVersionSubject = ReplaySubject.createWithSize(1);
    public Observable<Boolean> scanResultFlag;
    public Observable<RxBleDevice> deviceObservable;
    public Observable<RxBleConnection> connectionStream;
    public Observable<RxBleConnection> activeConnection;
    public final ArrayList<io.reactivex.disposables.Disposable> subscriptions = new ArrayList<>();

    public PoolConnection(final Pool pool) {
        // scan device. Returns true the first time we find the device.
        scanResultFlag = scanForDevice(pool);

        // get device from mac address
        deviceObservable = observeDevice();
    }

    private void onScanResult(ScanResult scanResult) {
        deviceVersionSubject.onNext(toVersionPair(scanResult));
    }

    public final synchronized void ensureConnection() {
        if (activeConnection == null) {
            // Built once and reused until clearActiveConnection nulls it; switchMap drops the
            // connection to the previous device when observeDevice emits a new one.
            activeConnection = deviceObservable
                    .switchMap(this::connectWithRetry)
                    .compose(LastValueTransformer.Companion.create());

            // connectionStream keeps the built stream so onConnectionState can put it back into
            // activeConnection after a clear.
            connectionStream = activeConnection;
        }
    }

    private synchronized void clearActiveConnection() {
        activeConnection = null;
    }

    private ObservableSource connectWithRetry(final RxBleDevice device) {
        // false requests a direct rather than auto-connect connection. The connection waits for
        // the ready stream to report true, ends when it next reports false, and on any end clears
        // activeConnection so the next ensureConnection builds a new stream.
        return device.establishConnection(false)
                .doOnNext(this::onConnectionState)
                .takeUntil(BleClientHolder.INSTANCE.getReadyObservable().filter(r -> !r).take(1L))
                .delaySubscription(BleClientHolder.INSTANCE.getReadyObservable().filter(r -> r).take(1L))
                .doFinally(this::clearActiveConnection);
    }

    private synchronized void onConnectionState(RxBleConnection state) {
        activeConnection = connectionStream;
    }

    // Builds the advertised name from the last 8 characters of the device id.
    public final String toDisplayName(String displayName) {
        // Example: 0123456789ABCDEF gives ICO-89ABCDEF; null or empty gives null, and a non-empty
        // id shorter than 8 characters makes substring throw StringIndexOutOfBoundsException.
        return !TextUtils.isEmpty(displayName)
                ? "ICO-" + displayName.substring(displayName.length() - 8)
                : null;
    }

    public final Observable<RxBleDevice> observeDevice() {
        // Each subscription first waits for scanResultFlag, so no device appears before a matching
        // scan result. retry resubscribes after an error and repeat after completion, such as when
        // the ready stream turns false, and each resubscription waits again for ready and for
        // scanResultFlag; replay(1).autoConnect shares one upstream and gives the latest device to
        // late subscribers.
        return deviceVersionSubject
                .delaySubscription(scanResultFlag)
                .map(pair -> BleClientHolder.INSTANCE.getRxBleClient().getBleDevice(pair.first))
                .takeUntil(BleClientHolder.INSTANCE.getReadyObservable().filter(r -> !r).take(1L))
                .delaySubscription(BleClientHolder.INSTANCE.getReadyObservable().filter(r -> r).take(1L))
                .retry()
                .repeat()
                .replay(1)
                .autoConnect();
    }

    public final Observable<Boolean> scanForDevice(Pool pool) {
        // The name filter comes from the pool's device uuid through toDisplayName, so a null or
        // empty uuid passes null as the name.
        return BleClientHolder.INSTANCE
                .getRxBleClient()
                .scanBleDevices(new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build(),
                        new com.polidea.rxandroidble2.scan.ScanFilter.Builder()
                                .setDeviceName(toDisplayName(pool.getDevice().getUuid()))
                                .build()
                )
                .filter(r -> {
                    String name = r.getScanRecord().getDeviceName();
                    // Only the first result whose advertised name starts with ICO- is used; if the
                    // scan completes without one, singleOrError emits NoSuchElementException.
                    return !TextUtils.isEmpty(name) && name.startsWith("ICO-");
                })
                .take(1L)
                .singleOrError()
                .doOnSuccess(this::onScanResult)
                .map(r -> true)
                .toObservable();
    }

    public void dispose() {
        // Disposals that already happened are skipped. An entry leaves the list when its
        // subscription ends or is disposed downstream.
        synchronized (subscriptions) {
            for (io.reactivex.disposables.Disposable s : subscriptions) {
                if (s != null && !s.isDisposed()) {
                    s.dispose();
                }
            }
        }
    }

    public final Pair<String, Version> toVersionPair(ScanResult scanResult) {
        // The first element of the pair is later passed to getRxBleClient().getBleDevice() in observeDevice()
        // to look up the device.
        String macAddress = scanResult.getBleDevice().getMacAddress();
        Version version = Version.fromSparseArray(scanResult.getScanRecord());

        return new Pair<>(macAddress, version);
    }

    public Single<Version> getVersion() {
        // Waits for the first pair if the scan has not found the device yet; otherwise takes the
        // replayed one.
        return deviceVersionSubject
                .map(pair -> pair.second)
                .take(1L)
                .singleOrError();
    }

    public Observable<RxBleConnection.RxBleConnectionState> getConnectionState() {
        // Starts with DISCONNECTED, then the device's current state and its changes;
        // distinctUntilChanged drops the repeat when the device is also disconnected at first.
        return deviceObservable.flatMap(device -> device.observeConnectionStateChanges().startWith(device.getConnectionState())).startWith(RxBleConnection.RxBleConnectionState.DISCONNECTED).distinctUntilChanged();
    }

    public Observable<RxBleConnection> observeConnection() {
        final Observable<RxBleConnection> connection;
        synchronized (this) {
            ensureConnection();
            // activeConnection is read under the same lock that clearActiveConnection uses, so a
            // concurrent clear cannot hand back null between building and reading it.
            connection = activeConnection;
        }
        // Every Disposable handed to the callback is recorded in subscriptions, so dispose() can end it.
        return Observable.defer(() -> {
            // A one-element array lets doFinally remove the same Disposable that doOnSubscribe
            // recorded for this subscriber.
            final io.reactivex.disposables.Disposable[] held = new io.reactivex.disposables.Disposable[1];
            return connection
                    .doOnSubscribe(d -> {
                        held[0] = d;
                        synchronized (subscriptions) {
                            subscriptions.add(d);
                        }
                    })
                    .doFinally(() -> {
                        synchronized (subscriptions) {
                            subscriptions.remove(held[0]);
                        }
                    });
        });
    }
}
