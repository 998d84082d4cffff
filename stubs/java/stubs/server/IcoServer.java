// Stand-in for the app's REST web service, for tests and the start command: HTTP server, routes and test hooks.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory REST server answering the app's IcoService calls under /api/v2/, plus /weather/ (WeatherService),
 * /forward.php (help pages), /firmware/ (update files) and POST /proxy/... (device data relayed by the app).
 * Authorized calls must send the token issued by authentication/login, exactly as issued, as the Authorization header.
 * Errors answer {"code": status, "message": text}.
 */
public final class IcoServer {

    private static final String API = "/api/v2/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private interface Handler { Object handle(Req r); }

    /** One request: the path's '*' segments, query, form fields, raw body, token and caller. */
    private static final class Req {
        final List<String> args = new ArrayList<>();
        Map<String, List<String>> query = new HashMap<>(), form = new HashMap<>();
        String body = "", token;
        int uid;

        String q(String k) { return first(query, k); }
        String f(String k) { return first(form, k); }
        String arg(int i) { return args.get(i); }
        int id(int i) {
            try { return Integer.parseInt(args.get(i)); } catch (NumberFormatException e) { throw Store.fail(404, "Unknown id " + args.get(i)); }
        }

        List<Integer> ints(String k) {
            List<Integer> out = new ArrayList<>();
            for (String s : query.getOrDefault(k, Collections.<String>emptyList())) out.add((int) Store.number(s, k));
            return out;
        }

        Map<String, String> fields() {
            Map<String, String> m = new HashMap<>();
            form.forEach((k, v) -> m.put(k, v.get(0)));
            return m;
        }

