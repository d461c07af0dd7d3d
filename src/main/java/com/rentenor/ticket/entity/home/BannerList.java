/*
 * Turns a response JSON object into a list of Banner views. Its parseFields override lets
 * BaseResponse read its own fields first, then builds one Banner from each element of the
 * "dataList" array, in array order.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * banner列表
 */
public final class BannerList extends BaseResponse {
    public List<Banner> dataList;

    public BannerList(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        // The list is created before the key check, so a response without "dataList" gives an
        // empty list rather than null. A "dataList" that is not an array, or an element that is
        // not an object, makes Gson throw.
        dataList = new ArrayList<Banner>();
        if (jsonObject.has("dataList")) {
            JsonArray jsonArray = jsonObject.get("dataList").getAsJsonArray();
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                Banner banner = new Banner(jsonArray.get(i).getAsJsonObject());
                dataList.add(banner);
            }
        }
    }
}
