/*
 * Stand-in for the app's server, which does not exist here: a small working replacement on
 * loopback, not the real service. It speaks the app's wire format: JSON POST to <base>/<path>
 * with the envelope {id, sign, client, data{..., user{uid,sid}}, deviceId, docVer}; every reply is
 * {id (the request's id), state{code,msg,alert}, data, etag}. Answers are computed from the
 * request and the in-memory StubStore. It also serves the plain H5 pages (about, help, instr/...)
 * and their images from stubs/server/pages/.
 *
 * Setting: system properties ticket.server.host (default 127.0.0.1) and ticket.server.port
 * (default 18080), the same that com.rentenor.ticket.AppConfig reads; base URL http://host:port/app.
 * Its times are in the app's zone, Asia/Shanghai, which it makes the default zone at start.
 * Tests: StubServer.start() (later calls return the running server). Command line: main(), e.g.
 * mvn -B -q compile exec:java -Dexec.mainClass=stubserver.StubServer
 * Each area's endpoints are one class (AppEndpoints: start-up; UserEndpoints: the signed-in user;
 * HuntEndpoints: hunt; RealtimeEndpoints: realtime and official-website orders; OrderEndpoints: orders
 * and pay; HomeEndpoints: the home tab) registered in the constructor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class StubServer implements HttpHandler {

    public static final String PREFIX = "/app";

    /** Session codes the app gives meaning to: 20004-20006 clear the login and open the login page. */
    public static final int NOT_LOGGED_IN = 20004, SESSION_EXPIRED = 20005, LOGGED_IN_ELSEWHERE = 20006;

    private static final String STOP = "stub-server-stop";

    private static StubServer running;

    public final StubStore store;

    /** The envelope of the last JSON request, for tests. */
    public volatile JsonObject lastRequest;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    /** One JSON endpoint: gives the reply's data object, or throws ApiError for a nonzero state code. */
    public interface Endpoint {
        JsonObject answer(Call call) throws ApiError;
    }

    /** A nonzero state code with its message; alert "yes" makes the app show it as a dialog. */
    public static final class ApiError extends Exception {
        public final int code;
        public final boolean alert;
        public final JsonObject data;

        public ApiError(int code, String msg) {
            this(code, msg, false, new JsonObject());
        }

        public ApiError(int code, String msg, boolean alert, JsonObject data) {
            super(msg);
            this.code = code;
            this.alert = alert;
            this.data = data;
        }
    }

    /** One request: its envelope, its data object and the store. */
    public static final class Call {
        public final StubStore store;
        public final JsonObject envelope;
        public final JsonObject data;
        /** http://host:port/app as the client addressed it. */
        public final String baseUrl;

        Call(StubStore store, JsonObject envelope, String baseUrl) {
            this.store = store;
            this.envelope = envelope;
            this.data = envelope.has("data") && envelope.get("data").isJsonObject()
                    ? envelope.getAsJsonObject("data") : new JsonObject();
            this.baseUrl = baseUrl;
        }

        /** A string field of data, or def when absent or null. */
        public String str(String key, String def) {
            return str(data, key, def);
        }

        public int num(String key, int def) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        }

        public static String str(JsonObject o, String key, String def) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsString();
        }

        public String deviceId() {
            return str(envelope, "deviceId", str("deviceId", ""));
        }

        /** versionName the client sends in client.ver. */
        public String clientVersion() {
            return str(envelope.getAsJsonObject("client"), "ver", "");
        }

        public String sid() {
            return data.has("user") && data.get("user").isJsonObject()
                    ? str(data.getAsJsonObject("user"), "sid", null) : null;
        }

        /** The logged-in user, or null when the request carries no sid; an unknown sid is an expired session. */
        public StubStore.User user() throws ApiError {
            String sid = sid();
            if (sid == null || sid.isEmpty()) {
                return null;
            }
            StubStore.User u = store.sessionUser(sid);
            if (u == null) {
                throw new ApiError(SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            return u;
        }

        public StubStore.User requireUser() throws ApiError {
            StubStore.User u = user();
            if (u == null) {
                throw new ApiError(NOT_LOGGED_IN, "请先登录");
            }
            return u;
        }

        /** A page of the list as the app reads it: {page{page,size,totalSize}, dataList}, from data.page. */
        public JsonObject page(JsonArray all) {
            JsonObject p = data.has("page") && data.get("page").isJsonObject() ? data.getAsJsonObject("page") : null;
            int page = Math.max(1, p != null && p.has("page") ? p.get("page").getAsInt() : 1);
            int size = Math.max(1, p != null && p.has("size") ? p.get("size").getAsInt() : 10);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            JsonObject info = new JsonObject();
            info.addProperty("page", page);
            info.addProperty("size", size);
            info.addProperty("totalSize", all.size());
            JsonObject out = new JsonObject();
            out.add("page", info);
            out.add("dataList", list);
            return out;
        }
    }

    private StubServer(String host, int port) throws IOException {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        store = new StubStore();
        AppEndpoints.register(this);
        UserEndpoints.register(this);
        HuntEndpoints.register(this);
        RealtimeEndpoints.register(this);
        OrderEndpoints.register(this);
        HomeEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        http.start();
    }

    /**
     * Starts the server on the setting's address, or gives the one already running. When the port is
     * held by a stub server that another class loader of this JVM started (another Robolectric
     * sandbox), that one is asked to stop, so each sandbox talks to its own fresh state.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            String host = System.getProperty("ticket.server.host", "127.0.0.1");
            int port = Integer.parseInt(System.getProperty("ticket.server.port", "18080"));
            for (int attempt = 0; running == null; attempt++) {
                try {
                    running = new StubServer(host, port);
                } catch (BindException e) {
                    if (attempt == 0) {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + ":" + port + PREFIX + "/" + STOP)
                                .openConnection();
                        c.setRequestMethod("POST");
                        c.getResponseCode();
                    } else if (attempt == 30) {
                        throw e;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        throw e;
                    }
                }
            }
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Adds a JSON endpoint; path without leading slash, e.g. "v1/app/get-init-params". */
    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort() + PREFIX;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX + "/")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            path = path.substring(PREFIX.length() + 1);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (STOP.equals(path)) {
                send(ex, 200, "text/plain", "stopping");
                new Thread() {
                    public void run() {
                        StubServer.stop();
                    }
                }.start();
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + PREFIX : baseUrl();
            if (endpoint != null && "GET".equals(ex.getRequestMethod())) {
                // A notice the client calls by URL (order/share-notify): its query is the data.
                Map<String, String> query = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), query);
                body = "{\"data\":" + new com.google.gson.Gson().toJson(query) + "}";
            }
            if (endpoint != null) {
                // "{{base}}" in seed data becomes the base URL that the client used.
                send(ex, 200, "application/json; charset=UTF-8",
                        answer(endpoint, body, base).toString().replace("{{base}}", base));
            } else if (path.endsWith(".apk")) {
                byte[] apk;
                synchronized (store) {
                    apk = AppEndpoints.updatePackage(store, path);
                }
                if (apk == null) {
                    send(ex, 404, "text/plain", "not found: " + path);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
                ex.getResponseBody().close();
            } else if (!servePage(ex, path, body, base)) {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonObject answer(Endpoint endpoint, String body, String base) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            envelope = new JsonObject();
        }
        lastRequest = envelope;
        Call call = new Call(store, envelope, base);
        int code = 0;
        String msg = "";
        boolean alert = false;
        JsonObject data;
        synchronized (store) {
            try {
                data = endpoint.answer(call);
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                alert = e.alert;
                data = e.data;
            }
        }
        if (data == null) {
            data = new JsonObject();
        }
        // The app refetches the doc config when a reply says 100: when it holds a version that is not the current one.
        String docVer = Call.str(envelope, "docVer", "");
        String current = Call.str(store.object("doc-config"), "synVerTime", "");
        data.addProperty("doumentVerCode", docVer.isEmpty() || docVer.equals(current) ? 200 : 100);
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        state.addProperty("alert", alert ? "yes" : "no");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", Call.str(envelope, "id", "0"));
        reply.add("state", state);
        reply.add("data", data);
        reply.addProperty("etag", Integer.toHexString(data.toString().hashCode()));
        return reply;
    }

    /**
     * A file under pages/: PATH.html (or PATH) as an H5 page, where {{name}} takes the query or form
     * parameter and {{base}} the base URL; PATH.png as an image.
     */
    private boolean servePage(HttpExchange ex, String path, String body, String base) throws IOException {
        if (path.isEmpty() || path.contains("..")) {
            return false;
        }
        boolean png = path.endsWith(".png");
        InputStream in = StubStore.open("pages/" + (png || path.endsWith(".html") ? path : path + ".html"));
        if (in == null) {
            return false;
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        if (png) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.getResponseBody().close();
            return true;
        }
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            parseForm(body, params);
        }
        JsonObject insurance = store.find("insurances", "id", String.valueOf(params.get("insuranceId")));
        if (insurance != null) { // the insurance description page shows the asked insurance
            for (Map.Entry<String, JsonElement> e : insurance.entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        for (String key : new String[]{"companyId1", "companyId2"}) { // the rule page names the airlines of these ids
            JsonObject flight = store.find("flights", "airlineId", String.valueOf(params.get(key)));
            String name = flight == null ? null : flight.get("companyName").getAsString();
            if (name != null && !name.equals(params.get("companyName1"))) {
                params.put(key.replace("Id", "Name"), name);
            }
        }
        String html = new String(bytes, StandardCharsets.UTF_8).replace("{{base}}", base);
        if ("city-picker".equals(path)) {
            html = html.replace("{{INTERNAL}}", cityLinks("INTERNAL", params.get("side")))
                    .replace("{{EXTERNAL}}", cityLinks("EXTERNAL", params.get("side")));
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            html = html.replace("{{" + p.getKey() + "}}", escape(p.getValue()));
        }
        send(ex, 200, "text/html; charset=UTF-8", html.replaceAll("\\{\\{\\w+}}", ""));
        return true;
    }

    /** The picker page's links to the server's cities of this type (cityType 0 at home) for the side asked. */
    private String cityLinks(String type, String side) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : store.table("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (type.equals(Call.str(city, "type", ""))) {
                String name = escape(city.get("cityName").getAsString());
                out.append("<a href=\"dwf://webview/location?").append(escape(String.valueOf(side))).append('=').append(name)
                        .append("INTERNAL".equals(type) ? "&amp;cityType=0" : "").append("\">").append(name).append("</a>\n");
            }
        }
        return out.toString();
    }

    private static void parseForm(String form, Map<String, String> out) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server on " + start().baseUrl());
    }
}
