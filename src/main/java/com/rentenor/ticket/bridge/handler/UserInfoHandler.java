/*
 * Answers the page with the logged-in account's sid and uid as JSON, or both empty when logged
 * out, and writes a log line that holds only the uid.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.dispatch.AccountManager;
import com.tencent.bugly.crashreport.BuglyLog;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 记录用户的信息，返回一个Json，包含Sid和Uid
 */
public final class UserInfoHandler implements WVJBWebView.WVJBHandler {
    @Override
    public final void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            // %d requires uid to be an integral type, or String.format throws.
            callback.onResult(String.format("{\"sid\":\"%s\",\"uid\":\"%d\"}",
                    AccountManager.getInstance().account.sid, AccountManager.getInstance().account.uid));
            // sid不写入日志
            BuglyLog.w("BridgeHandler", "GetUserInfoJsHandler:" + String.format("{\"uid\":\"%d\"}",
                    AccountManager.getInstance().account.uid));
        } else {
            // Logged-out answers keep the same keys with empty strings, so the page can read both
            // fields either way.
            callback.onResult("{\"sid\":\"\",\"uid\":\"\"}");
            BuglyLog.w("BridgeHandler", "GetUserInfoJsHandler:{\"sid\":\"\",\"uid\":\"\"}");
        }
    }
}
