/*
 * Parses the detail response for one airline ticket: the route as an AirlineInfo, its flight
 * ticket options, sharing texts and links, the allowed trip length range, the months a departure
 * can be picked from, and the follow status. The base class fields are parsed first, then each key
 * is read only if present. Lists are always rebuilt empty before filling, while airline stays null
 * without its key.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.date.MonthDate;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class TicketDetail extends BaseResponse {
    public AirlineInfo airline;
    public List<FlightTicketInfo> ticketInfos;
    public String shareTitle;
    public String shareDescription;
    public String shareDisplayUri;
    public String sharePicUrl;
    /**
     * Zero when the key is absent, as with maxTravelDay.
     */
    public int minTravelDay;
    public int maxTravelDay;
    public ArrayList<MonthDate> departureDates;
    public boolean focused;          // 是否关注该机票
    private String sharePreviewUri;
    private String newSharePreviewUri;

    public TicketDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        if (json.has("airline")) {
            // Stays null when the airline key is absent, so callers must check it before use.
            this.airline = new AirlineInfo(json.get("airline").getAsJsonObject());
        }

        this.ticketInfos = new ArrayList<FlightTicketInfo>();

        // Uses the key ticketSinfos and the same per-element FlightTicketInfo conversion as
        // TicketInfoList.
        if (json.has("ticketSinfos")) {
            JsonArray array = json.getAsJsonArray("ticketSinfos");
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();
                FlightTicketInfo fti = new FlightTicketInfo(item);
                ticketInfos.add(fti);
            }
        }

        if (json.has("shareTitle")) {
            this.shareTitle = json.get("shareTitle").getAsString();
        }

        if (json.has("shareDescription")) {
            this.shareDescription = json.get("shareDescription").getAsString();
        }

        if (json.has("shareDisplayUri")) {
            this.shareDisplayUri = json.get("shareDisplayUri").getAsString();
        }

        if (json.has("sharePreviewUri")) {
            this.sharePreviewUri = json.get("sharePreviewUri").getAsString();
        }

        if (json.has("newSharePreviewUri")) {
            this.newSharePreviewUri = json.get("newSharePreviewUri").getAsString();
        }

        if (json.has("sharePicUrl")) {
            this.sharePicUrl = json.get("sharePicUrl").getAsString();
        }

        if (json.has("minTravelDay")) {
            this.minTravelDay = json.get("minTravelDay").getAsInt();
        }

        if (json.has("maxTravelDay")) {
            this.maxTravelDay = json.get("maxTravelDay").getAsInt();
        }

        this.departureDates = new ArrayList<MonthDate>();
        // departureDateRange takes priority over effectedDates; only one of the two is read, and
        // with neither the list stays empty.
        if (json.has("departureDateRange")) {
            // 先添加一个空的占位项
            this.departureDates.add(new MonthDate());

            // Because of the leading placeholder, months from this branch start at index 1,
            // whereas the effectedDates branch adds no placeholder, so index 0 is a real month
            // there.
            JsonArray array = json.get("departureDateRange").getAsJsonArray();

            for (JsonElement je : array) {
                JsonObject item = je.getAsJsonObject();
                // Items missing name or searchable are dropped, so the list can be shorter than
                // the array length plus one.
                if (item.has("name") && item.has("searchable")) {
                    final String name = item.get("name").getAsString();
                    final boolean searchable = item.get("searchable").getAsBoolean();
                    final MonthDate month = new MonthDate(name, searchable);
                    this.departureDates.add(month);
                }
            }
        } else if (json.has("effectedDates")) {
            JsonArray array = json.get("effectedDates").getAsJsonArray();
            for (JsonElement je : array) {
                // Each element is a single integer packing year and month: integer division by 100
                // gives the year, and the remainder, the last two digits, gives the month.
                final int yyyymm = je.getAsInt();
                final int year = yyyymm / 100;
                final int month = yyyymm % 100;
                final MonthDate md = new MonthDate(year, month);
                this.departureDates.add(md);
            }
        }

        if (json.has("focusStatus")) {
            String status = json.get("focusStatus").getAsString();
            // Only yes in any letter case sets focused; other text clears it, and a missing key
            // leaves it false.
            if (status.equalsIgnoreCase("yes")) {
                focused = true;
            } else {
                focused = false;
            }
        }
    }
}
