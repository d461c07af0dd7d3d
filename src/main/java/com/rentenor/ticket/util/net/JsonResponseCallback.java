/*
 * Receives a JSON response together with its request type and any error.
 */
package com.rentenor.ticket.util.net;

import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.google.gson.JsonObject;

public interface JsonResponseCallback {
    void onResponse2(JsonObject json, RequestType reqType, Exception error);
}
