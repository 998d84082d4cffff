package e.j.a.m0;

import android.os.ParcelUuid;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The advertised data of a Bluetooth LE device found by a scan.
 */
public interface d_2 {

    /**
     * Returns the local name of the Bluetooth LE device.
     */
    @Nullable
    String a();

    /**
     * Returns the raw bytes of the advertisement / scan response record.
     */
    byte[] b();

    /**
     * Returns the manufacturer specific data associated with the manufacturer id.
     */
    @Nullable
    byte[] c(int manufacturerId);

    /**
     * Both d() and f() return lists of ParcelUuid. Nothing in this interface tells the two apart,
     * so callers should not treat one as a substitute for the other.
     */
    List<ParcelUuid> d();

    /**
     * Returns a sparse array of manufacturer identifier and its corresponding manufacturer specific data.
     */
    SparseArray<byte[]> e();

    List<ParcelUuid> f();

    /**
     * Returns the service data byte array associated with the {@code serviceUuid}.
     */
    @Nullable
    byte[] g(ParcelUuid serviceUuid);
}
