/*
 * Reads a top-bar notice from JSON: its type, its picture and the optional link (a UrlInfo) and
 * share parts. getString is the null-safe reader that Share and ShareInfo also use.
 */
package com.rentenor.ticket.entity.config2.info;

import com.google.gson.JsonObject;

/**
 * A page's top-bar notice: the picture it shows (noticeText) and what a tap on it does, by type:
 * "url" opens link.url, "share" shares share.*. Absent parts stay null.
 */
public final class NoticeInfo {
    public String type;
    public String noticeText;
    public UrlInfo link;
    public Share share;

    public NoticeInfo(JsonObject json) {
        type = getString(json, "type");
        noticeText = getString(json, "noticeText");
        // A link or share value that is not a JSON object is skipped and the field stays null, so
        // callers must check before using the part that type names.
        if (json.has("link") && json.get("link").isJsonObject()) {
            link = new UrlInfo(json.getAsJsonObject("link"));
        }
        if (json.has("share") && json.get("share").isJsonObject()) {
            share = new Share(json.getAsJsonObject("share"));
        }
    }

    /**
     * Package-private so that ShareInfo can reuse it. It returns null for a missing key or a JSON
     * null, which Gson would otherwise reject in getAsString.
     */
    static String getString(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /**
     * The share contents nested under "share"; each absent or JSON-null key stays null.
     */
    public static final class Share {
        public String link;
        public String desc;
        public String image;
        public String thumb;
        public String title;

        public Share(JsonObject json) {
            link = getString(json, "link");
            desc = getString(json, "desc");
            image = getString(json, "image");
            thumb = getString(json, "thumb");
            title = getString(json, "title");
        }
    }
}
