/*
 * Holds Bluetooth LE scan settings as plain fields and can pass them through a Parcel. b_2
 * collects values with defaults and its a() turns them into an f_2, a(int) copies an instance with
 * another callback type, and writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package e.j.a.m0;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bluetooth LE scan settings.
 */
public class f_2 implements Parcelable {

    // Scan mode.
    public int c;

    // Callback type.
    public int d;

    // Report delay in milliseconds.
    public long f;

    // Maximum number of matched advertisement.
    public int j;

    // filter matching target.
    public int g;

    // Whether to consider legacy advertisements.
    public boolean k;

    /**
     * Builder for {@link f_2}.
     */
    public static final class b_2 {

        /**
         * Builder defaults: a() passes a, b, c, d, e, f as scan mode 0, callback type 1, report
         * delay 0, match mode 1, matches 3 and legacy true.
         */
        public int a = 0;

        public int b = 1;

        public long c = 0L;

        public int d = 1;

        public int e = 3;

        public boolean f = true;

        /**
         * Build {@link f_2}.
         */
        public f_2 a() {
            return new f_2(a, b, c, d, e, f);
        }

        /**
         * Set scan mode for Bluetooth LE scan; valid values are -1 to 2.
         */
        public b_2 b(int scanMode) {
            // Example: -1 and 2 are accepted, while 3 or -2 throw IllegalArgumentException; only
            // the scan mode has a setter here.
            if (scanMode < -1 || scanMode > 2) {
                throw new IllegalArgumentException("invalid scan mode " + scanMode);
            }
            this.a = scanMode;
            return this;
        }
    }

    public f_2(int scanMode, int callbackType, long reportDelay, int matchMode, int numOfMatches, boolean legacy) {
        this.c = scanMode;
        this.d = callbackType;
        this.f = reportDelay;
        // Parameters arrive as matchMode then numOfMatches but are stored in g and j; both a() and
        // a(int) pass them in this constructor order.
        this.j = numOfMatches;
        this.g = matchMode;
        this.k = legacy;
    }

    public f_2 a(int callbackType) {
        return new f_2(c, callbackType, f, g, j, k);
    }

    public int b() {
        return d;
    }

    public int c() {
        return g;
    }

    public int d() {
        return j;
    }

    public long e() {
        return f;
    }

    public int f() {
        return c;
    }

    public boolean g() {
        return k;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order c, d, f, g, j, k must match the Parcel constructor below, or fields read back
        // shifted.
        dest.writeInt(c);
        dest.writeInt(d);
        dest.writeLong(f);
        dest.writeInt(g);
        dest.writeInt(j);
        dest.writeInt(k ? 1 : 0);
    }

    public f_2(Parcel in) {
        c = in.readInt();
        d = in.readInt();
        f = in.readLong();
        g = in.readInt();
        j = in.readInt();
        // Any nonzero int reads back as true; writeToParcel writes 1 or 0.
        k = in.readInt() != 0;
    }

    public static final Parcelable.Creator<f_2> CREATOR = new Parcelable.Creator<f_2>() {
        @Override
        public f_2 createFromParcel(Parcel source) {
            return new f_2(source);
        }

        @Override
        public f_2[] newArray(int size) {
            return new f_2[size];
        }
    };
}
