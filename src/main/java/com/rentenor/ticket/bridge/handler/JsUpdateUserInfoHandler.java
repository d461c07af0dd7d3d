/*
 * Answers a JavaScript request for the current session by first starting the login flow and
 * replying later from AccountManager. handler stores the bridge callback and sets pending.
 * sendUserInfo replies on that callback and then clears both fields, so each stored request gets
 * at most one answer.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.AccountManager;
import com.tencent.bugly.crashreport.BuglyLog;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class JsUpdateUserInfoHandler implements WVJBWebView.WVJBHandler {

    private BaseFlow activity;
    protected WVJBWebView.WVJBResponseCallback responseCallback;
    /**
     * 是否等待响应回调
     */
    public boolean pending;

    public JsUpdateUserInfoHandler(BaseFlow activity) {
        this.activity = activity;
        pending = false;
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        this.responseCallback = callback;
        pending = true;
        activity.startLoginForResult();
    }

    /**
     * When logged in the reply carries sid and uid, e.g. {"sid":"abc","uid":"42"}; otherwise both
     * are empty strings. pending and the callback are reset even when no callback was stored, so a
     * repeated call sends nothing.
     */
    public final void sendUserInfo() {
        if (responseCallback != null) {
            String result;
            if (AccountManager.getInstance().isLoggedIn()) {
                result = String.format("{\"sid\":\"%s\",\"uid\":\"%d\"}",
                        AccountManager.getInstance().account.sid,
                        AccountManager.getInstance().account.uid);
                responseCallback.onResult(result);
                // 日志中不输出sid
                BuglyLog.w("BridgeHandler", "UpdateUserInfoJsHandler:" + String.format("{\"uid\":\"%d\"}",
                        AccountManager.getInstance().account.uid));
            } else {
                result = "{\"sid\":\"\",\"uid\":\"\"}";
                responseCallback.onResult(result);
                BuglyLog.w("BridgeHandler", "UpdateUserInfoJsHandler:" + result);
            }
        }
        pending = false;
        responseCallback = null;
    }
}
