/*
 * Collects messages from the msgs array as IdName pairs of a long id and a text, after the base
 * fields.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.order.IdName;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MessageListResponse extends UserResponse {

    private List<IdName> messages;

    public MessageListResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // The list is always created, so it is empty rather than null when msgs is missing.
        messages = new ArrayList<>();
        if (jsonObject.has("msgs")) {
            JsonArray itemsArray = jsonObject.getAsJsonArray("msgs");
            int itemsCount = itemsArray.size();
            for (int i = 0; i < itemsCount; i++) {
                JsonObject messageObject = itemsArray.get(i).getAsJsonObject();
                // Entries lacking msgId or msg are skipped, so the list can be shorter than the
                // array; three entries with one missing msg yield two messages.
                if (messageObject.has("msgId") && messageObject.has("msg")) {
                    IdName msg = new IdName(messageObject.get("msgId").getAsLong(), messageObject.get("msg").getAsString());
                    messages.add(msg);
                }
            }
        }
    }
}
