/*
 * Parses the reply for an official-website order. parseFields builds Flight and TicketOption
 * objects from the flights and channelProviders arrays and copies the share title and description.
 * It also turns the two share paths into absolute URLs under the API base. Each array element must
 * be a JSON object, or getAsJsonObject throws.
 */
package com.rentenor.ticket.entity.api.model.official;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.order.TicketOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Flights, seller channels and share texts of an official-website order (REAL_TIME_OFFICIAL_INFO).
 */
public final class OfficialRealtimeOrderDetail extends BaseResponse {
    public ArrayList<Flight> flights;
    public ArrayList<TicketOption> channels;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public String shareIconUrl;

    public OfficialRealtimeOrderDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        // Both lists are always non-null after parsing. An absent key leaves them empty rather
        // than null.
        this.flights = new ArrayList<>();
        if (json.has("flights")) {
            // The key must hold an array; any other value, JSON null included, makes
            // getAsJsonArray throw.
            JsonArray array = json.get("flights").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject add = element.getAsJsonObject();

                Flight flight = new Flight(add);
                this.flights.add(flight);
            }
        }

        this.channels = new ArrayList<>();
        // Each channelProviders element becomes a TicketOption, in array order.
        if (json.has("channelProviders")) {
            JsonArray array = json.get("channelProviders").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject add = element.getAsJsonObject();

                TicketOption option = new TicketOption(add);
                this.channels.add(option);
            }
        }

        if (json.has("shareTitle")) {
            // A missing key leaves the field null; getAsString accepts numbers as well as strings.
            this.shareTitle = json.get("shareTitle").getAsString();
        }

        if (json.has("shareDescription")) {
            this.shareDesc = json.get("shareDescription").getAsString();
        }

        // The relative path is joined to the API base with one slash: "share/x" becomes
        // getApiUrl() + "/share/x". A missing key leaves the field null.
        if (json.has("shareDisplayUri")) {
            this.shareUrl = AppConfig.getApiUrl() + "/" + json.get("shareDisplayUri").getAsString();
        }

        if (json.has("sharePreviewUri")) {
            // Joined the same way as shareUrl; the preview path becomes shareIconUrl.
            this.shareIconUrl = AppConfig.getApiUrl() + "/" + json.get("sharePreviewUri").getAsString();
        }
    }
}
