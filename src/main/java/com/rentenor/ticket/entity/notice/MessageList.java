/*
 * Parses a paged list of notice messages into TicketRecord objects and reads a red-point count.
 * Each message's JSON keys map onto record fields with different names: "action" goes to title,
 * "title" to content, "content" to url, and "msgId" to recordId. Absent keys leave the matching
 * record field untouched.
 */
package com.rentenor.ticket.entity.notice;

import com.rentenor.ticket.entity.order.PagedResponse;
import com.rentenor.ticket.entity.order.TicketRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageList extends PagedResponse {

    public int redPoints;
    public List<TicketRecord> messages;

    public MessageList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseDataList(JsonArray messages) {
        // The parameter shadows the field of the same name, so "this." is what targets the field
        // here.
        this.messages = new ArrayList<>();

        for (int i = 0, size = messages.size(); i < size; i++) {
            JsonObject item = messages.get(i).getAsJsonObject();

            TicketRecord record = new TicketRecord();

            if (item.has("action")) {
                record.title = item.get("action").getAsString();
            }
            if (item.has("title")) {
                record.content = item.get("title").getAsString();
            }
            if (item.has("content")) {
                record.url = item.get("content").getAsString();
            }
            if (item.has("redPoint")) {
                String redPoint = item.get("redPoint").getAsString();

                if ("new".equalsIgnoreCase(redPoint)) {
                    record.read = true;
                } else {
                    record.read = false;
                }
             }
            if (item.has("timestamp")) {
                // Date(long) takes milliseconds since the epoch, so the timestamp must be in
                // milliseconds, not seconds.
                long time = item.get("timestamp").getAsLong();

                record.time = new Date(time);
            }

            if (item.has("msgId")) {
                record.recordId = item.get("msgId").getAsLong();
            }

            this.messages.add(record);
        }

    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("redPoints")) {
            redPoints = json.get("redPoints").getAsInt();
        } else {
            // Set to 0 explicitly when the key is absent, so no earlier count is kept.
            redPoints = 0;
        }
    }
}
