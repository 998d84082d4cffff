package e.j.a.m0;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.internal.logger.LoggerUtil;
import com.polidea.rxandroidble2.scan.ScanCallbackType;

/** Bluetooth LE scan result. */
public class e_2 {

    // Remote Bluetooth device.
    public final RxBleDevice a;

    // Received signal strength.
    public final int b;

    // Timestamp in nanoseconds.
    public final long c;

    // Callback type.
    public final ScanCallbackType d;

    // Scan record, including advertising data and scan response data.
    public final d_2 e_4;

    /** Constructor of scan result. */
    public e_2(RxBleDevice bleDevice, int rssi, long timestampNanos, ScanCallbackType callbackType, d_2 scanRecord) {
        // The values are stored exactly as given, with no null checks. The scan record must be
        // non-null, because toString() reads its raw bytes.
        this.a = bleDevice;
        this.b = rssi;
        this.c = timestampNanos;
        this.d = callbackType;
        this.e_4 = scanRecord;
    }

    public RxBleDevice a() {
        return a;
    }

    /** Returns the scan record. */
    public d_2 b() {
        return e_4;
    }

    @Override
    public @NonNull String toString() {
        // The scan record is printed through LoggerUtil.bytesToHex applied to its raw bytes. A null e_4
        // makes this throw NullPointerException.
        return "ScanResult{" +
                "bleDevice=" + a +
                ", rssi=" + b +
                ", timestampNanos=" + c +
                ", callbackType=" + d +
                ", scanRecord=" + LoggerUtil.bytesToHex(e_4.b()) +
                '}';
    }
}
