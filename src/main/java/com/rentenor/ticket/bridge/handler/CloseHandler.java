/*
 * Bridge handler that dismisses the hosting BaseFlow's progress dialog, if one was given, and then
 * always answers the page with an empty JSON object.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.activity.navigation.BaseFlow;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class CloseHandler implements WVJBWebView.WVJBHandler {
    private BaseFlow activity;

    public CloseHandler(BaseFlow activity) {
        this.activity = activity;
    }

    @Override
    public final void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        if (activity != null) {
            activity.dismissProgressDialog();
        }
        callback.onResult("{}");
    }
}
