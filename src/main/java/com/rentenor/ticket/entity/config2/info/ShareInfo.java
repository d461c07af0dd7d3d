/*
 * Reads a top-bar share's five texts through NoticeInfo.getString, so a missing or JSON-null key
 * gives null.
 */
package com.rentenor.ticket.entity.config2.info;

import com.google.gson.JsonObject;

/**
 * A page's top-bar share: what the share dialog sends. Absent keys stay null.
 */
public final class ShareInfo {
    public String title;
    public String description;
    public String url;
    public String thumbUrl;
    public String shareTitle;

    public ShareInfo(JsonObject json) {
        title = NoticeInfo.getString(json, "title");
        description = NoticeInfo.getString(json, "description");
        url = NoticeInfo.getString(json, "url");
        thumbUrl = NoticeInfo.getString(json, "thumbUrl");
        shareTitle = NoticeInfo.getString(json, "shareTitle");
    }
}
