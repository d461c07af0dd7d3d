/*
 * Parses flight search results into FlightSegment items and a page descriptor. Each element of the
 * info array is copied key by key into a new FlightSegment, with JSON keys mapped onto differently
 * named fields. Afterwards a page object, if present, replaces the inherited pageInfo with its
 * page number, size and total size.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.api.request.PageParam;
import com.rentenor.ticket.entity.order.FlightSegment;
import com.rentenor.ticket.entity.order.PagedResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FlightSearchResponse extends PagedResponse {

    private List<FlightSegment> items;

    public FlightSearchResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // items is empty, not null, when info is absent, and segment fields whose keys are missing
        // keep their defaults.
        items = new ArrayList<>();
        if (jsonObject.has("info")) {
            JsonArray itemsArray = jsonObject.getAsJsonArray("info");
            int len = itemsArray.size();
            for (int i = 0; i < len; i++) {
                FlightSegment sumary = new FlightSegment();
                JsonObject obj = itemsArray.get(i).getAsJsonObject();
                if (obj.has("toLoc")) {
                    sumary.to = obj.get("toLoc").getAsString();
                }

                if (obj.has("fromLoc")) {
                    sumary.from = obj.get("fromLoc").getAsString();
                }
                // direct is true only for the string yes in any case; any other value sets it
                // false.
                if (obj.has("roundTrip")) {
                    sumary.direct = "yes".equalsIgnoreCase(obj.get("roundTrip").getAsString());
                }

                if (obj.has("helpingCount")) {
                    sumary.durationMinutes = obj.get("helpingCount").getAsInt();
                }

                // Prices are read as doubles, so a value such as 1299.5 keeps its fraction, unlike
                // the int fields.
                if (obj.has("lowPrice")) {
                    sumary.minPrice = obj.get("lowPrice").getAsDouble();
                }

                if (obj.has("recommendPrice")) {
                    sumary.maxPrice = obj.get("recommendPrice").getAsDouble();
                }

                if (obj.has("successRatio")) {
                    sumary.seatCount = obj.get("successRatio").getAsInt();
                }
                if (obj.has("displayPictureUrl")) {
                    sumary.date = obj.get("displayPictureUrl").getAsString();
                }
                items.add(sumary);
            }
        }

        if (jsonObject.has("page")) {
            // The page object must contain page and size, since these are read without a has
            // check; only totalSize is optional and falls back to 0.
            int page = jsonObject.getAsJsonObject("page").get("page").getAsInt();
            int size = jsonObject.getAsJsonObject("page").get("size").getAsInt();
            int totalSize = 0;
            if (jsonObject.getAsJsonObject("page").has("totalSize")) {
                totalSize = jsonObject.getAsJsonObject("page").get("totalSize").getAsInt();
            }
            // For example, page 2 and size 20 with no totalSize give PageParam(2, 20, 0).
            pageInfo = new PageParam(page, size, totalSize);
        }
    }

    @Override
    protected final void parseDataList(JsonArray jsonArray) {
    }

}
