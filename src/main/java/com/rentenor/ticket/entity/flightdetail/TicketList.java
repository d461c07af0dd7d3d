/*
 * Parses a list of tickets and a duration from a response after the base class reads its own
 * fields. tickets is always created, so it is empty rather than null without the "tickets" key,
 * and duration stays 0 when its key is absent.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.TicketOrder2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class TicketList extends BaseResponse {
    public ArrayList<TicketOrder2> tickets;
    public int duration;

    public TicketList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        tickets = new ArrayList<>();

        if (json.has("tickets")) {
            JsonArray array = json.get("tickets").getAsJsonArray();

            for (int i=0, size=array.size(); i<size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();

                TicketOrder2 ticket = new TicketOrder2(item);
                tickets.add(ticket);
            }
        }

        if (json.has("duration")) {
            this.duration = json.get("duration").getAsInt();
        }
    }
}
