// Stand-in for the app's REST web service, for tests and the start command: in-memory state and the replies computed from it.
package stubs.server;

import com.google.gson.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** All state lives here; callers hold the instance's lock. JSON keys are snake_case, like the app's Gson. Keys starting with '_' stay internal. */
final class Store {

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final String[] PARAMS = {"temperature", "ph", "orp", "tds", "salt"};
    static final List<String> POOL_TYPES = Arrays.asList("outdoor_inground_pool", "outdoor_aboveground_pool", "indoor_inground_pool", "indoor_aboveground_pool", "outdoor_spa", "indoor_spa");
    static final List<String> INIT_STATUSES = Arrays.asList("free", "turnon", "prepareForWater", "configure", "startMeasure", "startMeasureSkippedPing", "started", "startedSkippedPing");
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    private final String root;
    private final SecureRandom random = new SecureRandom();
    JsonObject seed;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>(), pools = new LinkedHashMap<>(), devices = new LinkedHashMap<>(), products = new LinkedHashMap<>(),
            types = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), conditionings = new LinkedHashMap<>(), actions = new LinkedHashMap<>();
    final List<JsonObject> measures = new ArrayList<>(), shares = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, JsonObject> shareCodes = new HashMap<>();
    final Map<String, Long> resetRequests = new HashMap<>();
    String availability;
    int seq;

    Store(String root) { this.root = root; reset(); }

    void reset() {
        for (Map<?, ?> m : Arrays.asList(users, pools, devices, products, types, brands, conditionings, actions, tokens, shareCodes, resetRequests)) m.clear();
        measures.clear();
        shares.clear();
        availability = null;
        seq = 1000;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read stubs/server/seed.json from the class path", e);
        }
        String[] keys = {"users", "devices", "products", "types", "brands", "conditionings", "pools"};
        List<Map<Integer, JsonObject>> maps = Arrays.asList(users, devices, products, types, brands, conditionings, pools);
        for (int i = 0; i < keys.length; i++) for (JsonElement e : seed.getAsJsonArray(keys[i])) maps.get(i).put(id(e.getAsJsonObject()), e.getAsJsonObject().deepCopy());
        for (JsonObject u : users.values()) u.add("_password", u.remove("password"));
        for (JsonObject p : pools.values()) {
            p.add("configuration", defaultConfig(str(p, "type")));
            p.addProperty("image_id", "pool-" + id(p));
            p.addProperty("current", false);
        }
        for (JsonElement e : seed.getAsJsonArray("measures")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("time", now() - (long) (m.remove("hours_ago").getAsDouble() * HOUR));
            m.addProperty("id", ++seq);
            measures.add(m);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Fail fail(int status, String message) { return new Fail(status, message); }
    static long now() { return System.currentTimeMillis(); }
    static String iso(long ms) { return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString(); }
    static JsonObject message(String text) { return obj("message", text); }
    static int id(JsonObject o) { return o.get("id").getAsInt(); }
    static int intOf(JsonObject o, String k) { return o.get(k).getAsInt(); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static double round(double v, int decimals) { double f = Math.pow(10, decimals); return Math.round(v * f) / f; }
    static double num(JsonObject o, String k, double def) { Double v = num(o, k); return v == null ? def : v; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static Double num(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsDouble(); }
    static boolean contains(JsonElement array, int value) { return array != null && array.isJsonArray() && array.getAsJsonArray().contains(new JsonPrimitive(value)); }
    /** Deep copy without the internal keys. */
    static JsonObject strip(JsonObject o) { JsonObject c = o.deepCopy(); c.entrySet().removeIf(e -> e.getKey().startsWith("_")); return c; }

    static double number(String s, String name) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { throw fail(400, name + " must be a number"); }
    }

    static int[] version(String s) {
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)").matcher(s == null ? "" : s);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))} : null;
    }

    /** Compares x.y.z versions; an unreadable one counts as 0.0.0. */
    static int compareVersions(String a, String b) {
        int[] x = version(a) == null ? new int[3] : version(a), y = version(b) == null ? new int[3] : version(b);
        for (int i = 0; i < 3; i++) if (x[i] != y[i]) return Integer.compare(x[i], y[i]);
        return 0;
    }

    /** Epoch seconds or milliseconds, "yyyy-MM-dd", or an ISO date-time with or without offset (UTC when absent; a space may replace the T). */
    static Long parseTime(String s) {
        if (blank(s)) return null;
        s = s.trim();
        try {
            if (s.matches("\\d+")) { long v = Long.parseLong(s); return v < 100_000_000_000L ? v * 1000 : v; }
            if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parse(s.replace(' ', 'T'));
            return (t.isSupported(ChronoField.OFFSET_SECONDS) ? OffsetDateTime.from(t) : LocalDateTime.from(t).atOffset(ZoneOffset.UTC)).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw fail(400, "Unreadable date: " + s);
        }
    }

    // ---------------------------------------------------------------- app, authentication, users

    JsonObject appConfiguration(String appVersion) {
        JsonObject app = seed.getAsJsonObject("app");
        String av = availability;
        if (av == null) {
            boolean known = version(appVersion) != null;
            av = known && compareVersions(appVersion, str(app, "revokedBelow")) < 0 ? "revoked" : known && compareVersions(appVersion, str(app, "deprecatedBelow")) < 0 ? "deprecated" : "valid";
        }
        JsonObject texts = app.getAsJsonObject("texts").getAsJsonObject(av);
        return obj("compatibility", obj("is_valid", av, "title", str(texts, "title"), "message", str(texts, "message"), "update_url", str(app, "updateUrl")),
                "configuration", obj("interval_between_deprecation_warnings", app.get("intervalBetweenDeprecationWarnings")));
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    Integer userForToken(String token) { return token == null ? null : tokens.get(token); }

    JsonObject login(String email, String password, String locale) {
        if (blank(email) || blank(password)) throw fail(400, "email and password are required");
        JsonObject u = userByEmail(email);
        if (u == null || !password.equals(str(u, "_password"))) throw fail(401, "Invalid e-mail or password");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, id(u));
        if (!blank(locale)) u.addProperty("_locale", locale);
        return obj("user_id", id(u), "token", token);
    }

    JsonObject forgottenPassword(String email) {
        JsonObject u = blank(email) ? null : userByEmail(email);
        if (u == null) throw fail(blank(email) ? 400 : 404, "No account for " + email);
        Long last = resetRequests.put(str(u, "email"), now());
        if (last != null && now() - last < 15 * 60_000L) throw fail(429, "A reset e-mail was already sent to " + email);
        return obj("message", "An e-mail to reset your password has been sent to " + str(u, "email") + ".", "is_success", true, "is_network_failure", false);
    }

    JsonObject createUser(String first, String last, String email, String password) {
        if (blank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "A valid e-mail is required");
        if (password == null || password.length() < 6) throw fail(400, "The password needs at least 6 characters");
        if (userByEmail(email) != null) throw fail(409, "An account already exists for " + email);
        JsonObject u = obj("id", ++seq, "email", email.trim(), "firstname", first, "lastname", last, "role", "CUSTOMER",
                "unit_preferences", seed.getAsJsonObject("defaultUnits").deepCopy(), "_password", password);
        users.put(id(u), u);
        return userView(u);
    }

    JsonObject self(int uid, int userId) {
        if (!users.containsKey(userId)) throw fail(404, "Unknown user " + userId);
        if (uid != userId) throw fail(403, "Not your account");
        return users.get(userId);
    }

    JsonObject userView(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject p : accessiblePools(id(u))) list.add(poolView(p, id(u)));
        JsonObject v = strip(u);
        v.add("pools", list);
        return v;
    }

    JsonObject logout(int uid, int userId, String token) {
        self(uid, userId);
        tokens.remove(token);
        return obj("message", "Logged out", "is_success", true, "is_network_failure", false);
    }

    JsonObject addPlatform(int uid, int userId, JsonObject platform) {
        JsonObject u = self(uid, userId);
        if (blank(str(platform, "uuid"))) throw fail(400, "uuid is required");
        if (!u.has("_platforms")) u.add("_platforms", new JsonObject());
        u.getAsJsonObject("_platforms").add(str(platform, "uuid"), platform);
        return message("Platform registered");
    }

    JsonObject updateUnits(int uid, int userId, JsonObject body) {
        JsonObject u = self(uid, userId), units = new JsonObject();
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("unitChoices").entrySet()) {
            if (!body.has(c.getKey()) || !c.getValue().getAsJsonArray().contains(body.get(c.getKey()))) throw fail(400, "Invalid unit for " + c.getKey() + ": " + body.get(c.getKey()));
            units.add(c.getKey(), body.get(c.getKey()));
        }
        u.add("unit_preferences", units);
        return userView(u);
    }

    // ---------------------------------------------------------------- pools and shares

    String roleOf(JsonObject p, int uid) {
        if (intOf(p, "_owner") == uid) return "owner";
        for (JsonObject s : shares) if (intOf(s, "pool_id") == id(p) && intOf(s, "user_id") == uid) return str(s, "role");
        return null;
    }

    /** Owned pools first, then the shared ones. */
    List<JsonObject> accessiblePools(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pools.values()) if (intOf(p, "_owner") == uid) out.add(p);
        for (JsonObject s : shares) if (intOf(s, "user_id") == uid) out.add(pools.get(intOf(s, "pool_id")));
        return out;
    }

    JsonObject pool(int poolId, int uid, boolean ownerOnly) {
        JsonObject p = pools.get(poolId);
        if (p == null) throw fail(404, "Unknown pool " + poolId);
        String role = roleOf(p, uid);
        if (role == null) throw fail(403, "No access to pool " + poolId);
        if (ownerOnly && !role.equals("owner")) throw fail(403, "Only the owner can do this");
        return p;
    }

    JsonObject poolView(JsonObject p, int uid) {
        JsonObject v = strip(p), d = deviceOf(p);
        v.addProperty("role", roleOf(p, uid));
        v.addProperty("user_is_owner", "owner".equals(roleOf(p, uid)));
        if (d != null) v.add("device", strip(d));
        return v;
    }

    /** Seed "configuration" holds [min, low, high, max, gap] per measure, with spa overrides. */
    JsonObject defaultConfig(String type) {
        JsonObject d = seed.getAsJsonObject("configuration"), spa = d.getAsJsonObject("spa"), c = new JsonObject();
        for (String p : PARAMS) {
            JsonArray a = type.endsWith("_spa") && spa.has(p) ? spa.getAsJsonArray(p) : d.getAsJsonArray(p);
            String[] keys = {"_min", "_low", "_high", "_max", "_gap"};
            for (int i = 0; i < keys.length; i++) c.add(p + keys[i], a.get(i));
            c.add(p + "_low_default", a.get(1));
            c.add(p + "_high_default", a.get(2));
        }
        for (String k : new String[]{"free_chlore_low", "free_chlore_high", "maintenance_day"}) c.add(k, d.get(k));
        return c;
    }

    /** Deterministic stand-in for geocoding: a point in Europe derived from the address. */
    static void locate(JsonObject p) {
        long h = Math.abs((long) (str(p, "zipcode") + "|" + str(p, "city") + "|" + str(p, "country")).toLowerCase(Locale.ROOT).hashCode());
        p.addProperty("latitude", round(36 + (h % 1900) / 100.0, 4));
        p.addProperty("longitude", round(-5 + ((h / 1900) % 2000) / 100.0, 4));
    }

    private static void checkPool(JsonObject p) {
        if (blank(str(p, "name"))) throw fail(400, "name is required");
        if (!POOL_TYPES.contains(str(p, "type"))) throw fail(400, "Unknown pool type " + str(p, "type"));
        if (!Arrays.asList(19, 21, 24).contains(intOf(p, "disinfection_type"))) throw fail(400, "Unknown disinfection type " + p.get("disinfection_type"));
        if (!(p.get("volume").getAsDouble() > 0)) throw fail(400, "volume must be positive");
        if (blank(str(p, "city")) || blank(str(p, "country"))) throw fail(400, "city and country are required");
    }

    JsonObject createPool(int uid, Map<String, String> f) {
        JsonObject p = obj("id", ++seq, "name", f.get("name"), "type", f.get("type"), "volume", number(f.get("volume"), "volume"),
                "disinfection_type", (int) number(f.get("disinfection_type"), "disinfection_type"), "street", f.get("street"), "zipcode", f.get("zipcode"),
                "city", f.get("city"), "country", f.get("country"), "ozonator", Boolean.parseBoolean(f.get("ozonator")),
                "uv_sanitizer", Boolean.parseBoolean(f.get("uv_sanitizer")), "filtration_cartridge", Boolean.parseBoolean(f.get("filtration_cartridge")),
                "status", "active", "current", false, "image_id", "pool-" + seq, "_owner", uid, "_products", new JsonArray(), "_additional", new JsonArray());
        checkPool(p);
        locate(p);
        p.add("configuration", defaultConfig(str(p, "type")));
        pools.put(id(p), p);
        return poolView(p, uid);
    }

    JsonObject updatePool(int uid, int poolId, JsonObject body) {
        JsonObject p = pool(poolId, uid, true), n = p.deepCopy();
        if (body.has("id") && !body.get("id").isJsonNull() && intOf(body, "id") != poolId) throw fail(400, "Pool id mismatch");
        for (String k : new String[]{"name", "type", "volume", "disinfection_type", "street", "zipcode", "city", "country", "ozonator", "uv_sanitizer", "filtration_cartridge"})
            if (body.has(k) && !body.get(k).isJsonNull()) n.add(k, body.get(k));
        checkPool(n);
        for (String k : new String[]{"street", "zipcode", "city", "country"}) if (!Objects.equals(str(n, k), str(p, k))) locate(n);
        pools.put(poolId, n);
        return poolView(n, uid);
    }

    /** The owner deletes the pool; someone it is shared with only leaves it. */
    JsonObject deletePool(int uid, int poolId) {
        JsonObject p = pool(poolId, uid, false), d = deviceOf(p);
        if (!"owner".equals(roleOf(p, uid))) return removeShare(uid, poolId, uid);
        pools.remove(poolId);
        shares.removeIf(s -> intOf(s, "pool_id") == poolId);
        shareCodes.values().removeIf(c -> intOf(c, "pool_id") == poolId);
        actions.values().removeIf(a -> intOf(a, "_pool") == poolId);
        if (d != null) unlink(d);
        return message("Pool deleted");
    }

    JsonObject shareToken(int uid, int poolId, String role) {
        pool(poolId, uid, true);
        if (role != null && !role.equals("user")) throw fail(400, "Unsupported role " + role);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        long expires = now() + DAY;
        shareCodes.put(code.toString(), obj("pool_id", poolId, "role", "user", "expires", expires));
        return obj("share_token", code.toString(), "role", "user", "pool_id", poolId, "expires_at", iso(expires));
    }

    /** Joining with a share code: 410 unknown or expired code, 403 own pool, 400 already shared. */
    JsonObject joinShare(int uid, JsonObject body) {
        String code = str(body, "share_token");
        JsonObject c = code == null ? null : shareCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (c == null || c.get("expires").getAsLong() < now() || !pools.containsKey(intOf(c, "pool_id"))) throw fail(410, "Invalid or expired share code");
        JsonObject p = pools.get(intOf(c, "pool_id"));
        if ("owner".equals(roleOf(p, uid))) throw fail(403, "You own this pool");
        if (roleOf(p, uid) != null) throw fail(400, "This pool is already shared with you");
        shares.add(obj("pool_id", id(p), "user_id", uid, "role", str(c, "role"), "shared_since", iso(now())));
        return poolView(p, uid);
    }

    JsonArray listShares(int uid, int poolId) {
        pool(poolId, uid, false);
        JsonArray out = new JsonArray();
        for (JsonObject s : shares) {
            if (intOf(s, "pool_id") != poolId) continue;
            JsonObject u = users.get(intOf(s, "user_id"));
            out.add(obj("user_id", id(u), "email", str(u, "email"), "firstname", str(u, "firstname"), "lastname", str(u, "lastname"), "role", str(s, "role"), "shared_since", str(s, "shared_since")));
        }
        return out;
    }

    JsonObject removeShare(int uid, int poolId, int userId) {
        if (!"owner".equals(roleOf(pool(poolId, uid, false), uid)) && userId != uid) throw fail(403, "Only the owner can revoke another user");
        if (!shares.removeIf(s -> intOf(s, "pool_id") == poolId && intOf(s, "user_id") == userId)) throw fail(404, "No such share");
        return message("Access revoked");
    }

    /** Only the low/high thresholds, contact_number and maintenance_day can change; ranges are checked against min, max and gap. */
    JsonObject updateConfiguration(int uid, int poolId, JsonObject body) {
        JsonObject p = pool(poolId, uid, true), c = p.getAsJsonObject("configuration").deepCopy();
        for (String k : PARAMS) {
            for (String key : new String[]{k + "_low", k + "_high"}) if (num(body, key) != null) c.addProperty(key, num(body, key));
            double low = num(c, k + "_low"), high = num(c, k + "_high");
            if (low < num(c, k + "_min") || high > num(c, k + "_max") || high - low < num(c, k + "_gap") - 1e-9) throw fail(400, "Invalid " + k + " range " + low + " - " + high);
        }
        if (str(body, "contact_number") != null) c.add("contact_number", body.get("contact_number"));
        if (num(body, "maintenance_day") != null) {
            if (num(body, "maintenance_day") < 0 || num(body, "maintenance_day") > 7) throw fail(400, "maintenance_day must be between 0 and 7");
            c.addProperty("maintenance_day", num(body, "maintenance_day").intValue());
        }
        p.add("configuration", c);
        return c;
    }

    /** Body {"mode": "none" | "passive" | "active"}: none reopens the pool, the others winterize it (status "sleeping"). */
    JsonObject winterize(int uid, int poolId, JsonObject body) {
        JsonObject p = pool(poolId, uid, true);
        String mode = str(body, "mode");
        if (!Arrays.asList("none", "passive", "active").contains(mode)) throw fail(400, "mode must be none, passive or active");
        p.addProperty("status", mode.equals("none") ? "active" : "sleeping");
        p.add("_winterize", body);
        return obj("status", str(p, "status"), "mode", mode);
    }

    /** A small PNG drawn from the pool id. */
    JsonObject image(int uid, String imageId) {
        for (JsonObject p : accessiblePools(uid)) {
            if (!imageId.equals(str(p, "image_id"))) continue;
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, Color.HSBtoRGB((id(p) * 47 % 360) / 360f, 0.55f, 0.45f + (x + y) / 128f));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return obj("filename", imageId + ".png", "body", Base64.getEncoder().encodeToString(out.toByteArray()));
        }
        throw fail(404, "Unknown image " + imageId);
    }

    // ---------------------------------------------------------------- devices

    JsonObject deviceOf(JsonObject pool) {
        for (JsonObject d : devices.values()) if (!d.get("_pool").isJsonNull() && intOf(d, "_pool") == id(pool)) return d;
        return null;
    }

    JsonObject findUuid(String uuid) {
        for (JsonObject d : devices.values()) if (str(d, "uuid").equalsIgnoreCase(uuid == null ? "" : uuid.trim())) return d;
        return null;
    }

    /** A device as seen by a user: 404 when unknown or unlinked, 403 without access to its pool. */
    JsonObject device(int uid, JsonObject d, boolean ownerOnly) {
        if (d == null || d.get("_pool").isJsonNull()) throw fail(404, "Unknown device");
        pool(intOf(d, "_pool"), uid, ownerOnly);
        return d;
    }

    private void unlink(JsonObject d) {
        d.add("_pool", JsonNull.INSTANCE);
        d.addProperty("init_status", "free");
    }

    /** 404 unknown uuid, 400 already on one of the caller's pools, 403 on someone else's. */
    JsonObject linkDevice(int uid, int poolId, JsonObject body) {
        JsonObject p = pool(poolId, uid, true), d = findUuid(str(body, "uuid")), old = deviceOf(p);
        if (blank(str(body, "uuid"))) throw fail(422, "uuid is required");
        if (d == null) throw fail(404, "Unknown device " + str(body, "uuid"));
        if (!d.get("_pool").isJsonNull())
            throw intOf(pools.get(intOf(d, "_pool")), "_owner") == uid ? fail(400, "This device is already linked to one of your pools") : fail(403, "This device is registered to another account");
        if (old != null) unlink(old);
        d.addProperty("_pool", poolId);
        d.addProperty("init_status", "free");
        return poolView(p, uid);
    }

    JsonObject initStatus(int uid, int deviceId, JsonObject body) {
        JsonObject d = device(uid, devices.get(deviceId), true);
        if (!INIT_STATUSES.contains(str(body, "status"))) throw fail(400, "Unknown init status " + str(body, "status"));
        d.addProperty("init_status", str(body, "status"));
        return strip(d);
    }

    String firmwareVersion() { return str(seed.getAsJsonObject("firmware"), "version"); }

    byte[] firmware(String version) {
        byte[] b = new byte[seed.getAsJsonObject("firmware").get("size").getAsInt()], head = ("SENSORFW " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + (i >> 7) + version.hashCode());
        return b;
    }

    JsonObject updateInfo(JsonObject d, String state) {
        String latest = firmwareVersion(), md5 = "";
        boolean need = compareVersions(str(d, "sw_version"), latest) < 0;
        try {
            for (byte x : MessageDigest.getInstance("MD5").digest(firmware(latest))) md5 += String.format("%02x", x);
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        return obj("version", latest, "need_update", need, "url", root + "/firmware/sensor-" + latest + ".bin", "checksum", md5,
                "changelog", str(seed.getAsJsonObject("firmware"), "changelog"), "state", state != null ? state : need ? "available" : "up_to_date");
    }

    JsonObject updateVersion(int uid, String uuid, String version) {
        JsonObject d = device(uid, findUuid(uuid), true);
        int[] v = version(version);
        if (v == null) throw fail(400, "version must look like 1.2.3");
        d.addProperty("sw_version", v[0] + "." + v[1] + "." + v[2]);
        return updateInfo(d, "installed");
    }

    /** Slug "ph" or "orp". An aborted calibration (is_valid false) records nothing; two points closer than 10 mean a dead sensor (406). */
    JsonObject calibrate(int uid, int deviceId, String slug, JsonObject body, boolean delete) {
        JsonObject d = device(uid, devices.get(deviceId), true);
        if (!"ph".equals(slug) && !"orp".equals(slug)) throw fail(404, "Unknown calibration " + slug);
        if (delete) d.getAsJsonObject("calibrations").remove(slug);
        if (delete || body.has("is_valid") && !body.get("is_valid").getAsBoolean()) return strip(d);
        Double primary = num(body, "primary_value"), secondary = num(body, "secondary_value");
        if (primary == null) throw fail(400, "primary_value is required");
        if (secondary != null && Math.abs(primary - secondary) < 10) throw fail(406, "The sensor does not respond (dead sensor)");
        d.getAsJsonObject("calibrations").addProperty(slug, iso(now()));
        return strip(d);
    }

    JsonObject deleteDevice(int uid, String uuid) {
        unlink(device(uid, findUuid(uuid), true));
        return message("Device removed");
    }

    /** Device data relayed by the app or sent by the sensor: {"uuid" or "ico": {"uuid", "ping"?}, "measures"?: [{"time"?, "temperature", "ph", "orp", "tds", "salt"}], "measure"?: [sensor measures]}. */
    String icoData(JsonObject body) {
        JsonObject ico = body.has("ico") && body.get("ico").isJsonObject() ? body.getAsJsonObject("ico") : body;
        String uuid = str(ico, "uuid") != null ? str(ico, "uuid") : str(body, "uuid");
        JsonObject d = findUuid(uuid);
        if (d == null) throw fail(uuid == null ? 400 : 404, uuid == null ? "No device uuid in the data" : "Unknown device " + uuid);
        if (num(ico, "ping") != null) d.addProperty("ping_flag", num(ico, "ping").intValue());
        JsonArray list = body.has("measures") ? body.getAsJsonArray("measures") : new JsonArray();
        if (body.has("measure")) for (JsonElement e : body.getAsJsonArray("measure")) list.add(sensorMeasure(e.getAsJsonObject()));
        for (JsonElement e : list) {
            JsonObject src = e.getAsJsonObject();
            Long time = parseTime(str(src, "time"));
            JsonObject m = obj("id", ++seq, "device", id(d), "time", time == null ? now() : time);
            for (String k : PARAMS) if (num(src, k) != null) m.add(k, src.get(k));
            measures.add(m);
        }
        return "{\"status\":\"ok\",\"stored\":" + list.size() + "}";
    }

    /** A measure in the sensor's own units (pH as the probe's mV: 0 at pH 7, 59.16 a unit; temp in Celsius) as the server keeps it. */
    static JsonObject sensorMeasure(JsonObject m) {
        return obj("orp", num(m, "orp"), "ph", round(7 - num(m, "ph") / 59.16, 2), "temperature", num(m, "temp"));
    }

    void addMeasure(int poolId, double temperature, double ph, double orp) {
        JsonObject p = pools.get(poolId), d = p == null ? null : deviceOf(p), last = d == null ? null : latest(p);
        if (d == null) throw new IllegalArgumentException("pool " + poolId + " has no device");
        measures.add(obj("id", ++seq, "device", id(d), "time", now(), "temperature", temperature, "ph", ph, "orp", orp, "tds", num(last, "tds", 1000), "salt", num(last, "salt", 0)));
    }

    // ---------------------------------------------------------------- measures, dashboard, graphs

    List<JsonObject> measuresOf(JsonObject pool) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject d = deviceOf(pool);
        if (d != null) for (JsonObject m : measures) if (intOf(m, "device") == id(d)) out.add(m);
        out.sort(Comparator.comparingLong(m -> m.get("time").getAsLong()));
        return out;
    }

    JsonObject latest(JsonObject pool) {
        List<JsonObject> ms = measuresOf(pool);
        return ms.isEmpty() ? null : ms.get(ms.size() - 1);
    }

    /** 0 within low-high, 1 outside it but within the sensor range min-max, 2 outside the sensor range (an invalid measure). */
    static int state(double v, double low, double high, double min, double max) { return v < min || v > max ? 2 : v < low || v > high ? 1 : 0; }
    static int state(JsonObject cfg, String p, double v) { return state(v, num(cfg, p + "_low"), num(cfg, p + "_high"), num(cfg, p + "_min"), num(cfg, p + "_max")); }
    static double display(String param, double v, boolean fahrenheit) { return "temperature".equals(param) && fahrenheit ? v * 9 / 5 + 32 : v; }
    /** An ApiValue; its colour (h, s, l) is green, orange or grey by state. */
    static JsonObject apiValue(long id, double v, long time, int state, String label, Double average, Double trend) {
        JsonObject o = obj("id", id, "value", round(v, 2), "value_time", iso(time), "is_valid", state < 2,
                "color", state == 0 ? obj("h", 120, "s", 0.49, "l", 0.51) : state == 1 ? obj("h", 30, "s", 0.89, "l", 0.55) : obj("h", 0, "s", 0, "l", 0.6),
                "message_formatted", label + " " + round(v, 2) + (state == 0 ? " - in range" : state == 1 ? " - out of the target range" : " - invalid measure"),
                "average_value", average == null ? null : round(average, 2), "trend", trend == null ? null : round(trend, 2));
        if (state == 2) o.add("exclusion_reason", obj("slug", "out_of_sensor_range"));
        return o;
    }

    /** Computed from the latest measure against the pool configuration; the weather and reports follow the user's unit, the measures too when inUserUnits (the carousel), else they stay in base units (the dashboard). */
    JsonObject dashboardOf(JsonObject p, int uid, boolean inUserUnits) {
        JsonObject cfg = p.getAsJsonObject("configuration"), d = deviceOf(p), out = new JsonObject();
        boolean f = "FAHRENHEIT".equals(str(users.get(uid).getAsJsonObject("unit_preferences"), "temperature")), mf = f && inUserUnits;
        List<JsonObject> ms = measuresOf(p);
        JsonObject m = ms.isEmpty() ? null : ms.get(ms.size() - 1), prev = ms.size() > 1 ? ms.get(ms.size() - 2) : null;
        int worst = 0;
        long at = m == null ? now() : m.get("time").getAsLong();
        JsonArray reports = new JsonArray();
        if (m != null) {
            for (String k : PARAMS) {
                if (!m.has(k) || k.equals("salt") && intOf(p, "disinfection_type") != 21) continue;
                double v = num(m, k), sum = 0;
                int n = 0, s = state(cfg, k, v);
                for (JsonObject h : ms) if (h.has(k) && h.get("time").getAsLong() > at - 7 * DAY && state(cfg, k, num(h, k)) < 2) { sum += num(h, k); n++; }
                Double trend = prev != null && prev.has(k) ? display(k, v, mf) - display(k, num(prev, k), mf) : null;
                out.add(k, apiValue(id(m), display(k, v, mf), at, s, k, n == 0 ? null : display(k, sum / n, mf), trend));
                worst = Math.max(worst, s);
                if (s > 0) reports.add(obj("title", k + (v > num(cfg, k + "_high") ? " too high" : " too low"), "content",
                        "Measured " + round(display(k, v, f), 2) + ", target " + round(display(k, num(cfg, k + "_low"), f), 2) + " - " + round(display(k, num(cfg, k + "_high"), f), 2) + "."));
            }
            double fc = Math.max(0, (num(m, "orp", 700) - 550) / 60 * (1 - (num(m, "ph", 7.4) - 7.2) * 0.8)); // rough free chlorine estimate
            out.add("free_chlore", apiValue(id(m), fc, at, state(fc, num(cfg, "free_chlore_low"), num(cfg, "free_chlore_high"), 0, 10), "free chlorine", null, null));
            out.addProperty("last_update_date", iso(at));
        }
        if (d != null) {
            out.add("battery", apiValue(id(d), num(d, "battery", 0), now(), state(num(d, "battery", 0), 20, 100, 0, 100), "battery", null, null));
            out.add("rssi", apiValue(id(d), num(d, "rssi", -200), now(), state(num(d, "rssi", -200), -80, 0, -199, 0), "rssi", null, null));
        }
        double[] w = Weather.day(num(p, "latitude"), num(p, "longitude"), now() / DAY);
        out.add("computed_state", apiValue(id(p), worst, at, worst, "state", null, null));
        out.add("weather", obj("id", (int) w[Weather.CODE], "temp", round(display("temperature", w[Weather.TEMP], f), 1)));
        out.addProperty("pool_state", "sleeping".equals(str(p, "status")) ? "sleeping" : m == null ? "no_data" : worst == 0 ? "good" : worst == 1 ? "warning" : "alert");
        out.addProperty("nb_actions", waitingActions(p));
        out.add("reports", reports);
        return out;
    }

    JsonArray coverflow(int uid) {
        JsonArray out = new JsonArray();
        for (JsonObject p : accessiblePools(uid)) {
            JsonObject dash = dashboardOf(p, uid, true), d = deviceOf(p), m = latest(p);
            boolean stale = m == null || now() - m.get("time").getAsLong() > DAY;
            out.add(obj("id", id(p), "name", str(p, "name"), "city", str(p, "city"), "refresh_date", m == null ? null : iso(m.get("time").getAsLong()),
                    "temperature", dash.get("temperature"), "state", m == null ? null : dash.get("computed_state"), "weather", dash.get("weather"),
                    "num_actions", dash.get("nb_actions"), "cnx_pb", d != null && (stale || num(d, "rssi", -200) <= -200), "battery_low", d != null && num(d, "battery", 0) < 20));
        }
        return out;
    }

    /** Valid values split into series at gaps over 12 h; values outside the sensor range go to invalid_values. Default period: the last 7 days. */
    JsonObject graphData(int uid, int poolId, String type, String from, String end) {
        JsonObject p = pool(poolId, uid, false), cfg = p.getAsJsonObject("configuration");
        if (!Arrays.asList(PARAMS).contains(type)) throw fail(400, "type must be one of " + Arrays.toString(PARAMS));
        Long endTime = parseTime(end), fromTime = parseTime(from);
        long to = endTime == null ? now() : endTime, start = fromTime == null ? to - 7 * DAY : fromTime, lastValid = Long.MIN_VALUE;
        JsonArray series = new JsonArray(), invalid = new JsonArray(), current = null;
        for (JsonObject m : measuresOf(p)) {
            long t = m.get("time").getAsLong();
            if (t < start || t > to || !m.has(type)) continue;
            JsonObject dv = obj("id", m.get("id"), "value", m.get(type), "value_time", iso(t));
            if (state(cfg, type, num(m, type)) == 2) { invalid.add(dv); continue; }
            if (current == null || t - lastValid > 12 * HOUR) series.add(current = new JsonArray());
            current.add(dv);
            lastValid = t;
        }
        return obj("valid_values", series, "invalid_values", invalid);
    }

    // ---------------------------------------------------------------- recommendations (actions)

    /** Brings the pool's recommendations in line with its latest measure (seed "actionTypes") and returns how many wait. */
    int waitingActions(JsonObject p) {
        JsonObject m = latest(p), cfg = p.getAsJsonObject("configuration");
        List<String> due = new ArrayList<>();
        if (m != null && !"sleeping".equals(str(p, "status"))) for (JsonElement e : seed.getAsJsonArray("actionTypes")) {
            JsonObject at = e.getAsJsonObject();
            String param = str(at, "_param"), slug = str(at, "slug");
            if (!m.has(param) || at.has("_disinfection") && !contains(at.get("_disinfection"), intOf(p, "disinfection_type"))) continue;
            double v = num(m, param), low = num(cfg, param + "_low"), high = num(cfg, param + "_high"), target = (low + high) / 2;
            if (state(cfg, param, v) == 2 || !(str(at, "_when").equals("above") ? v > high : v < low)) continue;
            due.add(slug);
            boolean exists = false;
            for (JsonObject a : actions.values()) exists |= intOf(a, "_pool") == id(p) && intOf(a, "_measure") == id(m) && str(a, "_slug").equals(slug);
            if (exists) continue;
            JsonObject product = pickProduct(p, str(at, "_product_type"));
            long amount = Math.round(Math.abs(v - target) / num(at, "_step") * num(at, "_dose") * num(p, "volume"));
            actions.put(++seq, obj("id", seq, "product", product, "action_type", strip(at), "value_recommendation", amount, "status", "waiting",
                    "creation_date", iso(now()), "date_recommendation", iso(now()), "updated_at", iso(now()),
                    "description_formatted", str(at, "description") + " Measured " + round(v, 2) + ", target " + round(target, 2) + ".",
                    "message_formatted", str(at, "name") + ": add " + amount + " " + str(at, "_unit") + " of " + (product == null ? "product" : str(product, "name")),
                    "_pool", id(p), "_measure", id(m), "_slug", slug));
        }
        int waiting = 0;
        for (JsonObject a : actions.values()) {
            if (intOf(a, "_pool") != id(p) || !"waiting".equals(str(a, "status"))) continue;
            if (m != null && intOf(a, "_measure") == id(m) && due.contains(str(a, "_slug"))) waiting++;
            else { a.addProperty("status", "cancel"); a.addProperty("updated_at", iso(now())); }
        }
        return waiting;
    }

    /** The pool's own product of that type, else the first suitable one in the catalogue. */
    private JsonObject pickProduct(JsonObject p, String typeSlug) {
        JsonObject fallback = null;
        for (JsonObject prod : products.values()) {
            if (!typeSlug.equals(str(types.get(intOf(prod, "_type")), "slug")) || !relevant(prod, p)) continue;
            if (contains(p.get("_products"), id(prod))) return productView(prod, p);
            if (fallback == null) fallback = productView(prod, p);
        }
        return fallback;
    }

    /** from: a date, or the app's time zone id (no filter). */
    JsonArray actions(int uid, int poolId, String from) {
        waitingActions(pool(poolId, uid, false));
        Long since = from != null && ZoneId.getAvailableZoneIds().contains(from) ? null : parseTime(from);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : actions.values()) if (intOf(a, "_pool") == poolId && (since == null || parseTime(str(a, "updated_at")) >= since)) list.add(strip(a));
        list.sort((a, b) -> Integer.compare(id(b), id(a)));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) out.add(a);
        return out;
    }

    /** Marks a recommendation as done (idempotent); 409 for one that was cancelled. */
    JsonObject completeAction(int uid, int actionId) {
        JsonObject a = actions.get(actionId);
        if (a == null) throw fail(404, "Unknown action " + actionId);
        pool(intOf(a, "_pool"), uid, false);
        if ("cancel".equals(str(a, "status"))) throw fail(409, "This recommendation is no longer relevant");
        if ("waiting".equals(str(a, "status"))) {
            a.addProperty("status", "ok");
            a.add("value_done", a.get("value_recommendation"));
            a.addProperty("date_done", iso(now()));
            a.addProperty("updated_at", iso(now()));
        }
        return strip(a);
    }

    // ---------------------------------------------------------------- products ("chemical" or "additional", from the type's _kind)

    static boolean relevant(JsonObject product, JsonObject pool) {
        return !product.has("_disinfection") || contains(product.get("_disinfection"), intOf(pool, "disinfection_type"));
    }

    private String kind(JsonObject product) { return str(types.get(intOf(product, "_type")), "_kind"); }

    JsonObject productView(JsonObject prod, JsonObject pool) {
        JsonObject v = strip(prod);
        v.add("type", strip(types.get(intOf(prod, "_type"))));
        v.add("brand", strip(brands.get(intOf(prod, "_brand"))));
        if (prod.has("_conditioning")) v.add("conditioning", strip(conditionings.get(intOf(prod, "_conditioning"))));
        v.addProperty("is_pool_product", contains(pool.get("_products"), id(prod)));
        v.addProperty("is_pool_additional_product", contains(pool.get("_additional"), id(prod)));
        v.addProperty("relevant", relevant(prod, pool));
        return v;
    }

    JsonArray typesOf(String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject t : types.values()) if (kind.equals(str(t, "_kind"))) out.add(strip(t));
        return out;
    }

    /** Brands or conditionings (key "_brand" / "_conditioning") used by the catalogue's products of a kind that suit the pool. */
    JsonArray filterValues(int uid, int poolId, String kind, String key) {
        JsonObject p = pool(poolId, uid, false);
        JsonArray out = new JsonArray();
        for (JsonObject v : (key.equals("_brand") ? brands : conditionings).values()) {
            boolean used = false;
            for (JsonObject prod : products.values()) used |= kind.equals(kind(prod)) && relevant(prod, p) && prod.has(key) && intOf(prod, key) == id(v);
            if (used) out.add(strip(v));
        }
        return out;
    }

    /** Products of a kind, suitable ones first; an empty id list means no filter. */
    JsonArray catalogue(int uid, int poolId, String kind, List<Integer> typeIds, List<Integer> brandIds, List<Integer> conditioningIds) {
        JsonObject p = pool(poolId, uid, false);
        JsonArray out = new JsonArray();
        for (int pass = 0; pass < 2; pass++) for (JsonObject prod : products.values()) {
            if (!kind.equals(kind(prod)) || relevant(prod, p) != (pass == 0)) continue;
            if (!typeIds.isEmpty() && !typeIds.contains(intOf(prod, "_type")) || !brandIds.isEmpty() && !brandIds.contains(intOf(prod, "_brand"))) continue;
            if (!conditioningIds.isEmpty() && (!prod.has("_conditioning") || !conditioningIds.contains(intOf(prod, "_conditioning")))) continue;
            out.add(productView(prod, p));
        }
        return out;
    }

    /** The pool's chosen products; listKey is "_products" (chemical) or "_additional". */
    JsonArray poolProducts(int uid, int poolId, String listKey) {
        JsonObject p = pool(poolId, uid, false);
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray(listKey)) out.add(productView(products.get(e.getAsInt()), p));
        return out;
    }

    /** Adds a product to the pool; a chemical product replaces the pool's product of the same type. */
    JsonArray choosePoolProduct(int uid, int poolId, int productId, boolean additional) {
        JsonObject p = pool(poolId, uid, true), prod = products.get(productId);
        if (prod == null || !(additional ? "additional" : "chemical").equals(kind(prod))) throw fail(404, "Unknown product " + productId);
        String listKey = additional ? "_additional" : "_products";
        JsonArray kept = new JsonArray();
        for (JsonElement e : p.getAsJsonArray(listKey))
            if (e.getAsInt() != productId && (additional || intOf(products.get(e.getAsInt()), "_type") != intOf(prod, "_type"))) kept.add(e);
        kept.add(productId);
        p.add(listKey, kept);
        return poolProducts(uid, poolId, listKey);
    }

    JsonObject removeAdditionalProduct(int uid, int poolId, int productId) {
        JsonArray list = pool(poolId, uid, true).getAsJsonArray("_additional");
        for (int i = 0; i < list.size(); i++) if (list.get(i).getAsInt() == productId) { list.remove(i); return message("Product removed"); }
        throw fail(404, "Product " + productId + " is not used by this pool");
    }
}
