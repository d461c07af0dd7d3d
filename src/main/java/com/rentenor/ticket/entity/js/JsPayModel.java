/*
 * Holds the order id, payment type and coupon id that page script passes for an in-app payment,
 * together with a relative pay path fixed by the constructor. Callers check isValid before paying.
 * No code here assigns hybridUrl or params, so they stay null unless set from outside this class.
 */
package com.rentenor.ticket.entity.js;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

/**
 * js调用Android进行支付的参数model
 */
public class JsPayModel {

    private String orderId;
    private String paymentType;
    private int couponId;
    private String payUrlPath;
    /** The page's pay address; blank means the default pay address. */
    private String hybridUrl;
    /** Extra fields the page sends along with the payment request. */
    private JsonObject params;

    public JsPayModel(String orderId, String paymentType, int couponId) {
        this.orderId = orderId;
        this.paymentType = paymentType;
        this.couponId = couponId;
        payUrlPath = "v22/special-sell/order/pay";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getCouponId() {
        return couponId;
    }

    /**
     * True only when the order id is non-blank and the payment type is ALIPAY or WEIXIN in any
     * letter case. couponId is not checked, so 0 passes.
     */
    public boolean isValid() {
        return !StringUtil.isBlank(orderId) && isValidPayment(paymentType);
    }

    public String getPayUrlPath() {
        return payUrlPath;
    }

    public String getHybridUrl() {
        return hybridUrl;
    }

    public JsonObject getParams() {
        return params;
    }

    private boolean isValidPayment(String paymentType) {
        // Calling equalsIgnoreCase on the literal makes a null type return false instead of
        // throwing.
        return "ALIPAY".equalsIgnoreCase(paymentType) || "WEIXIN".equalsIgnoreCase(paymentType);
    }
}
