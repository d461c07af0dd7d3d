/*
 * Reads which payment channel the server chose and wraps its "paymentData" object in the matching
 * type: WechatPayInfo for "WEIXIN" and PayStringInfo for "ALIPAY", compared without regard to
 * case.
 */
package com.rentenor.ticket.entity.order.detail;

import com.rentenor.ticket.entity.order.PayStringInfo;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.WechatPayInfo;
import com.google.gson.JsonObject;

public final class PaymentInfo extends UserResponse {
    public String paymentType;
    public PayStringInfo alipayPayment;
    public WechatPayInfo weixinPayment;

    public PaymentInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("paymentType")) {
            paymentType = json.get("paymentType").getAsString();
            // paymentData is read only when paymentType exists. Any other type, or a missing
            // paymentData, leaves both payment fields null.
            if (json.has("paymentData")) {
                JsonObject obj = json.getAsJsonObject("paymentData");
                if ("WEIXIN".equalsIgnoreCase(paymentType)) {
                    weixinPayment = new WechatPayInfo(obj);
                } else if ("ALIPAY".equalsIgnoreCase(paymentType)) {
                    alipayPayment = new PayStringInfo(obj);
                }
            }
        }
    }
}
