package com.rentenor.ticket.entity.sharing;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.TicketOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Flights, ticket channels and share texts for one shared search.
 */
public final class FlightShareInfo extends BaseResponse {
    public ArrayList<FlightInfo> flights;
    public ArrayList<TicketOption> channelProviders;
    public String shareTitle;
    public String shareDescription;
    public String shareDisplayUri;
    public String sharePreviewUri;

    public FlightShareInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        // Both lists are always non-null after parsing. An absent key leaves them empty rather
        // than null.
        this.flights = new ArrayList<>();
        if (json.has("flights")) {
            JsonArray array = json.get("flights").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject add = element.getAsJsonObject();

                FlightInfo flight = new FlightInfo(add);
                this.flights.add(flight);
            }
        }

        this.channelProviders = new ArrayList<>();
        if (json.has("channelProviders")) {
            JsonArray array = json.get("channelProviders").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject add = element.getAsJsonObject();

                TicketOption option = new TicketOption(add);
                this.channelProviders.add(option);
            }
        }

        if (json.has("shareTitle")) {
            this.shareTitle = json.get("shareTitle").getAsString();
        }

        if (json.has("shareDescription")) {
            this.shareDescription = json.get("shareDescription").getAsString();
        }

        // The relative path is joined to the API base with one slash: "share/x" becomes
        // getApiUrl() + "/share/x". A missing key leaves the field null.
        if (json.has("shareDisplayUri")) {
            this.shareDisplayUri = AppConfig.getApiUrl() + "/" + json.get("shareDisplayUri").getAsString();
        }

        if (json.has("sharePreviewUri")) {
            this.sharePreviewUri = AppConfig.getApiUrl() + "/" + json.get("sharePreviewUri").getAsString();
        }
    }
}
