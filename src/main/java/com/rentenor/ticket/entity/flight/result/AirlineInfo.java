/*
 * Builds one airline route record from a Gson JsonObject, copying each key that is present into a
 * public field. Absent keys leave numbers and booleans at zero or false. Some strings stay null
 * and others become empty. The tags and pictures lists are always created, so they are empty
 * rather than null when their keys are missing.
 */
package com.rentenor.ticket.entity.flight.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineInfo {
    public int airlineId;
    public String fromLoc;
    public String toLoc;
    public boolean roundTrip;
    public List<String> tags;
    public String description;
    public String price;
    public String referencePrice;    // 航线参考价格
    public String worth;
    public List<String> pictures;
    public String nation;
    /**
     * Holds a display label rather than a flag: one of two fixed texts chosen from isDirect, or
     * empty when that key is absent.
     */
    public String directText;        // 是否直飞
    public String goStartTime;       // 去程起飞时间
    public String backStartTime;     // 返程起飞时间
    public String recommendIcon;     // 推荐 icon url
    
    /**
     * Each key is read only if present; a present value that cannot be converted makes the Gson
     * getter throw, which aborts the whole record.
     */
    public AirlineInfo(JsonObject item) {
        if (item.has("airlineId")) {
            this.airlineId = item.get("airlineId").getAsInt();
        }
        
        if (item.has("fromLoc")) {
            this.fromLoc = item.get("fromLoc").getAsString();
        }
        
        if (item.has("toLoc")) {
            this.toLoc = item.get("toLoc").getAsString();
        }
        
        if (item.has("roundTrip")) {
            // Only the text YES in any letter case gives true, so "yes" counts but "true" or "1"
            // give false; a missing key also leaves false.
            if ("YES".equalsIgnoreCase(item.get("roundTrip").getAsString())) {
                roundTrip = true;
            } else {
                roundTrip = false;
            }
        }
        
        // Created before the key check so the list is empty, not null, after construction when
        // tags is absent.
        tags = new ArrayList<String>();
        if (item.has("tags")) {
            JsonArray jtags = item.get("tags").getAsJsonArray();
            final int size = jtags.size();
            for (int i = 0; i < size; i++) {
                tags.add(jtags.get(i).getAsString());
            }
        }
        
        // The JSON key is desc, not description; likewise rPrice feeds referencePrice below.
        if (item.has("desc")) {
            this.description = item.get("desc").getAsString();
        }
        
        // Price is kept as text exactly as sent, with no numeric parsing, unlike FlightTicketInfo,
        // which reads its price as an int.
        if (item.has("price")) {
            this.price = item.get("price").getAsString();
        }
        
        if (item.has("rPrice")) {
            this.referencePrice = item.get("rPrice").getAsString();
        }
        
        if (item.has("worth")) {
            this.worth = item.get("worth").getAsString();
        }
        
        pictures = new ArrayList<String>();
        if (item.has("pictures")) {
            JsonArray jpics = item.get("pictures").getAsJsonArray();
            final int size = jpics.size();
            for (int i = 0; i < size; i++) {
                pictures.add(jpics.get(i).getAsString());
            }
        }
        
        // A missing nation becomes an empty string rather than null, as do directText and the two
        // start times below, so these four can be shown without null checks.
        if (item.has("nation")) {
            this.nation = item.get("nation").getAsString();
        } else {
            this.nation = "";
        }
        
        // 是否直飞
        if (item.has("isDirect")) {
            // For example, isDirect "yes" gives 直达, while "NO" or any other text gives 中转.
            if ("YES".equalsIgnoreCase(item.get("isDirect").getAsString())) {
                this.directText = "直达";
            } else {
                this.directText = "中转";
            }
        } else {
            this.directText = "";
        }
        
        if (item.has("goStartTime")) {
            this.goStartTime = item.get("goStartTime").getAsString();
        } else {
            this.goStartTime = "";
        }
        
        if (item.has("backStartTime")) {
            this.backStartTime = item.get("backStartTime").getAsString();
        } else {
            this.backStartTime = "";
        }
        
        if (item.has("recommendIcon")) {
            this.recommendIcon = item.get("recommendIcon").getAsString();
        }
    }
}
