/*
 * Base of request bodies: toJson builds the object that RequestEnvelope places under "data". It
 * adds a "user" object with uid, sid, email and mobile only when AccountManager reports a login,
 * and otherwise returns an empty object. PagedRequest extends it by calling super.toJson and
 * adding fields.
 */
package com.rentenor.ticket.entity.request;

import com.rentenor.ticket.dispatch.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的Request要重写toJson方法
 */
public class BaseRequest {

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager accountManager = AccountManager.getInstance();
            JSONObject user;
            if (accountManager.isLoggedIn()) {
                user = new JSONObject();
                user.put("uid", accountManager.account.uid);
                user.put("sid", accountManager.account.sid);
                user.put("email", accountManager.account.email);
                user.put("mobile", accountManager.account.mobile);
            } else {
                user = null;
            }
            json.put("user", user);
        }
        return json;
    }
}
