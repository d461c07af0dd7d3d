/*
 * Runs a payment request: a parses data into JsPayModel and, if it is valid, sends a signed
 * PayRequest through ApiRequester with this object as callback. onResponse turns the reply into
 * PaymentInfo, picks an Alipay or WeChat task by its payment type and executes it with this object
 * as PayCallback, and onPayResult reports the outcome. The responder saved in a is the shared
 * state: each answer goes to it once and then clears it, so later results are dropped.
 */
package com.rentenor.ticket.bridge;

import android.app.Activity;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.task.pay.AlipayPayTask;
import com.rentenor.ticket.task.pay.PayCallback;
import com.rentenor.ticket.task.pay.PaymentTask;
import com.rentenor.ticket.task.pay.WeChatPayTask;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.task.PayRequest;
import com.rentenor.ticket.entity.order.detail.PaymentInfo;
import com.rentenor.ticket.entity.js.JsPayModel;
import com.rentenor.ticket.util.net.ApiRequester;
import com.rentenor.ticket.util.net.JsonResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class PayHandler implements b_2, PayCallback, JsonResponseCallback {
    /**
     * Set only when a valid request is sent, and null again once an answer has gone out.
     */
    protected e responder;
    protected PaymentTask payment;
    private Activity activity;
    private Object extra;


    public PayHandler(Activity activity, Object extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public final void a(String data, e jsResponder) {
        Gson gson = new Gson();
        JsPayModel js = gson.fromJson(data, JsPayModel.class);
        // Invalid input never reaches the network; the caller gets an isSuccess false reply with a
        // fixed message, and responder is left as it was.
        if (js.isValid()) {
            responder = jsResponder;
            PayRequest payRequest = new PayRequest(js.getPaymentType(), js.getOrderId(), new HashMap<String, Object>());
            payRequest.couponId = js.getCouponId();
            SignedRequest<PayRequest> signedRequest = new SignedRequest<>(payRequest);
            // The request goes out with the JS_PAY type and extra passed through; the reply comes
            // back in onResponse.
            new ApiRequester<>(AppContext.appContext, this)
                    .sendRequest(RequestCodes.RequestType.JS_PAY, signedRequest, extra, "v22/special-sell/order/pay");
        } else {
            String response = "{\"isSuccess\":false, \"message\":\"传入的参数有误\"}";
            jsResponder.a(response);
        }
    }


    @Override
    public final void onResponse(JsonObject data, RequestCodes.RequestType mode, Exception error) {
        PaymentInfo paymentInfo = new PaymentInfo(data);

        // Payment type is matched case-insensitively, so "alipay" and "ALIPAY" both choose
        // AlipayPayTask; any other value, including null, falls through to the error reply.
        if ("ALIPAY".equalsIgnoreCase(paymentInfo.paymentType)) {
            payment = new AlipayPayTask(paymentInfo, activity, this);
        } else if ("WEIXIN".equalsIgnoreCase(paymentInfo.paymentType)) {
            payment = new WeChatPayTask(paymentInfo, activity, this);
        } else {
            if (responder != null) {
                // Uses the server's msg when present, otherwise a fixed network-error text.
                String response = "{\"isSuccess\":false, \"message\":\"" + (paymentInfo.msg == null ? "网络错误" : paymentInfo.msg) + "\"}";
                responder.a(response);
                responder = null;
            }

            return;
        }

        payment.execute();
    }

    @Override
    public final void onPayResult(boolean isSuccess, String message) {
        if (responder != null) {

            if (isSuccess) {
                String response = "{\"isSuccess\":true, \"message\":\"" + message + "\"}";
                responder.a(response);
            } else {
                String response = "{\"isSuccess\":false, \"message\":\"" + message + "\"}";
                responder.a(response);
            }
            responder = null;
        }


    }
}