        JsonObject json() {
            JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            if (e == null || !e.isJsonObject()) throw Store.fail(400, "A JSON object body is required");
            return e.getAsJsonObject();
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    /** "VERB path/with/*" to handler, in matching order; public routes are listed in open. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Set<String> open = new HashSet<>();

    private IcoServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.store = new Store(rootUrl());
        registerRoutes();
    }

    /** Starts on 127.0.0.1 only; port 0 picks any free port. */
    public static IcoServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        IcoServer server = new IcoServer(http, executor);
        http.createContext("/", server::exchange);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }
    /** "http://127.0.0.1:PORT" without a trailing slash: root of /forward.php, /firmware/ and /proxy/. */
    public String rootUrl() { return "http://127.0.0.1:" + port(); }
    /** The API base, shaped like AppConfig.buildApiUrl(): "http://127.0.0.1:PORT/api/v2/". */
    public String baseUrl() { return rootUrl() + API; }
    /** Base URL for WeatherService: "http://127.0.0.1:PORT/weather/". */
    public String weatherUrl() { return rootUrl() + "/weather/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks

    /** "deprecated", "revoked" or "valid" forces the app/configuration answer; null goes back to judging the version query. */
    public void setAppAvailability(String availability) { synchronized (store) { store.availability = availability; } }
    /** Expires every share code issued so far, so joining with one answers 410. */
    public void expireShareTokens() { synchronized (store) { store.shareCodes.values().forEach(c -> c.addProperty("expires", 0L)); } }
    /** Winterizes a pool (status "sleeping"), as its owner's passive mode does. */
    public void winterize(int poolId) { synchronized (store) { store.pools.get(poolId).addProperty("status", "sleeping"); } }
    /** Records a measure taken now by the device of a pool; tds and salt are copied from the previous measure. */
    public void addMeasure(int poolId, double temperature, double ph, double orp) { synchronized (store) { store.addMeasure(poolId, temperature, ph, orp); } }
    /** Drops the measures of a pool's device, as for a sensor just started. */
    public void clearMeasures(int poolId) { synchronized (store) { store.measures.removeAll(store.measuresOf(store.pools.get(poolId))); } }
    /** A copy of the account of an e-mail as kept, internal keys included ("_platforms": installation id to platform), or null. */
    public JsonObject account(String email) { synchronized (store) { JsonObject u = store.userByEmail(email); return u == null ? null : u.deepCopy(); } }
    /** How many issued tokens of the account of an e-mail are still valid. */
    public long sessions(String email) { synchronized (store) { int id = Store.id(store.userByEmail(email)); return store.tokens.values().stream().filter(u -> u == id).count(); } }
    /** A device's field as the server keeps it: a string as is, anything else as JSON; null when absent. */
    public String deviceField(String uuid, String key) {
        synchronized (store) {
            JsonElement e = store.findUuid(uuid) == null ? null : store.findUuid(uuid).get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }
    /** How many measures the server holds for a device. */
    public long measureCount(String uuid) { synchronized (store) { return store.measures.stream().filter(m -> Store.intOf(m, "device") == Store.id(store.findUuid(uuid))).count(); } }
    /** Drops every change and token and reloads seed.json. */
    public void reset() { synchronized (store) { store.reset(); } }

    public static void main(String[] args) throws Exception {
        IcoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("IcoServer stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes ('*' is one path segment)

    private void on(String method, String pattern, boolean auth, Handler handler) {
        routes.put(method + " " + pattern, handler);
        if (!auth) open.add(method + " " + pattern);
    }

    private void registerRoutes() {
        Store s = store;
        on("GET", "app/configuration", false, r -> s.appConfiguration(r.q("version")));
        on("POST", "authentication/login", false, r -> s.login(r.f("email"), r.f("password"), r.f("locale")));
        on("POST", "authentication/forgottenpassword", false, r -> s.forgottenPassword(r.f("email")));
        on("POST", "users", false, r -> s.createUser(r.f("firstname"), r.f("lastname"), r.f("email"), r.f("password")));
        on("GET", "users/*", true, r -> s.userView(s.self(r.uid, r.id(0))));
        on("DELETE", "users/*/logout", true, r -> s.logout(r.uid, r.id(0), r.token));
        on("POST", "users/*/platforms", true, r -> s.addPlatform(r.uid, r.id(0), r.json()));
        on("PUT", "users/*/units", true, r -> s.updateUnits(r.uid, r.id(0), r.json()));
        on("GET", "pools/coverflow", true, r -> s.coverflow(r.uid));
        on("POST", "pools", true, r -> s.createPool(r.uid, r.fields()));
        on("POST", "pools/shares", true, r -> s.joinShare(r.uid, r.json()));
        on("GET", "poolsdetails/*", true, r -> s.poolView(s.pool(r.id(0), r.uid, false), r.uid));
        on("PUT", "pools/*", true, r -> s.updatePool(r.uid, r.id(0), r.json()));
        on("DELETE", "pools/*", true, r -> s.deletePool(r.uid, r.id(0)));
        on("GET", "pools/images/*", true, r -> s.image(r.uid, r.arg(0)));
        on("GET", "pools/*/shares/token", true, r -> s.shareToken(r.uid, r.id(0), r.q("role")));
        on("GET", "pools/*/shares", true, r -> s.listShares(r.uid, r.id(0)));
        on("DELETE", "pools/*/shares/*", true, r -> s.removeShare(r.uid, r.id(0), r.id(1)));
        on("PUT", "pools/*/configuration", true, r -> s.updateConfiguration(r.uid, r.id(0), r.json()));
        on("POST", "pools/*/winterize", true, r -> s.winterize(r.uid, r.id(0), r.json()));
        on("POST", "pools/*/device", true, r -> s.linkDevice(r.uid, r.id(0), r.json()));
        on("GET", "pools/*/datas/dashboard", true, r -> s.dashboardOf(s.pool(r.id(0), r.uid, false), r.uid, false));
        on("GET", "pools/*/graphDatas", true, r -> s.graphData(r.uid, r.id(0), r.q("type"), r.q("from"), r.q("end")));
        on("GET", "pools/*/actions", true, r -> s.actions(r.uid, r.id(0), r.q("from")));
        on("PUT", "actions/*", true, r -> s.completeAction(r.uid, r.id(0)));
        on("GET", "pools/*/products", true, r -> s.poolProducts(r.uid, r.id(0), "_products"));
        on("PUT", "pools/*/products/*", true, r -> s.choosePoolProduct(r.uid, r.id(0), r.id(1), false));
        on("GET", "pools/*/additional_products", true, r -> s.poolProducts(r.uid, r.id(0), "_additional"));
        on("PUT", "pools/*/additional_products/*", true, r -> s.choosePoolProduct(r.uid, r.id(0), r.id(1), true));
        on("DELETE", "pools/*/additional_products/*", true, r -> s.removeAdditionalProduct(r.uid, r.id(0), r.id(1)));
        on("GET", "chemicalproducts/types", true, r -> s.typesOf("chemical"));
        on("GET", "additionalproducts/types", true, r -> { s.pool(poolQuery(r), r.uid, false); return s.typesOf("additional"); });
        for (String kind : new String[]{"chemical", "additional"}) {
            on("GET", kind + "products/brands", true, r -> s.filterValues(r.uid, poolQuery(r), kind, "_brand"));
            on("GET", kind + "products/products", true, r -> s.catalogue(r.uid, poolQuery(r), kind, r.ints("type[]"), r.ints("brand[]"), r.ints("conditioning[]")));
        }
        on("GET", "chemicalproducts/conditionings", true, r -> s.filterValues(r.uid, poolQuery(r), "chemical", "_conditioning"));
        on("GET", "devices/ping/*", true, r -> Store.obj("value", s.device(r.uid, s.findUuid(r.arg(0)), false).get("ping_flag"), "uuid", r.arg(0)));
        on("GET", "devices/*/version/latest", true, r -> s.updateInfo(s.device(r.uid, s.findUuid(r.arg(0)), false), null));
        on("POST", "devices/*/version", true, r -> s.updateVersion(r.uid, r.arg(0), r.f("version")));
        on("PUT", "devices/*/initstatus", true, r -> s.initStatus(r.uid, r.id(0), r.json()));
        on("PUT", "devices/*/calibrations/*", true, r -> s.calibrate(r.uid, r.id(0), r.arg(1), r.json(), false));
        on("DELETE", "devices/*/calibrations/*", true, r -> s.calibrate(r.uid, r.id(0), r.arg(1), null, true));
        on("GET", "devices/*", true, r -> Store.strip(s.device(r.uid, s.devices.get(r.id(0)), false)));
        on("DELETE", "devices/*", true, r -> s.deleteDevice(r.uid, r.arg(0)));
    }

    private static int poolQuery(Req r) {
        if (r.q("pool") == null) throw Store.fail(400, "The pool query parameter is required");
        return (int) Store.number(r.q("pool"), "pool");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod(), contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Req r = new Req();
            r.query = parse(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) body.write(chunk, 0, n);
            r.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) r.form = parse(r.body);
            r.token = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (store) {
                if (path.startsWith(API)) {
                    out = GSON.toJson(api(method, path.substring(API.length()), r)).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/weather/") && method.equals("GET")) {
                    out = GSON.toJson(Weather.handle(path.substring("/weather/".length()), r.query, Store.now())).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/forward.php") && method.equals("GET")) {
                    type = "text/html; charset=utf-8";
                    out = forwardPage(r.query).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/firmware/sensor-" + store.firmwareVersion() + ".bin") && method.equals("GET")) {
                    type = "application/octet-stream";
                    out = store.firmware(store.firmwareVersion());
                } else if (path.startsWith("/proxy/") && method.equals("POST")) {
                    out = store.icoData(r.json()).getBytes(StandardCharsets.UTF_8);
                } else {
                    throw Store.fail(404, "Nothing at " + method + " " + path);
                }
            }
        } catch (Store.Fail e) {
            status = e.status;
            out = error(status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException | ClassCastException e) {
            status = 400;
            out = error(status, "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(status, "Internal error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A device's version check and ping value change with the device itself, not with this client's requests: never cached.
        if (ex.getRequestURI().getPath().matches(".*/devices/(ping/.+|.+/version/latest)")) ex.getResponseHeaders().set("Vary", "*");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Finds the route; 404 for an unknown path, 405 for a known path with another verb, 401 without a valid token. */
    private Object api(String method, String path, Req r) {
        String[] parts = path.split("/", -1);
        boolean pathKnown = false;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] verbAndPattern = route.getKey().split(" "), pattern = verbAndPattern[1].split("/");
            if (pattern.length != parts.length) continue;
            List<String> args = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String segment = decode(parts[i].replace("+", "%2B")); // a '+' in a path is a plain plus
                if (pattern[i].equals("*") && !segment.isEmpty()) args.add(segment);
                else match = pattern[i].equals(segment);
            }
            pathKnown |= match;
            if (!match || !verbAndPattern[0].equals(method)) continue;
            Integer uid = store.userForToken(r.token);
            if (!open.contains(route.getKey()) && uid == null) throw Store.fail(401, r.token == null ? "Missing Authorization header" : "Invalid or expired token");
            r.uid = uid == null ? -1 : uid;
            r.args.addAll(args);
            return route.getValue().handle(r);
        }
        throw pathKnown ? Store.fail(405, method + " is not allowed on " + path) : Store.fail(404, "Unknown endpoint " + path);
    }

    private static byte[] error(int status, String message) { return GSON.toJson(Store.obj("code", status, "message", message)).getBytes(StandardCharsets.UTF_8); }
    /** The help page that AppConfig.buildForwardUrl() points to: echoes its query. */
    private static String forwardPage(Map<String, List<String>> query) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(query.containsKey("subject") ? first(query, "subject") : "Help")).append("</title></head><body><h1>Help page</h1><dl>");
        query.forEach((k, values) -> values.forEach(v -> html.append("<dt>").append(escape(k)).append("</dt><dd>").append(escape(v)).append("</dd>")));
        return html.append("</dl></body></html>\n").toString();
    }

    private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }
    /** Parses "a=1&b=2&b=3" (query strings and form bodies), keeping repeated keys in order. */
    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) out.computeIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { throw Store.fail(400, "Bad URL encoding: " + s); }
    }

    private static String first(Map<String, List<String>> m, String k) { return m.containsKey(k) ? m.get(k).get(0) : null; }
}
