/*
 * Represents a three-part major.minor.patch version. Versions can be built from any text
 * containing digits.digits.digits, from raw bytes decoded as text, or from a BLE scan record whose
 * manufacturer data holds exactly three bytes. Gson reads and writes a Version as an "x.y.z"
 * string through the nested adapter. Input that cannot be read yields the shared NOT_APPLICABLE
 * instance, which callers detect by reference. isGreaterThan and isLessThan compare the parts in
 * order: major, then minor, then patch.
 */
package fr.garbelix.ico.icomanager.tools;

import android.util.SparseArray;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.iwc.icare.R;

import com.polidea.rxandroidble2.scan.ScanRecord;

import fr.garbelix.ico.icomanager.IcoApplication;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unreadable JSON strings become NOT_APPLICABLE instead of failing deserialization.
 */
@JsonAdapter(Version.VersionTypeAdapter.class)
public class Version {

    /**
     * Checked by reference in isNotNotApplicable and toDisplayString, so a separately built new
     * Version(0, 0, 0) is not treated as this sentinel.
     */
    public static final Version NOT_APPLICABLE = new Version(0, 0, 0);
    public static final Version VERSION_1_0_7 = new Version(1, 0, 7);
    public static final Version VERSION_1_1_0 = new Version(1, 1, 0);
    public static final Version VERSION_1_2_0 = new Version(1, 2, 0);
    public static final Version VERSION_1_3_0 = new Version(1, 3, 0);
    public static final Version VERSION_1_4_0 = new Version(1, 4, 0);
    public static final Version VERSION_1_5_1 = new Version(1, 5, 1);
    public static final Version VERSION_1_6_0 = new Version(1, 6, 0);

    public static class VersionTypeAdapter extends TypeAdapter<Version> {

        @Override
        public Version read(JsonReader in) throws IOException {
            return Version.parse(in.nextString());
        }

        @Override
        public void write(JsonWriter out, Version value) throws IOException {
            out.value(value.toString());
        }
    }

    /**
     * Compiled lazily by getVersionPattern, which is synchronized so that concurrent first calls
     * see a single compiled instance.
     */
    public static Pattern versionPattern;

    public int major;
    public int minor;
    public int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static Version fromSparseArray(ScanRecord record) {
        SparseArray<byte[]> sparse = record.getManufacturerSpecificData();

        // Accepts only a record with exactly one manufacturer entry whose payload is exactly three
        // bytes. For example, {1, 6, 0} gives 1.6.0. Java bytes are signed, so a byte above 127
        // gives a negative part; 0xFF, for instance, gives -1.
        if (sparse != null && sparse.size() == 1) {
            byte[] data = sparse.valueAt(0);

            if (data.length == 3) {
                return new Version(data[0], data[1], data[2]);
            }
        }

        return NOT_APPLICABLE;
    }

    public static Version fromBytes(byte[] data) {
        // Decodes with the platform default charset.
        return parse(new String(data));
    }

    public static boolean isNotNotApplicable(Version version) {
        return NOT_APPLICABLE != version;
    }

    public static synchronized Pattern getVersionPattern() {
        if (versionPattern == null) {
            versionPattern = Pattern.compile("\\d+[.]\\d+[.]\\d+");
        }

        return versionPattern;
    }

    public static Version parse(String text) {
        Matcher m = getVersionPattern().matcher(text);

        // Uses the first match found anywhere in the text, so "fw v1.6.0-beta" gives 1.6.0. A part
        // with too many digits for an int makes Integer.parseInt throw NumberFormatException.
        if (m.find()) {
            String versionText = m.toMatchResult().group(0);
            String[] parts = versionText.split("[.]");
            if (parts.length == 3) {
                return new Version(
                        Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])
                );
            }
        }

        return NOT_APPLICABLE;
    }

    /**
     * Equal versions return true, because the final patch check is >=. So 1.5.1 against 1.5.1 is
     * true, and 1.6.0 against 1.5.9 is true because the minor parts differ.
     */
    public Boolean isGreaterThan(Version other) {

        if (major != other.major) {
            return major > other.major;
        }

        if (minor != other.minor) {
            return minor > other.minor;
        }

        return patch >= other.patch;
    }

    /**
     * Equal versions also return true here (patch <=), so for equal inputs both this and
     * isGreaterThan are true.
     */
    public Boolean isLessThan(Version other) {

        if (major != other.major) {
            return major < other.major;
        }

        if (minor != other.minor) {
            return minor < other.minor;
        }

        return patch <= other.patch;
    }

    /**
     * Shows the localized "not applicable" text for the sentinel and "x.y.z" for every other
     * version.
     */
    public String toDisplayString() {
        return NOT_APPLICABLE == this ?
                IcoApplication.getAppContext().getString(R.string.commonInteractions_notApplicable) :
                toString();
    }

    @Override
    public String toString() {
        return new StringBuilder(5).append(major).append(".").append(minor).append(".").append(patch).toString();
    }
}
