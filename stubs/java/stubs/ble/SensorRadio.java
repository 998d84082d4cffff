// Stand-in for the phone's Bluetooth LE radio as RxAndroidBle's RxBleClient shows it: always ready, its scan hears the stand-in sensors in reach.
package stubs.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/** Handed to the app through AppConfig.bleClient; the sensors are placed in reach by the runs and tests. */
public final class SensorRadio extends RxBleClient {

    private static final SensorRadio INSTANCE = new SensorRadio();
    /** The manufacturer id under which a sensor advertises its firmware version (3 bytes). */
    static final int MANUFACTURER_ID = 0x0ACE;
    private final Map<String, Sensor> sensors = new LinkedHashMap<>();

    public static SensorRadio get() {
        return INSTANCE;
    }

    /** Puts a sensor in reach (or back in reach), replacing one with the same address. */
    public synchronized Sensor place(Sensor sensor) {
        sensors.put(sensor.getMacAddress(), sensor);
        return sensor;
    }

    /** Takes every sensor out of reach. */
    public synchronized void clear() {
        sensors.clear();
    }

    private synchronized List<Sensor> inReach() {
        return new ArrayList<>(sensors.values());
    }

    @Override
    public synchronized RxBleDevice getBleDevice(String macAddress) {
        Sensor sensor = sensors.get(macAddress);
        if (sensor == null) throw new IllegalArgumentException("No device at " + macAddress);
        return sensor;
    }

    /** A scan never ends on its own: every 100 ms it reports the advertisements that pass the filters' names. */
    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) {
        return Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .flatMapIterable(tick -> {
                    List<ScanResult> heard = new ArrayList<>();
                    for (Sensor sensor : inReach()) {
                        if (!sensor.isAdvertising()) continue;
                        boolean wanted = filters.length == 0;
                        for (ScanFilter filter : filters) wanted |= filter.getDeviceName() == null || filter.getDeviceName().equals(sensor.getName());
                        if (wanted) heard.add(new ScanResult(sensor, sensor.advertisedRssi(), System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, new Advertisement(sensor)));
                    }
                    return heard;
                });
    }

    @Override
    public Observable<State> observeStateChanges() {
        return Observable.never();
    }

    @Override
    public State getState() {
        return State.READY;
    }

    @Override
    public boolean isScanRuntimePermissionGranted() {
        return true;
    }

    @Override
    public String[] getRecommendedScanRuntimePermissions() {
        return new String[0];
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public BackgroundScanner getBackgroundScanner() {
        throw new UnsupportedOperationException("not used by the app");
    }

    /** What a sensor advertises: its name and, as manufacturer data, its firmware version. */
    private static final class Advertisement implements ScanRecord {
        private final String name;
        private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

        Advertisement(Sensor sensor) {
            name = sensor.getName();
            manufacturerData.put(MANUFACTURER_ID, sensor.versionBytes());
        }

        @Override public String getDeviceName() { return name; }
        @Override public SparseArray<byte[]> getManufacturerSpecificData() { return manufacturerData; }
        @Override public byte[] getManufacturerSpecificData(int id) { return manufacturerData.get(id); }
        @Override public int getAdvertiseFlags() { return 0x06; }
        @Override public List<ParcelUuid> getServiceUuids() { return null; }
        @Override public List<ParcelUuid> getServiceSolicitationUuids() { return null; }
        @Override public Map<ParcelUuid, byte[]> getServiceData() { return null; }
        @Override public byte[] getServiceData(ParcelUuid uuid) { return null; }
        @Override public int getTxPowerLevel() { return Integer.MIN_VALUE; }
        @Override public byte[] getBytes() { return new byte[0]; }
    }
}
