/*
 * Sends a content descriptor fixed at construction, written under "contentDes" after the base
 * fields with no blank check.
 */
package com.rentenor.ticket.entity.request.misc;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentRequest extends BaseRequest {
    /**
     * PAGE_INDEX and PAGE_AIRLINE are ready-made descriptor values to pass to the constructor.
     */
    public static String PAGE_INDEX = "INDEX";
    public static String PAGE_AIRLINE = "AIRLINE_PAGE";
    private String contentDes;

    public ContentRequest(String contentDes) {
        this.contentDes = contentDes;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("contentDes", this.contentDes);
        return json;
    }
}
