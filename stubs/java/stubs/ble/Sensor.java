// Stand-in for the pool sensor, a Bluetooth LE peripheral: its side of the GATT of ico/ble/protocol/BleUuids (modes, readings, Wi-Fi, ping, stored measures, firmware transfer), in memory.
package stubs.ble;

import android.bluetooth.BluetoothDevice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ico.ble.protocol.BleUuids;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.UnicastSubject;

/**
 * Replies go out as JSON ended by a NUL, in 20-byte notifications of STATUS_CHARAC_8 (firmware from
 * 1.4.0 on) or in 20-byte reads of it (older firmware). Over Wi-Fi it posts to the stand-in server's
 * /proxy/ the device data the app also relays: {"ico": {"uuid", "ping"?}, "measure"?: [...]}.
 */
public final class Sensor implements RxBleDevice {

    /** A Wi-Fi access point within reach; security is an EncryptionMode ordinal, standards the 802.11 letters it accepts. */
    public static final class AccessPoint {
        final String ssid, password, standards;
        final int security, rssi;
        final boolean hidden;

        public AccessPoint(String ssid, int security, String password, int rssi, boolean hidden, String standards) {
            this.ssid = ssid;
            this.security = security;
            this.password = password;
            this.rssi = rssi;
            this.hidden = hidden;
            this.standards = standards;
        }
    }

    /** Modes written to INFO_CHARAC_1 (DeviceMode) and reply error codes (CommandResult.Error). */
    static final int NORMAL_MEASURE = 0x01, STAND_BY = 0x03, REBOOT = 0xB0, RESET_CONF = 0xC0, FW_UPDATE = 0xF0;
    static final int OK = 0, BAD_FORMAT = 5, SSID_NOT_SEEN = 6, BUSY = 8, NO_ACCESS_POINT = 9, BAD_AUTHENTICATION = 10,
            NO_SERVER = 11, RATE_REJECTED = 13;
    /** OTA notification statuses (TransferNotification.NotificationCode). */
    static final int FLASH_VERIFY_ERROR = 0x3C, SEQUENCE_ERROR = 0xF0, CHECKSUM_ERROR = 0x0F;
    /** Where the firmware image is flashed; read from OTA_CHARAC_122E. */
    static final int IMAGE_START = 0x00010000;
    static final Pattern IMAGE_HEADER = Pattern.compile("^SENSORFW (\\d+)\\.(\\d+)\\.(\\d+)\n");

    public final String uuid;
    private final String mac, serverRoot;
    private int[] version;
    private int battery = 82, mode = NORMAL_MEASURE, boots;
    private final List<AccessPoint> reach = new ArrayList<>();
    private AccessPoint joined;
    private int rate;
    private final List<JsonObject> stored = new ArrayList<>();
    private double ph = 7.4, orp = 650, temperature = 27;

