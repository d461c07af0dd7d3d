/*
 * Adds a redemption code, given at construction, to the base request's JSON under the key cdkey.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传递兑换码的请求对象
 *
 */
public final class CdkeyRequest extends BaseRequest {

    private String cdkey;

    public CdkeyRequest(final String cdkey) {
        super();
        this.cdkey = cdkey;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = super.toJson();
        // Added without any check, unlike the positive-id test in ActivityIdRequest.
        jsonObject.put("cdkey", this.cdkey);
        return jsonObject;
    }
}
