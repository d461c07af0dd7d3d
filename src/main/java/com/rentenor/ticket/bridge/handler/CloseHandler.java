package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.activity.navigation.BaseFlow;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class CloseHandler implements WVJBWebView.e_2 {
    private BaseFlow activity;

    public CloseHandler(BaseFlow activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object data, WVJBWebView.g callback) {
        if (activity != null) {
            activity.dismissProgressDialog();
        }
        callback.a("{}");
    }
}
