package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.dispatch.AccountManager;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 返回一个User-Sid的JSON
 */
public final class UserSidHandler implements WVJBWebView.e_2 {
    @Override
    public final void a(Object data, WVJBWebView.g callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            callback.a(String.format("{\"sid\":\"%s\"}", AccountManager.getInstance().account.sid));
        } else {
            callback.a("{\"sid\":\"\"}");
        }
    }
}
