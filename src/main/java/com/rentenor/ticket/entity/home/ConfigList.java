/*
 * Parses the "configs" array into PageItem objects after the base fields, and also keeps the
 * array's raw text in configsJson.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.config.PageItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ConfigList extends BaseResponse {
    public List<PageItem> configs;
    public String configsJson;

    public ConfigList(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        // Created unconditionally, so without "configs" the list is empty while configsJson stays
        // null.
        configs = new ArrayList<PageItem>();
        if (jsonObject.has("configs")) {
            JsonArray configsJson = jsonObject.get("configs").getAsJsonArray();
            for (int i = 0, size = configsJson.size(); i < size; i++) {
                JsonObject itemJson = configsJson.get(i).getAsJsonObject();
                PageItem pageItem = new PageItem(itemJson);
                configs.add(pageItem);
            }
            // The local array variable shadows the field of the same name. This line stores the
            // array's serialized text, such as "[{...},{...}]", so the same data is available both
            // parsed and as a string.
            this.configsJson = configsJson.toString();
        }
    }
}
