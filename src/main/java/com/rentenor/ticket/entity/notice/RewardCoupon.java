/*
 * Copies a reward coupon's amount, type, texts and two URLs from a response after the base class
 * has parsed its fields. Missing keys leave the strings null and amount at 0.
 */
package com.rentenor.ticket.entity.notice;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonObject;

public final class RewardCoupon extends BaseResponse {
    public int amount;
    public String type;
    public String title;
    public String content;
    public String imageUrl;
    public String redirectUrl;

    public RewardCoupon(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("amount")) {
            this.amount = json.get("amount").getAsInt();
        }

        if (json.has("type")) {
            this.type = json.get("type").getAsString();
        }

        if (json.has("title")) {
            this.title = json.get("title").getAsString();
        }

        if (json.has("content")) {
            this.content = json.get("content").getAsString();
        }

        // The JSON key is "imgUrl" while the field is imageUrl, so renaming either one must keep
        // this mapping in step.
        if (json.has("imgUrl")) {
            this.imageUrl = json.get("imgUrl").getAsString();
        }

        if (json.has("redirectUrl")) {
            this.redirectUrl = json.get("redirectUrl").getAsString();
        }
    }
}
