/*
 * Adds page metadata to a UserResponse and passes the dataList array to the abstract
 * parseDataList, all inside BaseResponse's constructor.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.api.request.PageParam;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Description:带有分页（数据为数组）的服务器响应
 */
public abstract class PagedResponse extends UserResponse {

    public PageParam pageInfo;

    public PagedResponse(JsonObject json) {
        super(json);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 重写方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void parseData(JsonObject dataObject) {
        // Calling super first keeps the user parsing done by UserResponse.
        super.parseData(dataObject);
        if (dataObject != null) {
            if (dataObject.has("page")) {
                // page and size are required once "page" exists: a missing one throws, which
                // BaseResponse catches, leaving success false. totalSize defaults to 0.
                int pageIndex = dataObject.getAsJsonObject("page").get("page").getAsInt();
                int pageSize = dataObject.getAsJsonObject("page").get("size").getAsInt();
                int totalCount = 0;
                if (dataObject.getAsJsonObject("page").has("totalSize")) {
                    totalCount = dataObject.getAsJsonObject("page").get("totalSize").getAsInt();
                }
                pageInfo = new PageParam(pageIndex, pageSize, totalCount);
                // dataList is handed on only when a "page" object is present; without it the list
                // is ignored and pageInfo stays null.
                if (dataObject.has("dataList")) {
                    parseDataList(dataObject.getAsJsonArray("dataList"));
                }
            }
        }
    }

    protected abstract void parseDataList(JsonArray dataArray);

}
