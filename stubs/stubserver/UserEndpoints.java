/*
 * Part of the stand-in for the app's server (see StubServer): the endpoints of the signed-in user
 * (validation code, image code, login, logout, WeChat sign-in and bind, messages, coupons, passengers, contact,
 * transactions), each answered per user from the request and the store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Iterator;
import java.util.Random;

import javax.imageio.ImageIO;

final class UserEndpoints {

    /** Validation codes sent, by mobile number (store object "validation-codes"), for tests to read. */
    static final String CODES = "validation-codes";

    /** Image codes asked for, by mobile number (store object "image-codes"), for tests to read. */
    static final String IMAGE_CODES = "image-codes";

    /** The coupon (yuan) that a new user signed in with an invitation code and the inviting user each get. */
    static final int INVITE_COUPON = 20;

    private static final Random RANDOM = new Random();

    private UserEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v6/user/create-validate-code", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                String mobile = mobile(c);
                // Asked again within a minute of a code not yet used: only with the code of the image it answers.
                JsonObject images = c.store.object(IMAGE_CODES);
                JsonObject sent = c.store.object("code-times");
                String image = c.str("verifyCode", "");
                if (c.store.object(CODES).has(mobile) && sent.has(mobile)
                        && System.currentTimeMillis() - sent.get(mobile).getAsLong() < 60000
                        && !(images.has(mobile) && images.get(mobile).getAsString().equals(image))) {
                    throw imageCode(c, mobile, image.isEmpty() ? "请输入图形验证码" : "图形验证码错误");
                }
                images.remove(mobile);
                sent.addProperty(mobile, System.currentTimeMillis());
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                c.store.object(CODES).addProperty(mobile, code);
                JsonObject out = new JsonObject();
                out.addProperty("is_new", c.store.userByMobile(mobile) == null);
                return out;
            }
        });
        server.route("v1/user/login", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                String mobile = mobile(c);
                // An invitation code is an inviting user's, "INV" and the uid (as v6/i/open-invitation shares it).
                String invite = c.str("invitationCode", "");
                if (!invite.isEmpty() && (!invite.matches("INV\\d{1,9}") || c.store.user(Long.parseLong(invite.substring(3))) == null)) {
                    throw new StubServer.ApiError(20015, "邀请码错误");
                }
                checkCode(c, mobile);
                StubStore.User u = c.store.userByMobile(mobile);
                if (u == null) {
                    u = c.store.addUser(mobile);
                    long[] invited = invite.isEmpty() ? new long[0] : new long[]{u.uid, Long.parseLong(invite.substring(3))};
                    for (int i = 0; i < invited.length; i++) { // the invitation's promise: each gets its coupon
                        c.store.addCoupon("C" + (9000000 + 2 * u.uid + i), invited[i], "邀请红包", INVITE_COUPON);
                    }
                }
                return login(c, u);
            }
        });
        server.route("v1/user/logout", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) {
                c.store.endSession(c.sid());
                return new JsonObject();
            }
        });
        server.route("v20/user/wx/authorize", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                String code = c.str("code", "");
                if (code.isEmpty()) {
                    throw new StubServer.ApiError(20040, "微信授权失败");
                }
                JsonObject bound = c.store.object("wx-bindings");
                if (bound.has(code)) {
                    StubStore.User u = c.store.user(bound.get(code).getAsLong());
                    u.authType = "WEIXIN";
                    return login(c, u);
                }
                // Not bound yet: the app keeps this user (its sid names the WeChat code) and binds it.
                String sid = "wx-" + code;
                c.store.object("wx-pending").addProperty(sid, code);
                StubStore.User pending = new StubStore.User();
                pending.mobile = "";
                pending.authType = "WEIXIN";
                JsonObject data = new JsonObject();
                data.add("user", pending.toJson(sid));
                throw new StubServer.ApiError(20041, "请绑定手机号", false, data);
            }
        });
        server.route("v20/user/wx/bind", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject pending = c.store.object("wx-pending");
                String sid = c.sid();
                if (sid == null || !pending.has(sid)) {
                    throw new StubServer.ApiError(StubServer.SESSION_EXPIRED, "请重新微信登录");
                }
                String mobile = mobile(c);
                checkCode(c, mobile);
                StubStore.User u = c.store.userByMobile(mobile);
                if (u != null && !"YES".equalsIgnoreCase(c.str("bindExistsAccount", "NO"))) {
                    // Keeps the code: the app asks the user and sends the same code again with YES.
                    c.store.object(CODES).addProperty(mobile, c.str("validateCode", ""));
                    throw new StubServer.ApiError(20045, "该手机号已注册");
                }
                if (u == null) {
                    u = c.store.addUser(mobile);
                }
                u.authType = "WEIXIN";
                c.store.object("wx-bindings").addProperty(pending.remove(sid).getAsString(), u.uid);
                return login(c, u);
            }
        });
        server.route("v36/msg/sys-msg-list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return messages(c, c.requireUser());
            }
        });
        server.route("v1/msg/click-red-point", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                for (JsonObject m : rows(c, "messages", u)) {
                    if (number(m.get("msgId")) == c.num("msgId", -1)) {
                        m.addProperty("read", "true");
                    }
                }
                JsonObject out = new JsonObject();
                out.add("redPoints", AppEndpoints.redPoints(c, u));
                return out;
            }
        });
        server.route("v3/msg/all-mark-read", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                for (JsonObject m : rows(c, "messages", u)) {
                    m.addProperty("read", "true");
                }
                JsonObject out = new JsonObject();
                out.add("redPoints", AppEndpoints.redPoints(c, u));
                return out;
            }
        });
        server.route("v24/coupon/all", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return c.page(coupons(c, c.requireUser(), false));
            }
        });
        server.route("v23/coupon/select", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                return c.page(coupons(c, c.requireUser(), true));
            }
        });
        server.route("v5/i/exchange-coupons", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                // A code is an unowned coupon's id (uid 0); once exchanged it belongs to the user.
                JsonObject coupon = c.store.find("coupons", "couponId", c.str("cdkey", "").trim());
                if (coupon == null || coupon.get("uid").getAsLong() != 0) {
                    throw new StubServer.ApiError(20205, "兑换码无效或已被使用");
                }
                coupon.addProperty("uid", u.uid);
                coupon.addProperty("isNew", "true");
                JsonObject action = new JsonObject();
                action.addProperty("type", 0);
                action.addProperty("data", "");
                JsonObject out = new JsonObject();
                out.add("action", action);
                return out;
            }
        });
        server.route("v8/i/get-act-coupons", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // The user's activity coupons (actId set; the request's actId when it names one) not yet
                // handed out: each is handed out once, with the order it was issued for.
                String act = c.str("actId", "");
                JsonArray out = new JsonArray();
                for (JsonObject o : rows(c, "coupons", c.requireUser())) {
                    String id = text(o, "actId");
                    if (!id.isEmpty() && (act.isEmpty() || act.equals(id)) && !o.has("claimed")) {
                        o.addProperty("claimed", true);
                        JsonObject coupon = new JsonObject();
                        coupon.addProperty("id", number(o.get("couponId")));
                        coupon.addProperty("amount", o.has("price") ? o.get("price").getAsInt() : 0);
                        coupon.addProperty("valid", "YES");
                        coupon.addProperty("orderId", text(o, "relatedOrderId"));
                        out.add(coupon);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("coupons", out);
                return data;
            }
        });
        server.route("v20/i/passenger-list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // The user's passengers, the last added first.
                java.util.List<JsonObject> mine = rows(c, "passengers", c.requireUser());
                java.util.Collections.reverse(mine);
                JsonArray all = new JsonArray();
                for (JsonObject p : mine) {
                    all.add(passenger(p));
                }
                return c.page(all);
            }
        });
        server.route("v20/i/passenger-info", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject out = new JsonObject();
                out.add("passenger", passenger(ownPassenger(c, c.num("id", 0))));
                return out;
            }
        });
        server.route("v20/i/save-passenger", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                int id = c.num("id", 0);
                JsonObject p;
                if (id > 0) {
                    p = ownPassenger(c, id);
                } else {
                    id = 1;
                    for (JsonElement e : c.store.table("passengers")) {
                        id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                    }
                    p = new JsonObject();
                    c.store.table("passengers").add(p);
                }
                for (String key : c.data.keySet()) {
                    if (!"user".equals(key)) {
                        p.add(key, c.data.get(key).deepCopy());
                    }
                }
                p.addProperty("id", id);
                p.addProperty("uid", u.uid);
                JsonObject out = new JsonObject();
                out.addProperty("id", id);
                return out;
            }
        });
        server.route("v2/i/delete-passenger", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                JsonObject p = ownPassenger(c, c.num("passengerId", 0));
                Iterator<JsonElement> it = c.store.table("passengers").iterator();
                while (it.hasNext()) {
                    if (it.next() == p) {
                        it.remove();
                    }
                }
                return new JsonObject();
            }
        });
        server.route("v1/user/get-contact", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                JsonObject contacts = c.store.object("contacts");
                String key = String.valueOf(u.uid);
                if (contacts.has(key)) {
                    return contacts.getAsJsonObject(key).deepCopy();
                }
                JsonObject out = new JsonObject();
                out.addProperty("contactName", u.name);
                out.addProperty("contactMobile", u.mobile);
                out.addProperty("contactEmail", u.email);
                return out;
            }
        });
        server.route("v6/i/open-invitation", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                // the user's invitation page, which the user shares as it is
                String page = "{{base}}/invite?code=INV" + c.requireUser().uid;
                JsonObject out = new JsonObject();
                out.addProperty("shareTitle", "送你" + INVITE_COUPON + "元机票优惠券");
                out.addProperty("shareDescription", "好友注册后你们各得" + INVITE_COUPON + "元优惠券");
                out.addProperty("sharePreviewUri", page);
                out.addProperty("shareDisplayUri", page);
                return out;
            }
        });
        server.route("v1/user/update-contact", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                StubStore.User u = c.requireUser();
                JsonObject contact = new JsonObject();
                contact.addProperty("contactName", c.str("contactName", ""));
                contact.addProperty("contactMobile", c.str("contactMobile", ""));
                contact.addProperty("contactEmail", c.str("contactEmail", ""));
                c.store.object("contacts").add(String.valueOf(u.uid), contact);
                return new JsonObject();
            }
        });
        server.route("v1/order/trade-list", new StubServer.Endpoint() {
            public JsonObject answer(StubServer.Call c) throws StubServer.ApiError {
                java.util.List<JsonObject> trades = rows(c, "trades", c.requireUser());
                JsonArray all = new JsonArray();
                for (int i = trades.size() - 1; i >= 0; i--) {
                    all.add(trade(c, trades.get(i)));
                }
                return c.page(all);
            }
        });
    }

    /** A trade row (newest last in the table) as the list shows it, with the route of its order. */
    private static JsonObject trade(StubServer.Call c, JsonObject t) {
        JsonObject order = c.store.find("orders", "orderId", text(t, "orderId"));
        JsonObject out = new JsonObject();
        out.addProperty("orderId", text(t, "orderId"));
        out.addProperty("createTime", millis(text(t, "time")));
        out.addProperty("fromLoc", order == null ? "" : text(order, "fromLoc"));
        out.addProperty("toLoc", order == null ? "" : text(order, "toLoc"));
        out.addProperty("roundTrip", order == null ? "NO" : text(order, "roundTrip"));
        out.addProperty("status", text(t, "status"));
        out.add("money", t.get("money"));
        return out;
    }

    private static String mobile(StubServer.Call c) throws StubServer.ApiError {
        String mobile = c.str("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.ApiError(20013, "手机号格式不正确");
        }
        return mobile;
    }

    /** 20040 with a new image code for the number, drawn as a PNG (Base64 in imgVerifyCode). */
    private static StubServer.ApiError imageCode(StubServer.Call c, String mobile, String msg) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        c.store.object(IMAGE_CODES).addProperty(mobile, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 17, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("imgVerifyCode", Base64.getEncoder().encodeToString(png.toByteArray()));
        return new StubServer.ApiError(20040, msg, false, data);
    }

    /** The code must be the last one sent to this mobile number; it is used up. */
    private static void checkCode(StubServer.Call c, String mobile) throws StubServer.ApiError {
        JsonObject codes = c.store.object(CODES);
        String code = c.str("validateCode", "");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) {
            throw new StubServer.ApiError(20014, "验证码错误");
        }
        codes.remove(mobile);
    }

    /** A new session for the user: data {user, redPoints} and the app's config (the app reads the reply as a HomeConfig). */
    private static JsonObject login(StubServer.Call c, StubStore.User u) throws StubServer.ApiError {
        JsonObject out = AppEndpoints.initParams(c, u);
        out.add("user", u.toJson(c.store.newSession(u)));
        out.add("redPoints", AppEndpoints.redPoints(c, u));
        return out;
    }

    private static java.util.List<JsonObject> rows(StubServer.Call c, String table, StubStore.User u) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : c.store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("uid") && o.get("uid").getAsLong() == u.uid) {
                out.add(o);
            }
        }
        return out;
    }

    /** The digits of an id such as "M4001" (4001); a number stays as it is. */
    private static long number(JsonElement id) {
        String digits = id == null ? "" : id.getAsString().replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Unread first, then read, 10 a page from the cursor data.from: {unreads, reads, redPoints, from}. */
    private static JsonObject messages(StubServer.Call c, StubStore.User u) {
        java.util.List<JsonObject> all = rows(c, "messages", u);
        int from = Math.max(0, c.num("from", 0));
        JsonArray unreads = new JsonArray();
        JsonArray reads = new JsonArray();
        int unread = 0;
        for (JsonObject m : all) {
            if ("false".equalsIgnoreCase(text(m, "read"))) {
                unread++;
            }
        }
        int i = 0;
        for (boolean wantUnread : new boolean[]{true, false}) {
            for (JsonObject m : all) {
                boolean isUnread = "false".equalsIgnoreCase(text(m, "read"));
                if (isUnread != wantUnread) {
                    continue;
                }
                if (i >= from && i < from + 10) {
                    JsonObject item = new JsonObject();
                    item.addProperty("msgId", number(m.get("msgId")));
                    item.addProperty("action", text(m, "action"));
                    item.addProperty("title", text(m, "title"));
                    item.addProperty("content", text(m, "content"));
                    item.addProperty("redPoint", isUnread ? "new" : "SCANNED");
                    item.addProperty("timestamp", millis(text(m, "timestamp")));
                    (isUnread ? unreads : reads).add(item);
                }
                i++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("unreads", unreads);
        out.add("reads", reads);
        out.addProperty("redPoints", unread);
        out.addProperty("from", Math.min(i, from + 10));
        return out;
    }

    private static String text(JsonObject o, String key) {
        return StubServer.Call.str(o, key, "");
    }

    private static long millis(String time) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(time).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return System.currentTimeMillis();
    }

    /** The user's coupons as the list shows them; usableOnly keeps those that the request's order may use. */
    private static JsonArray coupons(StubServer.Call c, StubStore.User u, boolean usableOnly) throws StubServer.ApiError {
        JsonArray out = new JsonArray();
        for (JsonObject o : usableOnly ? OrderEndpoints.coupons(c, OrderEndpoints.order(c)) : rows(c, "coupons", u)) {
            boolean usable = "UNUSED".equalsIgnoreCase(text(o, "status"));
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", number(o.get("couponId")));
            coupon.addProperty("amount", o.has("price") ? o.get("price").getAsInt() : 0);
            coupon.addProperty("description", text(o, "name") + "<br/>" + text(o, "useLimit")
                    + "<br/>有效期至" + text(o, "expiredTimeStr"));
            coupon.addProperty("status", usable ? "got" : text(o, "status"));
            coupon.addProperty("statusText", text(o, "statusName"));
            coupon.addProperty("tag", "YES".equalsIgnoreCase(text(o, "exclusiveMark")) ? "专享" : "");
            coupon.addProperty("color", o.has("color") ? text(o, "color") : "#ff6a00");
            coupon.addProperty("count", o.has("count") ? o.get("count").getAsInt() : 1);
            coupon.addProperty("valid", usable);
            coupon.addProperty("hasOrder", !text(o, "relatedOrderId").isEmpty());
            coupon.addProperty("orderId", text(o, "relatedOrderId"));
            out.add(coupon);
        }
        return out;
    }

    /** A passenger as the app reads it (the stored row without its owner). */
    private static JsonObject passenger(JsonObject row) {
        JsonObject p = row.deepCopy();
        p.remove("uid");
        return p;
    }

    private static JsonObject ownPassenger(StubServer.Call c, int id) throws StubServer.ApiError {
        for (JsonObject p : rows(c, "passengers", c.requireUser())) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        throw new StubServer.ApiError(20301, "乘机人不存在");
    }
}
