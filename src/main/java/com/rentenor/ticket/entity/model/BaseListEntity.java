/*
 * Base of paged replies. parseFields reads data.page into pageInfo, then always calls parseArray
 * with data.dataList, so each subclass only has to turn the rows into its own list.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.entity.request.Paging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A paged reply: data.page {page, size, totalSize} and the rows in data.dataList.
 */
public abstract class BaseListEntity extends BaseResponse {

    /** Stays null when the reply has no page. */
    public Paging pageInfo;

    public BaseListEntity(JsonObject json) {
        super(json);
    }

    @Override
    protected void parseFields(JsonObject data) {
        if (data.has("page")) {
            JsonObject page = data.getAsJsonObject("page");
            // page and size are required inside the page object, while totalSize falls back to 0.
            // A missing page or size throws, which BaseResponse catches, leaving success false.
            pageInfo = new Paging(page.get("page").getAsInt(), page.get("size").getAsInt(),
                    page.has("totalSize") ? page.get("totalSize").getAsInt() : 0);
        }
        // Called even when dataList is absent, so every parseArray must accept a null array.
        parseArray(data.has("dataList") ? data.getAsJsonArray("dataList") : null);
    }

    /** Gets null when the reply has no dataList. */
    protected abstract void parseArray(JsonArray array);
}
