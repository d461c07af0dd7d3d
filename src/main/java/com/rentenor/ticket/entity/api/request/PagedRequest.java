/*
 * Extends the base body with a nested page object, by default {"page":{"page":1,"size":10}};
 * setPageNumber changes only the page number and keeps the size.
 */
package com.rentenor.ticket.entity.api.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedRequest extends BaseRequest {
    public PageParam page = new PageParam();

    public final void setPageNumber(int page) {
        this.page.page = page;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        JSONObject pageObj = new JSONObject();
        pageObj.put("page", page.page);
        pageObj.put("size", page.size);
        json.put("page", pageObj);
        return json;
    }
}
