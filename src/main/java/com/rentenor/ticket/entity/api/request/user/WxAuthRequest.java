/*
 * Builds the body that sends a WeChat authorization code: the base request's JSON plus the code
 * given to the constructor.
 */
package com.rentenor.ticket.entity.api.request.user;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码请求
 *
 */
public final class WxAuthRequest extends BaseRequest {

    /**
     * Set once in the constructor and read only by toJson.
     */
    private String code;

    public WxAuthRequest(String code) {
        this.code = code;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The code is sent under the key "code" exactly as given; a null code leaves the key out
        // of the JSON.
        json.put("code", code);
        return json;
    }
}
