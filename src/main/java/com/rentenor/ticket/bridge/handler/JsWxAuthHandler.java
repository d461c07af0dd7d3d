/*
 * Starts a WeChat authorization from a JavaScript call and later returns the code to it. handler
 * stores the callback, sets waiting and sends a SendAuth request with scope snsapi_userinfo.
 * onAuthResult replies with isSuccess true and the code, or false with an empty code when it is
 * blank, then clears waiting.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 微信授权
 */
public final class JsWxAuthHandler implements WVJBWebView.WVJBHandler {

    public boolean waiting = false;

    private WVJBWebView.WVJBResponseCallback callback;

    /**
     * The callback is kept after replying, so a repeated call answers the same JavaScript request
     * again.
     */
    public void onAuthResult(String code) {
        if (callback != null) {
            if (!StringUtil.isBlank(code)) {
                // 授权成功
                String resultStr = String.format("{\"isSuccess\":%b,\"code\":\"%s\"}", true, code);
                callback.onResult(resultStr);
            } else {
                // 授权失败
                String resultStr = String.format("{\"isSuccess\":%b,\"code\":\"%s\"}", false, "");
                callback.onResult(resultStr);
            }
        }
        waiting = false;
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        //保存callback
        this.callback = callback;
        waiting = true;

        //微信认证登录
        final IWXAPI api = WxApiFactory.createApi();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }
}
