/*
 * Reads the fields a WeChat payment call needs from a reply whose keys are all lowercase; each
 * field stays null when its key is absent.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * Description:微信支付的信息
 */
public final class WeixinPayment {

    /**
     * Kept as text; a numeric timestamp becomes its decimal string through getAsString.
     */
    public String timestamp;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String sign;
    public String appId;


    /**
     * Each field is read only when its lowercase key is present, such as "prepayid" rather than
     * "prepayId". An absent key leaves that field null.
     */
    public WeixinPayment(JsonObject json) {
        if (json.has("prepayid")) {
            this.prepayId = json.get("prepayid").getAsString();
        }
        if (json.has("noncestr")) {
            this.nonceStr = json.get("noncestr").getAsString();
        }
        if (json.has("sign")) {
            this.sign = json.get("sign").getAsString();
        }
        if (json.has("appid")) {
            this.appId = json.get("appid").getAsString();
        }
        if (json.has("partnerid")) {
            this.partnerId = json.get("partnerid").getAsString();
        }
        if (json.has("timestamp")) {
            this.timestamp = json.get("timestamp").getAsString();
        }
    }
}
