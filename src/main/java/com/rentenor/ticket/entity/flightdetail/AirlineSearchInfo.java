/*
 * Turns a flight-search response into two lists of search results, a title, and two flags that
 * record which search modes the response marks as chosen. The parseData override first lets the
 * base class read its own fields. It then fills each list only when its key is present, so a
 * missing key leaves that list null rather than empty. The "searchType" array is scanned without
 * regard to case; values other than ALLMATCH and LOWPRICE are ignored, and a repeated value just
 * sets the same flag again.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineSearchInfo extends BaseResponse {

    private List<FlightSearchResult> lowPriceAirlines;
    private List<FlightSearchResult> allMatchAirlines;
    private boolean lowPriceSelected;
    private boolean allMatchSelected;
    private String allMatchTitle;

    public AirlineSearchInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        // Each array element must be a JSON object, because Gson's getAsJsonObject throws on any
        // other element type; the same holds for the low-price array below.
        if (json.has("allMatchAirlines")) {
            JsonArray array = json.get("allMatchAirlines").getAsJsonArray();

            this.allMatchAirlines = new ArrayList<>();

            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();

                FlightSearchResult result = new FlightSearchResult(item);
                this.allMatchAirlines.add(result);
            }
        }

        if (json.has("lowPriceAirlines")) {
            JsonArray array = json.get("lowPriceAirlines").getAsJsonArray();

            this.lowPriceAirlines = new ArrayList<>();

            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();

                FlightSearchResult result = new FlightSearchResult(item);
                this.lowPriceAirlines.add(result);
            }
        }

        if (json.has("allMatchTitle")) {
            this.allMatchTitle = json.get("allMatchTitle").getAsString();
        }

        // Both flags can end up true; for example, ["allmatch","LowPrice"] sets each one once,
        // while an empty array leaves both false.
        if (json.has("searchType")) {
            JsonArray array = json.get("searchType").getAsJsonArray();

            for (JsonElement element : array) {
                String type = element.getAsString();

                if ("ALLMATCH".equalsIgnoreCase(type)) {
                    this.allMatchSelected = true;
                } else if ("LOWPRICE".equalsIgnoreCase(type)) {
                    this.lowPriceSelected = true;
                }

            }
        }
    }
}
