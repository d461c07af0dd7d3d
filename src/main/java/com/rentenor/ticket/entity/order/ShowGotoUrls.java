/*
 * Plain holder, not a BaseResponse, whose constructor copies the optional "showUrl" and "gotoUrl"
 * strings. A missing key leaves its field null.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * 显示用的URL和跳转用的URL
 */
public final class ShowGotoUrls {
    public String showUrl; // 显示的url
    public String gotoUrl; // 跳转的url

    public ShowGotoUrls(JsonObject jsonObject) {
        if (jsonObject.has("showUrl"))
            this.showUrl = jsonObject.get("showUrl").getAsString();
        if (jsonObject.has("gotoUrl"))
            this.gotoUrl = jsonObject.get("gotoUrl").getAsString();
    }
}
