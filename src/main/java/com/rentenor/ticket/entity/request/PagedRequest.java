/*
 * Adds paging to a request body by extending the base JSON with a page object, e.g.
 * {"page":{"page":2,"size":10}} after setPage(2) with the default size.
 */
package com.rentenor.ticket.entity.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json文件中data节点有paging的Request
 */
public class PagedRequest extends BaseRequest {

    public Paging paging = new Paging();

    public final void setPage(int page) {
        paging.page = page;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        JSONObject pagingJson = new JSONObject();
        pagingJson.put("page", paging.page);
        pagingJson.put("size", paging.size);
        json.put("page", pagingJson);
        return json;
    }
}
