/*
 * Pays an order through the WeChat open SDK. Construction binds weixinPayment through bindData,
 * registers the app id with IWXAPI and makes this task the sole WEIXIN_PAYMENT listener. pay
 * checks the six payment fields and sends a PayReq to the WeChat app, or reports failure at once
 * and unregisters. The outcome arrives later as a WEIXIN_PAYMENT event whose extra is the SDK's
 * BaseResp; onEvent maps its error code to the callback and then unregisters.
 */
package com.rentenor.ticket.dispatch.pay;

import android.app.Activity;

import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.model.WeixinPayment;
import com.rentenor.ticket.entity.payment.PaymentResult;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeixinPayer extends Payer implements EventListener {
    /**
     * Set in bindData while the super constructor runs; it has no initializer, so that value is
     * kept.
     */
    protected WeixinPayment order;
    /**
     * This runs after the super constructor, so activity is already set.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(this.activity, null);

    public WeixinPayer(PaymentResult order, Activity activity, PayCallback callback) {
        super(order, activity, callback);
        // order was set by bindData during super().
        this.wxApi.registerApp(this.order.appId);
        EventDispatcher registry = EventDispatcher.getInstance();
        EventDispatcher.EventType type = EventDispatcher.EventType.WEIXIN_PAYMENT;
        // Only one payment listener is kept: any earlier task is dropped before this one
        // registers.
        if (registry.listenersByType.containsKey(type)) {
            registry.listenersByType.get(type).clear();
        }
        EventDispatcher.getInstance().register(EventDispatcher.EventType.WEIXIN_PAYMENT, this);
    }

    @Override
    protected final void bindData(PaymentResult order) {
        this.order = order.weixinPayment;
    }

    @Override
    public final void pay() {
        boolean paymentValid;
        // minimum WeChat API level that supports payment
        if (this.wxApi.getWXAppSupportAPI() >= 570425345) {
            WeixinPayment wechatPayInfo = this.order;
            // All six parameters must be non-blank. Any blank one falls through to the failure
            // report below.
            if (StringUtil.isBlank(wechatPayInfo.prepayId)) {
                paymentValid = false;
            } else if (StringUtil.isBlank(wechatPayInfo.nonceStr)) {
                paymentValid = false;
            } else if (StringUtil.isBlank(wechatPayInfo.sign)) {
                paymentValid = false;
            } else if (StringUtil.isBlank(wechatPayInfo.appId)) {
                paymentValid = false;
            } else if (StringUtil.isBlank(wechatPayInfo.partnerId)) {
                paymentValid = false;
            } else if (StringUtil.isBlank(wechatPayInfo.timestamp)) {
                paymentValid = false;
            } else {
                paymentValid = true;
            }
            if (paymentValid) {
                // Every field comes straight from the order except packageValue, which is the
                // fixed value the pay API expects for app payments.
                PayReq req = new PayReq();
                req.appId = this.order.appId;
                req.partnerId = this.order.partnerId;
                req.prepayId = this.order.prepayId;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = this.order.nonceStr;
                req.timeStamp = this.order.timestamp;
                req.sign = this.order.sign;
                // sendReq only hands the request to the WeChat app; the result comes back later
                // through onEvent, so the listener stays registered here.
                this.wxApi.sendReq(req);
                return;
            }
        }
        // Reached when the supported API level is too low or a parameter is blank.
        this.callback.onPayResult(false, "微信未安装或者版本太低，或者支付参数错误");
        // After this, no later WEIXIN_PAYMENT event reaches this task.
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_PAYMENT, this);
    }

    @Override
    public final void onEvent(JsonObject jsonObject, ApiConstants.RequestType vType, Exception ex, Object extra) {
        // Only a BaseResp extra is read. Error codes other than 0, -1 and -2 send no callback, but
        // the listener is still removed.
        if (extra instanceof BaseResp) {
            BaseResp resp = (BaseResp) extra;
            if (resp.errCode == 0) {
                // On success, the SDK's errStr is passed on unchanged as the message.
                this.callback.onPayResult(true, resp.errStr);
            } else if (resp.errCode == -2) {
                this.callback.onPayResult(false, "支付失败，用户取消支付");
            } else if (resp.errCode == -1) {
                this.callback.onPayResult(false, "支付失败，参数异常，请联系客服");
            }
        } else {
            // A null extra, or one of any other type, counts as a failure.
            this.callback.onPayResult(false, "支付失败，请重试");
        }
        // Each task handles one response and then stops listening.
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_PAYMENT, this);
    }
}
