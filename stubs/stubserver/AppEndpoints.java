/*
 * Part of the stand-in for the app's server (see StubServer): the endpoints that the app calls
 * while it starts and shows its first screen (app config, doc config, popups, splash, version,
 * device info, banners, top-bar configs, notice pull).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

final class AppEndpoints {

    private AppEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v1/app/get-init-params", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return initParams(c, c.user());
            }
        });
        server.route("v20/app/get-doc-info", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return docInfo(c);
            }
        });
        server.route("v6/app/popup-configs", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                out.add("configs", current(c.store.table("popup-configs")));
                return out;
            }
        });
        server.route("v8/app/get-splash-screen", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                JsonArray splash = current(c.store.object("app-config").getAsJsonArray("splashScreens"));
                if (splash.size() > 0) {
                    out.add("splashScreen", splash.get(0));
                }
                return out;
            }
        });
        server.route("v1/app/get-newest-version", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                JsonObject v = newerVersion(c);
                if (v != null) {
                    out.add("version", v);
                }
                return out;
            }
        });
        server.route("v6/app/device-info", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                String id = c.str("deviceId", c.deviceId());
                JsonObject device = c.data.deepCopy();
                device.remove("user");
                device.addProperty("reportedAt", System.currentTimeMillis());
                c.store.devices.put(id, device);
                return new JsonObject();
            }
        });
        server.route("v20/app/get-banner", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                JsonObject out = new JsonObject();
                out.add("dataList", banners(c, c.str("contentDes", "INDEX")));
                return out;
            }
        });
        server.route("v36/top-bar-config/find-by-key", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                return topBar(c);
            }
        });
        server.route("v3/msg/pull-notice", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return pullNotice(c);
            }
        });
    }

    /** HomeConfig: routes, credential and nation types, red points of the user, urls, banners and the home configs. */
    static JsonObject initParams(StubServer.Call c, StubStore.User user) {
        JsonObject app = c.store.object("app-config");
        int ver = app.get("configVersion").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("ver", ver);
        out.add("redPoints", redPoints(c, user));
        JsonObject version = newerVersion(c);
        if (version != null) {
            out.add("version", version);
        }
        out.addProperty("loginAllowSkip", app.get("loginAllowSkip").getAsString());
        if (c.num("ver", 0) == ver) {
            // The client holds this config version already: only the parts that change per call.
            return out;
        }
        JsonArray paths = routePaths(c.store);
        int internal = 0;
        int external = 0;
        for (JsonElement p : paths) {
            String type = p.getAsJsonObject().getAsJsonObject("fromLoc").get("type").getAsString();
            if (!"EXTERNAL".equals(type)) internal++;
            if (!"INTERNAL".equals(type)) external++;
        }
        out.add("paths", paths);
        JsonObject hot = new JsonObject();
        hot.addProperty("num", Math.min(3, Math.min(internal, external)));
        out.add("hotCity", hot);
        out.add("credentialType", app.get("credentialTypes"));
        out.add("nationType", app.get("nationTypes"));
        out.add("banner", banners(c, "INDEX"));
        for (Map.Entry<String, JsonElement> e : app.getAsJsonObject("home").entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** One path per departure city of the airlines: fromLoc with the city's data, toLoc the destinations' names. */
    static JsonArray routePaths(StubStore store) {
        Map<String, JsonArray> dests = new LinkedHashMap<String, JsonArray>();
        for (JsonElement e : store.table("airlines")) {
            JsonObject a = e.getAsJsonObject();
            String from = a.get("fromLoc").getAsString();
            if (!dests.containsKey(from)) {
                dests.put(from, new JsonArray());
            }
            JsonPrimitive to = a.getAsJsonPrimitive("toLoc");
            if (!dests.get(from).contains(to)) {
                dests.get(from).add(to);
            }
        }
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, JsonArray> d : dests.entrySet()) {
            JsonObject city = store.find("cities", "cityName", d.getKey());
            if (city == null) {
                continue;
            }
            JsonObject path = new JsonObject();
            path.add("fromLoc", city);
            path.add("toLoc", d.getValue());
            paths.add(path);
        }
        return paths;
    }

    /** Counts for the tab badges: unread messages, orders and coupons marked new, of the logged-in user. */
    static JsonObject redPoints(StubServer.Call c, StubStore.User user) {
        JsonObject points = new JsonObject();
        points.addProperty("index", 0);
        points.addProperty("order", user == null ? 0 : count(c.store.table("orders"), user, "redPoint", "new"));
        points.addProperty("msg", user == null ? 0 : count(c.store.table("messages"), user, "read", "false"));
        points.addProperty("i", user == null ? 0 : count(c.store.table("coupons"), user, "isNew", "true"));
        return points;
    }

    private static int count(JsonArray table, StubStore.User user, String key, String value) {
        int n = 0;
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("uid") && o.get("uid").getAsLong() == user.uid && o.has(key)
                    && value.equalsIgnoreCase(o.get(key).getAsString())) {
                n++;
            }
        }
        return n;
    }

    /**
     * The newest version when it is newer than the client's versionName, with an absolute package URL and
     * the package's MD5 (unless the seed names one); else null.
     */
    static JsonObject newerVersion(StubServer.Call c) {
        JsonObject newest = c.store.object("app-config").getAsJsonObject("newestVersion");
        if (compareVersions(newest.get("versionName").getAsString(), c.clientVersion()) <= 0) {
            return null;
        }
        JsonObject v = newest.deepCopy();
        v.addProperty("packagePath", c.baseUrl + "/" + newest.get("packagePath").getAsString());
        if (StubServer.Call.str(newest, "packageMd5", "").isEmpty()) {
            v.addProperty("packageMd5", md5Hex(packageBytes(newest.get("versionName").getAsString())));
        }
        return v;
    }

    /**
     * The update package of the newest version when the path names it (its packagePath), else
     * null: a zip holding the version, the same bytes every time, so its MD5 is the version info's.
     */
    static byte[] updatePackage(StubStore store, String path) {
        JsonObject newest = store.object("app-config").getAsJsonObject("newestVersion");
        if (!path.equals(newest.get("packagePath").getAsString())) {
            return null;
        }
        return packageBytes(newest.get("versionName").getAsString());
    }

    static byte[] packageBytes(String versionName) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("versionName=" + versionName + "\n").getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** DocumentSync: every module when the client's doc version is not the current one, else none. */
    static JsonObject docInfo(StubServer.Call c) {
        JsonObject doc = c.store.object("doc-config");
        String current = doc.get("synVerTime").getAsString();
        String held = c.str("docInfoLastSyn", c.str("docVer", StubServer.Call.str(c.envelope, "docVer", "")));
        JsonObject out = new JsonObject();
        out.addProperty("synVerTime", current);
        out.add("documentDetails", current.equals(held) ? new JsonArray() : doc.get("modules"));
        return out;
    }

    /** Banners of one page (INDEX or AIRLINE_PAGE) that are valid today. */
    static JsonArray banners(StubServer.Call c, String page) {
        JsonArray out = new JsonArray();
        for (JsonElement e : current(c.store.table("banners"))) {
            JsonObject b = e.getAsJsonObject();
            if (page.equalsIgnoreCase(b.get("page").getAsString())) {
                JsonObject copy = b.deepCopy();
                copy.remove("page");
                out.add(copy);
            }
        }
        return out;
    }

    /** Rows whose validStart/validEnd (yyyy-MM-dd, optional) include today. */
    static JsonArray current(JsonArray rows) {
        String today = StubStore.day(0);
        JsonArray out = new JsonArray();
        if (rows == null) {
            return out;
        }
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            String start = StubServer.Call.str(o, "validStart", "");
            String end = StubServer.Call.str(o, "validEnd", "9999");
            if (start.compareTo(today) <= 0 && end.compareTo(today) >= 0) {
                out.add(o);
            }
        }
        return out;
    }

    /** ConfigItem of the page key; "{name}" in its texts takes data.params.name. No config: empty data. */
    static JsonObject topBar(StubServer.Call c) {
        JsonObject config = c.store.find("top-bar-configs", "key", c.str("key", ""));
        if (config == null) {
            return new JsonObject();
        }
        String text = config.toString();
        if (c.data.has("params") && c.data.get("params").isJsonObject()) {
            for (Map.Entry<String, JsonElement> p : c.data.getAsJsonObject("params").entrySet()) {
                text = text.replace("{" + p.getKey() + "}", p.getValue().getAsString().replace("\"", ""));
            }
        }
        JsonObject out = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        out.remove("key");
        return out;
    }

    /**
     * ActivityMessage: the first notice of the asked type (when blank: any not marked onlyWhenAsked) that
     * this user, or this device when logged out, has not had yet. Nothing left: empty data.
     */
    static JsonObject pullNotice(StubServer.Call c) throws StubServer.ApiError {
        StubStore.User user = c.user();
        String receiver = user != null ? "uid:" + user.uid : "device:" + c.deviceId();
        String type = c.str("type", "");
        for (JsonElement e : current(c.store.table("notices"))) {
            JsonObject n = e.getAsJsonObject();
            boolean forUser = !n.has("uid") || (user != null && n.get("uid").getAsLong() == user.uid);
            boolean asked = type.isEmpty() ? !n.has("onlyWhenAsked") : type.equalsIgnoreCase(n.get("type").getAsString());
            if (forUser && asked
                    && c.store.deliver(receiver, n.get("id").getAsString())) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"amount", "type", "title", "content", "imgUrl", "redirectUrl"}) {
                    if (n.has(key)) {
                        out.add(key, n.get(key));
                    }
                }
                return out;
            }
        }
        return new JsonObject();
    }
}
