/*
 * Runs a payment requested from a web page in two stages. handler validates the page's JSON, keeps
 * its callback and posts a payment request with this object as the network callback. onResponse2
 * then picks an Alipay or WeChat payer from the server's paymentType and starts it, and the payer
 * reports back through onPayResult. The stored callback is the state the stages share: each reply
 * clears it, so only the first reply for a call reaches the page.
 */
package com.rentenor.ticket.bridge.handler;

import android.app.Activity;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search2.PaymentRequest;
import com.rentenor.ticket.entity.payment.PaymentResult;
import com.rentenor.ticket.entity.js.JsPayModel;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.pay.AlipayPayer;
import com.rentenor.ticket.dispatch.pay.PayCallback;
import com.rentenor.ticket.dispatch.pay.Payer;
import com.rentenor.ticket.dispatch.pay.WeixinPayer;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 付款的Handler，有两个回调
 */
public final class PayHandler implements PayCallback, JsonCallback, WVJBWebView.WVJBHandler {
    private Activity activity;
    private Object data;
    protected Payer payer;
    /**
     * Null once a reply has been sent, so every later result for the same call is dropped.
     */
    protected WVJBWebView.WVJBResponseCallback callback;

    public PayHandler(Activity activity, Object data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onResponse2(JsonObject json, RequestType requestType, Exception e) {
        // An unknown paymentType, including null, is answered as a failure with the server's
        // message or a default network-error text.
        PaymentResult paymentResult = new PaymentResult(json);
        if ("ALIPAY".equalsIgnoreCase(paymentResult.paymentType)) {
            payer = new AlipayPayer(paymentResult, activity, this);
        } else if ("WEIXIN".equalsIgnoreCase(paymentResult.paymentType)) {
            payer = new WeixinPayer(paymentResult, activity, this);
        } else {
            if (callback != null) {
                String rpcMsg = "网络错误";
                if (paymentResult.message != null) {
                    rpcMsg = paymentResult.message;
                }
                callback.onResult("{\"isSuccess\":false, \"message\":\"" + rpcMsg + "\"}");
                callback = null;
            }
            return;
        }
        payer.pay();
    }

    @Override
    public final void onPayResult(boolean success, String message) {
        if (callback != null) {
            // The PAY_ALWAYS_SUCCESS flag is read only when the payment failed. Example: success
            // false and flag false gives isSuccess false with the payer's message; success false
            // and flag true gives isSuccess true with a fixed simulated-success text; success true
            // gives isSuccess true with the message whatever the flag.
            if (!success && !ConfigManager.getInstance().cityConfig.getBoolean("ORDER_RELATE", "PAY_ALWAYS_SUCCESS")) {
                callback.onResult("{\"isSuccess\":false, \"message\":\"" + message + "\"}");
            } else {
                if (success) {
                    callback.onResult("{\"isSuccess\":true, \"" + "message" + "\":\"" + message + "\"}");
                } else {
                    callback.onResult("{\"isSuccess\":true, \"" + "message" + "\":\"模拟支付成功！\"}");
                }
            }
            callback = null;
        }
    }

    @Override
    public final void handler(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        Gson gson = new Gson();
        JsPayModel payModel = gson.fromJson(data.toString(), JsPayModel.class);
        if (payModel.isValid()) {
            // Stored before the request is sent so that onResponse2 and onPayResult can answer
            // this call.
            this.callback = callback;
            PaymentRequest paymentRequest = new PaymentRequest(payModel.getPaymentType(), payModel.getOrderId(), new HashMap<>());
            RequestEnvelope<PaymentRequest> envelope = new RequestEnvelope<>(paymentRequest);
            NetworkRequest request = new NetworkRequest<>(ApplicationHolder.appContext, this);
            String url = payModel.getHybridUrl();
            if (StringUtil.isBlank(url)) {
                url = AppConfig.getBaseUrl() + "/v22/special-sell/order/pay";
            }
            paymentRequest.extraParams = payModel.getParams();
            // Sends the data given to the constructor, not this call's data argument.
            request.send(RequestType.JS_PAY, envelope, this.data, url);
        } else {
            callback.onResult("{\"isSuccess\":false, \"message\":\"传入的参数有误\"}");
        }
    }
}
