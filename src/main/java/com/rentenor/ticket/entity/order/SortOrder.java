/*
 * Holds four integer sort parameters, which can be set directly, zeroed, or read from JSON.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * Description:该信息主要是用于排序
 */
public final class SortOrder {

    public int index;


    public int order;

    public int msgCode;


    public int step;


    public SortOrder(int index, int order, int msgCode, int step) {
        this.index = index;
        this.order = order;
        this.msgCode = msgCode;
        this.step = step;
    }


    public SortOrder() {
        this(0, 0, 0, 0);
    }

    /**
     * Description:从json对象中解析数据
     *
     * @param info 带有排序数据的json数据
     */
    public SortOrder(JsonObject info) {
        if (info.has("index")) {
            index = info.get("index").getAsInt();
        }

        if (info.has("order")) {
            order = info.get("order").getAsInt();
        }

        // The JSON keys differ from the field names: "msg" fills msgCode and "i" fills step. Any
        // missing key leaves 0, as the no-argument constructor does.
        if (info.has("msg")) {
            msgCode = info.get("msg").getAsInt();
        }

        if (info.has("i")) {
            step = info.get("i").getAsInt();
        }
    }

}
