/*
 * Callback receiving a JSON response, its request type, and any exception.
 */
package com.rentenor.ticket.util.net;

import com.rentenor.ticket.dispatch.ApiConstants;
import com.google.gson.JsonObject;

public interface JsonCallback {
    void onResponse2(JsonObject result, ApiConstants.RequestType type, Exception ex);
}