    private final BehaviorSubject<RxBleConnectionState> linkState = BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED);
    private ObservableEmitter<RxBleConnection> link;
    private final Map<UUID, List<UnicastSubject<byte[]>>> listeners = new HashMap<>();
    private final Deque<byte[]> replies = new ArrayDeque<>();
    private final ByteArrayOutputStream config = new ByteArrayOutputStream();
    private boolean receivingConfig;
    private ByteBuffer image;
    private int expected, packets;
    private int[] flashed;

    /** serverRoot: where the sensor reaches the service over Wi-Fi ("http://127.0.0.1:PORT"). */
    public Sensor(String uuid, String version, String serverRoot) {
        this.uuid = uuid;
        this.version = parse(version);
        this.serverRoot = serverRoot;
        String tail = uuid.substring(uuid.length() - 8).toUpperCase();
        mac = "C0:1C:" + tail.substring(0, 2) + ":" + tail.substring(2, 4) + ":" + tail.substring(4, 6) + ":" + tail.substring(6);
    }

    // ------------------------------------------------------------------ the sensor's surroundings (for runs and tests)

    public synchronized Sensor reach(AccessPoint... accessPoints) {
        reach.addAll(Arrays.asList(accessPoints));
        return this;
    }

    /** Puts the probes in a liquid: pH, ORP in mV, temperature in degrees Celsius. */
    public synchronized Sensor immerse(double ph, double orp, double temperature) {
        this.ph = ph;
        this.orp = orp;
        this.temperature = temperature;
        return this;
    }

    /** A Wi-Fi configuration received earlier: joins the network as the configuration command does. */
    public synchronized Sensor configure(String ssid, int security, String password, int rate) {
        if (joinNetwork(new String[]{"wifi", ssid, String.valueOf(security), password, String.valueOf(rate)}) != OK) throw new IllegalArgumentException("cannot join " + ssid);
        return this;
    }

    public synchronized Sensor battery(int percent) {
        battery = percent;
        return this;
    }

    /** A periodic measure: sent over Wi-Fi when the sensor has a network and reaches the server, else stored. */
    public synchronized void takeMeasure() {
        JsonObject measure = measure();
        JsonArray list = new JsonArray();
        list.add(measure);
        if (!post(obj("ico", obj("uuid", uuid), "measure", list))) stored.add(measure);
    }

    public synchronized String version() { return version[0] + "." + version[1] + "." + version[2]; }
    public synchronized int mode() { return mode; }
    public synchronized int boots() { return boots; }
    public synchronized int storedMeasures() { return stored.size(); }
    public synchronized boolean connected() { return link != null; }
    /** The network joined with the last Wi-Fi configuration and its rate code (0 auto), or null. */
    public synchronized String network() { return joined == null ? null : joined.ssid + "/" + rate; }

    synchronized boolean isAdvertising() { return link == null; }
    synchronized int advertisedRssi() { return -58; }
    synchronized byte[] versionBytes() { return new byte[]{(byte) version[0], (byte) version[1], (byte) version[2]}; }

    // ------------------------------------------------------------------ RxBleDevice

    @Override public String getName() { return "ICO-" + uuid.substring(uuid.length() - 8); }
    @Override public String getMacAddress() { return mac; }
    /**
     * This throws in the stub, whereas RxAndroidBle returns the Android BluetoothDevice behind the
     * RxBleDevice.
     */
    @Override public BluetoothDevice getBluetoothDevice() { throw new UnsupportedOperationException("not used by the app"); }
    /**
     * Only CONNECTED and DISCONNECTED are ever emitted here, while RxAndroidBle also reports
     * CONNECTING and DISCONNECTING on the way.
     */
    @Override public Observable<RxBleConnectionState> observeConnectionStateChanges() { return linkState.skip(1); }
    @Override public RxBleConnectionState getConnectionState() { return linkState.getValue(); }
    /**
     * The timeout is ignored in this stub; in RxAndroidBle it limits how long the connection
     * attempt may take.
     */
    @Override public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout timeout) { return establishConnection(autoConnect); }

    /** One link at a time, as the radio allows; the link ends when the app lets go of it or the sensor restarts. */
    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        return Observable.create(emitter -> {
            synchronized (this) {
                if (link != null) {
                    emitter.onError(new BleAlreadyConnectedException(mac));
                    return;
                }
                link = emitter;
                emitter.setCancellable(() -> release(emitter));
                linkState.onNext(RxBleConnectionState.CONNECTED);
            }
            emitter.onNext(newLink(emitter));
        });
    }

    /** The link is gone; a verified firmware image starts now. */
    private synchronized void release(ObservableEmitter<RxBleConnection> emitter) {
        if (link != emitter) return;
        link = null;
        listeners.clear();
        replies.clear();
        linkState.onNext(RxBleConnectionState.DISCONNECTED);
        if (flashed != null) start();
    }

    private void start() {
        if (flashed != null) version = flashed;
        flashed = null;
        image = null;
        mode = NORMAL_MEASURE;
        boots++;
    }

    /** Restarting drops the link. */
    private void restart() {
        ObservableEmitter<RxBleConnection> old = link;
        link = null;
        listeners.clear();
        replies.clear();
        linkState.onNext(RxBleConnectionState.DISCONNECTED);
        start();
        if (old != null) old.tryOnError(new BleDisconnectedException(mac, 0));
    }

    private RxBleConnection newLink(ObservableEmitter<RxBleConnection> emitter) {
        return (RxBleConnection) Proxy.newProxyInstance(RxBleConnection.class.getClassLoader(), new Class<?>[]{RxBleConnection.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "readCharacteristic": return Single.fromCallable(() -> read(emitter, (UUID) args[0]));
                case "writeCharacteristic": return Single.fromCallable(() -> write(emitter, (UUID) args[0], (byte[]) args[1]));
                case "setupNotification": return notifications(emitter, (UUID) args[0]);
                case "createNewLongWriteBuilder": return new LongWrite(emitter);
                // This is fixed at 23 in the stub, while RxAndroidBle returns the MTU currently
                // negotiated with the peripheral, which is 23 only until a larger one is agreed.
                case "getMtu": return 23;
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "link to " + getName();
                // Any other connection operation, such as requesting an MTU or discovering
                // services, throws here, whereas RxAndroidBle performs it.
                default: throw new UnsupportedOperationException(method.getName() + " is not used by the app");
            }
        });
    }

    /** The long write of RxAndroidBle: batches of at most maxBatchSize bytes, then the whole value once. */
    private final class LongWrite implements RxBleConnection.LongWriteOperationBuilder {
        private final ObservableEmitter<RxBleConnection> emitter;
        private UUID characteristic;
        private byte[] bytes;
        private int batch = 20;

        LongWrite(ObservableEmitter<RxBleConnection> emitter) { this.emitter = emitter; }

        @Override public RxBleConnection.LongWriteOperationBuilder setBytes(byte[] bytes) { this.bytes = bytes; return this; }
        @Override public RxBleConnection.LongWriteOperationBuilder setCharacteristicUuid(UUID uuid) { characteristic = uuid; return this; }
        @Override public RxBleConnection.LongWriteOperationBuilder setMaxBatchSize(int maxBatchSize) { batch = maxBatchSize; return this; }
        /**
         * This throws in the stub; RxAndroidBle accepts a characteristic object as well as a UUID.
         */
        @Override public RxBleConnection.LongWriteOperationBuilder setCharacteristic(android.bluetooth.BluetoothGattCharacteristic c) { throw new UnsupportedOperationException("not used by the app"); }
        /**
         * The retry and acknowledgement strategies are ignored here, while RxAndroidBle uses them
         * to retry failed batches and to pace the next batch.
         */
        @Override public RxBleConnection.LongWriteOperationBuilder setWriteOperationRetryStrategy(RxBleConnection.WriteOperationRetryStrategy s) { return this; }
        @Override public RxBleConnection.LongWriteOperationBuilder setWriteOperationAckStrategy(RxBleConnection.WriteOperationAckStrategy s) { return this; }

        @Override
        public Observable<byte[]> build() {
            return Observable.fromCallable(() -> {
                for (int i = 0; i < bytes.length; i += batch) write(emitter, characteristic, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + batch)));
                return bytes;
            });
        }
    }

    // ------------------------------------------------------------------ GATT

    private synchronized void checkLink(ObservableEmitter<RxBleConnection> emitter) {
        if (link != emitter) throw new BleDisconnectedException(mac, 0);
    }

    private byte[] read(ObservableEmitter<RxBleConnection> emitter, UUID characteristic) {
        synchronized (this) {
            checkLink(emitter);
            if (characteristic.equals(BleUuids.INSTANCE.getINFO_CHARAC_2())) return version().getBytes(StandardCharsets.US_ASCII);
            if (characteristic.equals(BleUuids.INSTANCE.getSTATUS_CHARAC_4())) return le(battery);
            if (characteristic.equals(BleUuids.INSTANCE.getSTATUS_CHARAC_7())) return le(joined == null ? -200 : joined.rssi);
            if (characteristic.equals(BleUuids.INSTANCE.getSTATUS_CHARAC_8())) return replies.isEmpty() ? new byte[0] : replies.poll();
            if (characteristic.equals(BleUuids.INSTANCE.getOTA_CHARAC_122E())) return ByteBuffer.allocate(4).putInt(IMAGE_START).array();
        }
        throw new BleCharacteristicNotFoundException(characteristic);
    }

    private byte[] write(ObservableEmitter<RxBleConnection> emitter, UUID characteristic, byte[] value) {
        synchronized (this) {
            checkLink(emitter);
            if (characteristic.equals(BleUuids.INSTANCE.getINFO_CHARAC_1())) setMode(value[0] & 0xFF);
            else if (characteristic.equals(BleUuids.INSTANCE.getSTATUS_CHARAC_C())) command(value[0] & 0x0F, (value[0] & 0xF0) >> 4);
            else if (characteristic.equals(BleUuids.INSTANCE.getSTATUS_CHARAC_8())) configBytes(value);
            else if (characteristic.equals(BleUuids.INSTANCE.getOTA_CHARAC_210F())) transferHeader(value);
            else if (characteristic.equals(BleUuids.INSTANCE.getOTA_CHARAC_2691())) packet(value);
            else throw new BleCharacteristicNotFoundException(characteristic);
            return value;
        }
    }

    private Observable<Observable<byte[]>> notifications(ObservableEmitter<RxBleConnection> emitter, UUID characteristic) {
        return Observable.create(e -> {
            // Notifications sent before the app listens to this setup wait for it.
            UnicastSubject<byte[]> subject = UnicastSubject.create();
            synchronized (this) {
                checkLink(emitter);
                listeners.computeIfAbsent(characteristic, k -> new ArrayList<>()).add(subject);
                e.setCancellable(() -> {
                    synchronized (Sensor.this) {
                        List<UnicastSubject<byte[]>> list = listeners.get(characteristic);
                        if (list != null) list.remove(subject);
                    }
                });
            }
            e.onNext(subject);
            synchronized (this) {
                if (characteristic.equals(BleUuids.INSTANCE.getOTA_CHARAC_2BDC()) && image != null) otaStatus(expected, OK);
            }
        });
    }

    private void notify(UUID characteristic, byte[] value) {
        List<UnicastSubject<byte[]>> list = listeners.get(characteristic);
        if (list != null) for (UnicastSubject<byte[]> subject : new ArrayList<>(list)) subject.onNext(value);
    }

    /** A JSON reply ended by a NUL, in 20-byte pieces. */
    private void reply(JsonObject json) {
        byte[] bytes = (json + "\0").getBytes(StandardCharsets.UTF_8);
        boolean notifies = version[0] > 1 || version[0] == 1 && version[1] >= 4;
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            if (notifies) notify(BleUuids.INSTANCE.getSTATUS_CHARAC_8(), piece);
            else replies.add(piece);
        }
    }

    private void result(int error, String operation) {
        reply(obj("error", String.valueOf(error), "op", operation));
    }

    // ------------------------------------------------------------------ modes and commands

    private void setMode(int newMode) {
        if (newMode == REBOOT) {
            restart();
            return;
        }
        if (newMode == RESET_CONF) {
            joined = null;
            rate = 0;
            stored.clear();
        }
        if (newMode == FW_UPDATE) image = null;
        mode = newMode;
    }

    private void command(int command, int option) {
        switch (command) {
            case 0: // StartSendWifiConfig
                config.reset();
                receivingConfig = true;
                break;
            case 1: // StopSendWifiConfig
                receivingConfig = false;
                break;
            case 2: { // StartScan
                JsonArray networks = new JsonArray();
                for (AccessPoint ap : reach) networks.add(obj("ssid", ap.hidden ? "" : ap.ssid, "mode", ap.security, "rssi", ap.rssi));
                reply(obj("networks", networks));
                break;
            }
            case 3: // StartPing: the option is the ping value the server must receive
                result(BUSY, "ping");
                result(joined == null ? NO_ACCESS_POINT : post(obj("ico", obj("uuid", uuid, "ping", option))) ? OK : NO_SERVER, "ping");
                break;
            case 4: // GetWifiSsid
                reply(obj("ssid", joined == null ? "" : joined.ssid, "mode", joined == null ? 0 : joined.security));
                break;
            case 5: { // GetStoredMeasures
                JsonArray list = new JsonArray();
                stored.forEach(list::add);
                reply(obj("ico", obj("uuid", uuid, "app", 0), "measure", list));
                break;
            }
            case 6: // CleanStoredMeasures
                stored.clear();
                break;
            case 7: // GetOrpMeasure
            case 8: { // GetPhMeasure
                JsonArray list = new JsonArray();
                list.add(measure());
                reply(obj("ico", obj("uuid", uuid, "app", 0), "measure", list));
                break;
            }
            default:
                result(BAD_FORMAT, "command");
        }
    }

    /** raw pH in mV (Nernst slope at 25 degrees, 0 mV at pH 7), ORP in mV, temperature. */
    private JsonObject measure() {
        return obj("orp", (int) Math.round(orp), "ph", (int) Math.round((7 - ph) * 59.16), "temp", (float) temperature);
    }

    /** "wifi\n<ssid>\n<security>\n<password>\n<rate code>\0", possibly over several writes. */
    private void configBytes(byte[] value) {
        if (!receivingConfig) return;
        for (byte b : value) {
            if (b != 0) {
                config.write(b);
                continue;
            }
            String[] fields = new String(config.toByteArray(), StandardCharsets.UTF_8).split("\n", -1);
            config.reset();
            result(joinNetwork(fields), "wifi");
        }
    }

    private int joinNetwork(String[] fields) {
        if (fields.length != 5 || !fields[0].equals("wifi") || !fields[2].matches("\\d+") || !fields[4].matches("\\d+")) return BAD_FORMAT;
        int security = Integer.parseInt(fields[2]), code = Integer.parseInt(fields[4]);
        // rate codes: 0 auto, 1-4 802.11b, 5-12 802.11g, 13-20 802.11n
        String standard = code == 0 ? "" : code <= 4 ? "b" : code <= 12 ? "g" : code <= 20 ? "n" : null;
        if (standard == null) return BAD_FORMAT;
        for (AccessPoint ap : reach) {
            if (!ap.ssid.equals(fields[1])) continue;
            if (ap.security != security || security != 0 && !ap.password.equals(fields[3])) return BAD_AUTHENTICATION;
            if (!ap.standards.contains(standard)) return RATE_REJECTED;
            joined = ap;
            rate = code;
            return OK;
        }
        return SSID_NOT_SEEN;
    }

    // ------------------------------------------------------------------ firmware transfer (OTA)

    /** [packets per bunch][image size, LE][start address, LE] */
    private void transferHeader(byte[] value) {
        ByteBuffer header = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        int perBunch = header.get(), size = header.getInt(), start = header.getInt();
        if (mode != FW_UPDATE || perBunch != 8 || size <= 0 || size % 16 != 0 || start != IMAGE_START) {
            image = null;
            return;
        }
        image = ByteBuffer.allocate(size);
        packets = size / 16;
        expected = 0;
    }

    /** [xor of the other 19 bytes][16 data bytes][1 on the last packet][sequence number, LE] */
    private void packet(byte[] value) {
        if (image == null) return;
        byte xor = 0;
        for (int i = 1; i < value.length; i++) xor ^= value[i];
        int sequence = ByteBuffer.wrap(value, 18, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        if (value.length != 20 || xor != value[0]) {
            otaStatus(expected, CHECKSUM_ERROR);
        } else if (sequence != expected || (value[17] == 1) != (sequence == packets - 1)) {
            otaStatus(expected, SEQUENCE_ERROR);
        } else {
            image.put(value, 1, 16);
            expected++;
            if (expected == packets) otaStatus(expected, verify() ? OK : FLASH_VERIFY_ERROR);
            else if (expected % 8 == 0) otaStatus(expected, OK);
        }
    }

    /** The image must name its version in its header; it runs once the link is let go. */
    private boolean verify() {
        Matcher m = IMAGE_HEADER.matcher(new String(image.array(), 0, Math.min(32, image.capacity()), StandardCharsets.US_ASCII));
        if (!m.find()) return false;
        flashed = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
        return true;
    }

    private void otaStatus(int sequence, int status) {
        notify(BleUuids.INSTANCE.getOTA_CHARAC_2BDC(), ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) sequence).putShort((short) status).array());
    }

    // ------------------------------------------------------------------ helpers

    /** Posts device data to the service over Wi-Fi; false when the sensor has no network or the server does not take it. */
    private boolean post(JsonObject data) {
        if (joined == null || serverRoot == null) return false;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(serverRoot + "/proxy/").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(data.toString().getBytes(StandardCharsets.UTF_8));
            }
            return http.getResponseCode() == 200;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static byte[] le(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static int[] parse(String version) {
        String[] parts = version.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonObject || v instanceof JsonArray) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
