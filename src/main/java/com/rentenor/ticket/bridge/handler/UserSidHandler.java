/*
 * Answers the page with the logged-in account's sid as JSON, or an empty sid when no user is
 * logged in, so the key is always present.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.dispatch.AccountManager;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 返回一个User-Sid的JSON
 */
public final class UserSidHandler implements WVJBWebView.WVJBHandler {
    @Override
    public final void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            callback.onResult(String.format("{\"sid\":\"%s\"}", AccountManager.getInstance().account.sid));
        } else {
            callback.onResult("{\"sid\":\"\"}");
        }
    }
}
