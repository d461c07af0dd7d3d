/*
 * Base of the API request bodies: toJson starts a JSONObject that subclasses extend, adding a
 * "user" object with uid, sid, email and mobile from AccountManager's account.
 */
package com.rentenor.ticket.entity.api.request;

import com.rentenor.ticket.dispatch.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // When logged out nothing is added, so the body is an empty object rather than one holding
        // a null user.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager manager = AccountManager.getInstance();
            JSONObject user;
            if (manager.isLoggedIn()) {
                user = new JSONObject();
                user.put("uid", manager.account.uid);
                user.put("sid", manager.account.sid);
                user.put("email", manager.account.email);
                user.put("mobile", manager.account.mobile);
            } else {
                user = null;
            }
            json.put("user", user);
        }
        return json;
    }
}
