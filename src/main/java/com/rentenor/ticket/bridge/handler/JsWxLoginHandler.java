/*
 * Performs a WeChat login for a JavaScript caller. handler stores the bridge callback, sets
 * pending, sends a SendAuth request and shows a loading indicator. requestLogin takes the returned
 * code and posts a USER_WX_AUTH request through NetworkRequest, with this object receiving the
 * result in onResponse2. finish sends the single {sid, uid, isSuccess} reply, clears the callback
 * and pending, and hides the indicator.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.api.request.user.WxAuthRequest;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 微信登录
 */
public final class JsWxLoginHandler implements JsonCallback, WVJBWebView.WVJBHandler {

    private BaseFlow activity;
    protected WVJBWebView.WVJBResponseCallback responseCallback;
    public boolean pending;

    public JsWxLoginHandler(BaseFlow activity) {
        this.activity = activity;
        pending = false;
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        //保存callback
        this.responseCallback = callback;
        pending = true;

        //微信认证登录
        final IWXAPI api = WxApiFactory.createApi();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);

        if (activity != null) {
            activity.showLoading("微信登录中...");
        }
    }

    public final void requestLogin(String code) {
        // A blank code fails at once, with no network call.
        if (StringUtil.isBlank(code)) {
            finish("", "", false);
        } else {
            //登录请求
            WxAuthRequest request = new WxAuthRequest(code);
            RequestEnvelope<WxAuthRequest> envelope = new RequestEnvelope<WxAuthRequest>(request);
            new NetworkRequest<>(ApplicationHolder.appContext, this)
                    .send(ApiConstants.RequestType.USER_WX_AUTH, envelope, activity.getPageData());
        }
    }

    @Override
    public void onResponse2(JsonObject jsonData, final ApiConstants.RequestType requestType, Exception exception) {
        final WxAuthResponse response = new WxAuthResponse(jsonData);

        // Three outcomes: code 0 logs in and replies with sid and uid; code 20041 stores the
        // account and opens the bind screen without replying, so pending stays true and the
        // callback is kept; any other code, or an unsuccessful response, replies with empty sid
        // and uid and isSuccess false.
        if (response.success) {
            if (response.code == 0) {
                //更新账号、登录
                AccountManager.getInstance().updateAccount(response.account);

                //账号更新后解析配置项
                ConfigManager.getInstance().onConfigResult(response.config);

                finish(response.account.sid, String.valueOf(response.account.uid), true);
            } else if (response.code == 20041) {
                //微信未绑定账号
                AccountManager.getInstance().setAccount(response.account);
                activity.startWeixinBind();
            } else {
                finish("", "", false);
            }
        } else {
            finish("", "", false);
        }

        // Runs on every path, including 20041 where finish is not called, so the indicator is
        // hidden while the reply is still pending.
        activity.dismissLoading();
    }

    public final void finish(String sid, String uid, boolean isSuccess) {
        // Example: finish("s1", "42", true) sends {"sid":"s1", "uid":"42", "isSuccess":true}; uid
        // arrives already as a string here.
        String result = String.format("{\"sid\":\"%s\", \"uid\":\"%s\", \"isSuccess\":%b}", sid, uid, isSuccess);
        if (responseCallback != null) {
            responseCallback.onResult(result);
        }
        pending = false;
        responseCallback = null;

        activity.dismissLoading();
    }
}
