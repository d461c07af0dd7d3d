/*
 * Holds payment parameters through chained constructors; the two-argument one sets channel to
 * "MOBILE", but the public full constructor then overwrites channel with its argument, so that
 * default only lasts inside the chain.
 */
package com.rentenor.ticket.entity.api.request;

public final class PaymentRequest {


    public int paymentType;

    public String orderId;

    public String couponId;

    public String remark;

    public String returnUrl;

    public String notifyUrl;


    public String channel;

    private PaymentRequest(int paymentType, String orderId) {
        this.paymentType = paymentType;
        this.orderId = orderId;
        this.channel = "MOBILE";
    }

    private PaymentRequest(int paymentType, String orderId, String couponId, String remark) {
        this(paymentType, orderId);
        this.couponId = couponId;
        this.remark = remark;
    }

    public PaymentRequest(int paymentType, String orderId, String couponId, String remark, String channel, String returnUrl, String notifyUrl) {

        this(paymentType, orderId, couponId, remark);
        this.channel = channel;
        this.returnUrl = returnUrl;
        this.notifyUrl = notifyUrl;
    }

    /**
     * Copy constructor that passes every field of the source, including its stored channel,
     * through the full constructor.
     */
    public PaymentRequest(PaymentRequest request) {

        this(request.paymentType, request.orderId, request.couponId, request.remark, request.channel, request.returnUrl, request.notifyUrl);
    }


}
