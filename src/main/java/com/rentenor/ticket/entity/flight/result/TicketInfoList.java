/*
 * Parses a response that carries only the list of flight ticket options, using the same
 * ticketSinfos key and FlightTicketInfo conversion as TicketDetail.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class TicketInfoList extends BaseResponse {
    public List<FlightTicketInfo> ticketInfos;

    public TicketInfoList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // Reset to an empty list on each parse, so callers get zero tickets, not null, when
        // ticketSinfos is absent.
        ticketInfos = new ArrayList<FlightTicketInfo>();

        if (json.has("ticketSinfos")) {
            JsonArray array = json.getAsJsonArray("ticketSinfos");
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                // Each element must be a JSON object, or getAsJsonObject throws.
                JsonObject item = array.get(i).getAsJsonObject();
                FlightTicketInfo fti = new FlightTicketInfo(item);
                ticketInfos.add(fti);
            }
        }
    }
}
