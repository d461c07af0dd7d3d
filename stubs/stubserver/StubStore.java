/*
 * Part of the stand-in for the app's server (see StubServer): its state, in memory.
 * Seeded at start from the small data files in stubs/server/ (on the class path as server/NAME.json,
 * else read from stubs/server/ in the working directory). A string value "@+N" in a seed file
 * becomes the date N days from today (yyyy-MM-dd), "@+N HH:mm" that date with the time.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubStore {

    /** Seed files, each stubs/server/NAME.json: an array (a table) or an object. */
    static final String[] SEEDS = {"cities", "airlines", "flights", "baggage", "coupons", "messages", "notices",
            "banners", "doc-config", "popup-configs", "top-bar-configs", "app-config", "users", "orders", "trades",
            "passengers", "insurances"};

    private static final Pattern DAY = Pattern.compile("@([+-]\\d+)( \\d\\d:\\d\\d)?");

    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, JsonObject> objects = new HashMap<String, JsonObject>();
    private final Map<Long, User> users = new HashMap<Long, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    /** Devices that reported themselves (v6/app/device-info), by device id. */
    public final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    /** Notice ids already handed to a receiver (uid or device id). */
    public final Map<String, Set<String>> delivered = new HashMap<String, Set<String>>();
    /** Favourite airline ids (v36/user/flight/focus/*), by uid, or by device id when nobody is logged in. */
    public final Map<String, Set<Integer>> focus = new HashMap<String, Set<Integer>>();
    private long nextUid = 1;

    public static final class User {
        public long uid;
        public String mobile;
        public String email = "";
        public String name = "";
        public String authType = "MOBILE";
        public String iconUrl = "";

        /** The user object as the app reads it ({uid,sid,email,mobile,authType,name,iconUrl}). */
        public JsonObject toJson(String sid) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("sid", sid);
            o.addProperty("email", email);
            o.addProperty("mobile", mobile);
            o.addProperty("authType", authType);
            o.addProperty("name", name);
            o.addProperty("iconUrl", iconUrl);
            return o;
        }
    }

    public StubStore() throws IOException {
        for (String name : SEEDS) {
            JsonElement e = resolveDates(read(name));
            if (e.isJsonArray()) {
                tables.put(name, e.getAsJsonArray());
            } else {
                objects.put(name, e.getAsJsonObject());
            }
        }
        for (JsonElement e : table("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsLong();
            u.mobile = o.get("mobile").getAsString();
            if (o.has("email")) u.email = o.get("email").getAsString();
            if (o.has("name")) u.name = o.get("name").getAsString();
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
    }

    /** A seed (or later) table; an unknown name gives a new empty table that stays in the store. */
    public synchronized JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) {
            t = new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    /** Gives the user a new unused coupon without a threshold, valid for 30 days (a reward of the server's own). */
    public synchronized void addCoupon(String couponId, long uid, String name, int price) {
        JsonObject cp = new JsonObject();
        cp.addProperty("couponId", couponId);
        cp.addProperty("uid", uid);
        cp.addProperty("name", name);
        cp.addProperty("price", price);
        cp.addProperty("status", "UNUSED");
        cp.addProperty("statusName", "未使用");
        cp.addProperty("useLimit", "无门槛");
        cp.addProperty("expiredTimeStr", day(30));
        cp.addProperty("isNew", "true");
        table("coupons").add(cp);
    }

    /** A seed object (app-config, doc-config); an unknown name gives a new empty object. */
    public synchronized JsonObject object(String name) {
        JsonObject o = objects.get(name);
        if (o == null) {
            o = new JsonObject();
            objects.put(name, o);
        }
        return o;
    }

    /** The first row of a table whose key has the value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with this mobile number and the next free uid. */
    public synchronized User addUser(String mobile) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        users.put(u.uid, u);
        return u;
    }

    /** Opens a session for the user and gives its sid. */
    public synchronized String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return sid;
    }

    /** The user of a live session, or null. */
    public synchronized User sessionUser(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public synchronized void endSession(String sid) {
        sessions.remove(sid);
    }

    /** True the first time this notice id is handed to this receiver. */
    public synchronized boolean deliver(String receiver, String noticeId) {
        Set<String> s = delivered.get(receiver);
        if (s == null) {
            s = new HashSet<String>();
            delivered.put(receiver, s);
        }
        return s.add(noticeId);
    }

    /** Date N days from today, yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveDates(en.getValue()));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                String d = day(Integer.parseInt(m.group(1).replace("+", "")));
                return new JsonPrimitive(m.group(2) == null ? d : d + m.group(2));
            }
        }
        return e;
    }

    /** Text of a file that ships with the server: class path server/PATH, else stubs/server/PATH. */
    static InputStream open(String path) throws IOException {
        InputStream in = StubStore.class.getClassLoader().getResourceAsStream("server/" + path);
        if (in == null) {
            File f = new File("stubs/server", path);
            if (!f.isFile()) {
                return null;
            }
            in = new FileInputStream(f);
        }
        return in;
    }

    private static JsonElement read(String name) throws IOException {
        InputStream in = open(name + ".json");
        if (in == null) {
            throw new IOException("seed file missing: server/" + name + ".json");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
