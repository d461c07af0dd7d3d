/*
 * Turns a bridge call into a VisibilityEvent on the default EventBus by reading the data as JSON
 * and letting its state key decide visibility; without a state key nothing is posted.
 */
package com.rentenor.ticket.bridge.handler;

import com.rentenor.ticket.model.event.VisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 根据传入的state发出显示或隐藏的事件
 */
public final class HideStateHandler implements WVJBWebView.WVJBHandler {
    @Override
    public final void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject object = new JSONObject(data.toString());
            if (object.has("state")) {
                // Compared case-insensitively, so HIDE also hides; any other state value, even an
                // empty one, posts a visible event.
                if ("hide".equalsIgnoreCase(object.getString("state"))) {
                    EventBus.getDefault().post(new VisibilityEvent(false));
                } else {
                    EventBus.getDefault().post(new VisibilityEvent(true));
                }
            }
        } catch (Exception e) {
            // Reached when the data is not valid JSON or state cannot be read as a string.
            if (callback != null) {
                callback.onResult("{}");
            }
        }
    }
}
