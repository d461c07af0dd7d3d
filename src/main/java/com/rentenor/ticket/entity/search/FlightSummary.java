/*
 * Builds one airline or route entry from a JSON object, reading each key only when it is present.
 * Lists and several strings are given non-null defaults, while the other fields stay null or 0
 * when absent. Two yes/no text flags are converted: roundTrip becomes a boolean and isDirect
 * becomes a display label.
 */
package com.rentenor.ticket.entity.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FlightSummary {

    // 航空主键
    public int airlineId;

    // 出发地
    public String fromLoc;

    // 目的地
    public String toLoc;

    // 是否往返行程
    public boolean roundTrip;

    public List<String> tags;

    public String desc;

    // 价格
    public String price;

    public String returnPrice;

    // 价值
    public String worth;

    public List<String> pictures;

    public String nation;

    public String goStartTime;

    public String backStartTime;

    // 直达或中转
    public String direct;

    public String recommendIcon;

    public FlightSummary(JsonObject jsonObject) {
        if (jsonObject.has("airlineId")) {
            airlineId = jsonObject.get("airlineId").getAsInt();
        }

        if (jsonObject.has("fromLoc")) {
            fromLoc = jsonObject.get("fromLoc").getAsString();
        }

        if (jsonObject.has("toLoc")) {
            toLoc = jsonObject.get("toLoc").getAsString();
        }

        // Only YES in any case gives true; any other text gives false, and an absent key leaves
        // the default false.
        if (jsonObject.has("roundTrip")) {
            if ("YES".equalsIgnoreCase(jsonObject.get("roundTrip").getAsString())) {
                roundTrip = true;
            } else {
                roundTrip = false;
            }
        }

        // tags and pictures are always non-null lists, empty when their key is absent, and each
        // element must be a JSON primitive.
        tags = new ArrayList<>();
        if (jsonObject.has("tags")) {
            JsonArray tagsArray = jsonObject.get("tags").getAsJsonArray();
            int tagsCount = tagsArray.size();
            for (int i = 0; i < tagsCount; i++) {
                tags.add(tagsArray.get(i).getAsString());
            }
        }

        if (jsonObject.has("desc")) {
            desc = jsonObject.get("desc").getAsString();
        }

        // Prices and worth are kept as strings exactly as sent, and the JSON key for the return
        // price is rPrice.
        if (jsonObject.has("price")) {
            price = jsonObject.get("price").getAsString();
        }

        if (jsonObject.has("rPrice")) {
            returnPrice = jsonObject.get("rPrice").getAsString();
        }

        if (jsonObject.has("worth")) {
            worth = jsonObject.get("worth").getAsString();
        }

        pictures = new ArrayList<>();
        if (jsonObject.has("pictures")) {
            JsonArray picsArray = jsonObject.get("pictures").getAsJsonArray();
            int picsCount = picsArray.size();
            for (int i = 0; i < picsCount; i++) {
                pictures.add(picsArray.get(i).getAsString());
            }
        }

        // nation, goStartTime and backStartTime fall back to an empty string, so they are never
        // null after construction, unlike desc, price or recommendIcon.
        if (jsonObject.has("nation")) {
            nation = jsonObject.get("nation").getAsString();
        } else {
            nation = "";
        }

        // YES in any case gives the label for direct, any other value gives the label for
        // transfer, and an absent key gives an empty string.
        if (jsonObject.has("isDirect")) {
            if ("YES".equalsIgnoreCase(jsonObject.get("isDirect").getAsString())) {
                direct = "直达";
            } else {
                direct = "中转";
            }
        } else {
            direct = "";
        }

        if (jsonObject.has("goStartTime")) {
            goStartTime = jsonObject.get("goStartTime").getAsString();
        } else {
            goStartTime = "";
        }

        if (jsonObject.has("backStartTime")) {
            backStartTime = jsonObject.get("backStartTime").getAsString();
        } else {
            backStartTime = "";
        }

        if(jsonObject.has("recommendIcon")){
            recommendIcon = jsonObject.get("recommendIcon").getAsString();
        }
    }
}
