package com.rentenor.ticket.task.pay;

import android.app.Activity;

import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.entity.order.WechatPayInfo;
import com.rentenor.ticket.entity.order.detail.PaymentInfo;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatPayTask extends PaymentTask implements ResultCallback {
    protected WechatPayInfo order;
    /**
     * This runs after the super constructor, so activity is already set.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(this.activity, null);

    public WeChatPayTask(PaymentInfo order, Activity activity, PayCallback callback) {
        super(order, activity, callback);
        // order was set by bindData during super().
        this.wxApi.registerApp(this.order.appId);
        ListenerRegistry registry = ListenerRegistry.getInstance();
        ListenerRegistry.ListenerType type = ListenerRegistry.ListenerType.WEIXIN_PAYMENT;
        // Only one payment listener is kept: any earlier task is dropped before this one
        // registers.
        if (registry.listeners.containsKey(type)) {
            registry.listeners.get(type).clear();
        }
        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.WEIXIN_PAYMENT, this);
    }

    @Override
    protected final void bindData(PaymentInfo order) {
        this.order = order.weixinPayment;
    }

    @Override
    public final void execute() {
        boolean paymentValid;
        // minimum WeChat API level that supports payment
        if (this.wxApi.getWXAppSupportAPI() >= 570425345) {
            WechatPayInfo wechatPayInfo = this.order;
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
                PayReq req = new PayReq();
                req.appId = this.order.appId;
                req.partnerId = this.order.partnerId;
                req.prepayId = this.order.prepayId;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = this.order.nonceStr;
                req.timeStamp = this.order.timestamp;
                req.sign = this.order.sign;
                this.wxApi.sendReq(req);
                return;
            }
        }
        // Reached when the supported API level is too low or a parameter is blank.
        this.callback.onPayResult(false, "微信未安装或者版本太低，或者支付参数错误");
        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.WEIXIN_PAYMENT, this);
    }

    @Override
    public final void onResult(JsonObject jsonObject, RequestCodes.RequestType vType, Exception ex, Object extra) {
        // Only a BaseResp extra is read. Error codes other than 0, -1 and -2 send no callback, but
        // the listener is still removed.
        if (extra instanceof BaseResp) {
            BaseResp resp = (BaseResp) extra;
            if (resp.errCode == 0) {
                this.callback.onPayResult(true, resp.errStr);
            } else if (resp.errCode == -2) {
                this.callback.onPayResult(false, "支付失败，用户取消支付");
            } else if (resp.errCode == -1) {
                this.callback.onPayResult(false, "支付失败，参数异常，请联系客服");
            }
        } else {
            this.callback.onPayResult(false, "支付失败，请重试");
        }
        // Each task handles one response and then stops listening.
        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.WEIXIN_PAYMENT, this);
    }
}
