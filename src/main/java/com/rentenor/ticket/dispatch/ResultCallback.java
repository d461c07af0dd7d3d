/*
 * Callback that receives a request's JSON result, its request type, an exception and an extra
 * object.
 */
package com.rentenor.ticket.dispatch;

import com.google.gson.JsonObject;

public interface ResultCallback {
    void onResult(JsonObject jsonObject, RequestCodes.RequestType requestType, Exception ex, Object extra);
}
