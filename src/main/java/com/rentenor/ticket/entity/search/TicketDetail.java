/*
 * Parses a ticket detail response: the airline summary, the list of ticket options, share texts
 * and links, travel-day limits and a list of effected year-month values. Each nested object is
 * handed to FlightSummary or TicketInfo, while the effectedDates integers are split into YearMonth
 * values. The list fields are always created, so they are empty rather than null when their key is
 * absent, but airline stays null without its key.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.YearMonth;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class TicketDetail extends UserResponse {

    public FlightSummary airline;

    public List<TicketInfo> ticketInfos;

    public String shareTitle;

    public String shareDescription;

    public String shareDisplayUri;

    private String sharePreviewUri;

    private String newSharePreviewUri;

    public String sharePicUrl;

    public int minTravelDay;

    public int maxTravelDay;

    public ArrayList<YearMonth> effectedDates;

    public TicketDetail(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        if (jsonObject.has("airline")) {
            airline = new FlightSummary(jsonObject.get("airline").getAsJsonObject());
        }

        ticketInfos = new ArrayList<>();
        // The JSON key is spelled ticketSinfos, matching TicketListResponse.
        if (jsonObject.has("ticketSinfos")) {
            JsonArray itemsArray = jsonObject.getAsJsonArray("ticketSinfos");
            int itemsCount = itemsArray.size();
            for (int i = 0; i < itemsCount; i++) {
                TicketInfo info = new TicketInfo(itemsArray.get(i).getAsJsonObject());
                ticketInfos.add(info);
            }
        }

        if (jsonObject.has("shareTitle")) {
            shareTitle = jsonObject.get("shareTitle").getAsString();
        }

        if (jsonObject.has("shareDescription")) {
            shareDescription = jsonObject.get("shareDescription").getAsString();
        }

        // Share links are stored as sent, without the API base prefix that OrderDetail adds.
        if (jsonObject.has("shareDisplayUri")) {
            shareDisplayUri = jsonObject.get("shareDisplayUri").getAsString();
        }

        if (jsonObject.has("sharePreviewUri")) {
            sharePreviewUri = jsonObject.get("sharePreviewUri").getAsString();
        }

        if (jsonObject.has("newSharePreviewUri")) {
            newSharePreviewUri = jsonObject.get("newSharePreviewUri").getAsString();
        }

        if (jsonObject.has("sharePicUrl")) {
            sharePicUrl = jsonObject.get("sharePicUrl").getAsString();
        }

        // Absent travel-day limits stay 0.
        if (jsonObject.has("minTravelDay")) {
            minTravelDay = jsonObject.get("minTravelDay").getAsInt();
        }

        if (jsonObject.has("maxTravelDay")) {
            maxTravelDay = jsonObject.get("maxTravelDay").getAsInt();
        }

        effectedDates = new ArrayList<>();
        if (jsonObject.has("effectedDates")) {
            JsonArray dateArray = jsonObject.get("effectedDates").getAsJsonArray();
            for (JsonElement element : dateArray) {
                // Each element must be an integer; dividing by 100 gives the leading digits and
                // the remainder gives the last two, so 202405 becomes 2024 and 5.
                int date = element.getAsInt();
                YearMonth yearMonth = new YearMonth(date / 100, date % 100);
                effectedDates.add(yearMonth);
            }
        }
    }
}
