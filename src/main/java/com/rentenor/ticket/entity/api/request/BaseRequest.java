package com.rentenor.ticket.entity.api.request;

import com.rentenor.ticket.dispatch.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager manager = AccountManager.getInstance();
            JSONObject user;
            if (manager.isLoggedIn()) {
                user = new JSONObject();
                user.put("uid", manager.user.userId);
                user.put("sid", manager.user.sessionId);
                user.put("email", manager.user.email);
                user.put("mobile", manager.user.mobile);
            } else {
                user = null;
            }
            json.put("user", user);
        }
        return json;
    }
}
