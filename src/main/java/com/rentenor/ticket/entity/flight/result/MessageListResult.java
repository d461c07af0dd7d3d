/*
 * Parses a response carrying a list of messages, keeping each one as an IdNamePair of message id
 * and text.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.IdNamePair;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MessageListResult extends BaseResponse {
    private List<IdNamePair> messages;

    public MessageListResult(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // Always reset to an empty list first, so an absent msgs key yields no messages.
        this.messages = new ArrayList<IdNamePair>();

        if (json.has("msgs")) {
            JsonArray array = json.getAsJsonArray("msgs");
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();
                // Entries lacking either msgId or msg are skipped without error, so the list can
                // be shorter than the msgs array.
                if (item.has("msgId") && item.has("msg")) {
                    // The id is read as a long and the text as a string.
                    IdNamePair pair = new IdNamePair(item.get("msgId").getAsLong(), item.get("msg").getAsString());
                    messages.add(pair);
                }
            }
        }
    }
}
