/*
 * Message request carrying an optional type string, which is added to the base JSON only when it
 * is not blank.
 */
package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypeRequest extends BaseRequest {
    public TypeRequest(String type) {
        this.type = type;
    }

    /**
     * An empty default means toJson leaves out the "type" key.
     */
    public TypeRequest() {
        this.type = "";
    }

    /**
     * 类型,为空时不传
     */
    private String type;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Any value that StringUtil.isBlank rejects is left out rather than sent as an empty
        // value.
        if (!StringUtil.isBlank(this.type)) {
            json.put("type", this.type);
        }

        return json;
    }
}
