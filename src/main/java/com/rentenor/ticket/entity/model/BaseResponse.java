package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * A server reply {id, state{code,msg,alert}, data, etag} of the live screens. Subclasses read
 * data in parseFields. success stays false when the reply has no state code.
 */
public class BaseResponse {

    public boolean success;

    public int code;

    public String message;

    /** The request id the server echoes. */
    public String requestId;

    /** state.alert is "yes": show the message in a dialog. */
    public boolean showDialog;

    /** data.doumentVerCode; 100 asks for the doc config again. */
    public int status = 200;

    public BaseResponse(JsonObject root) {
        try {
            requestId = root.has("id") ? root.get("id").getAsString() : "0";
            JsonObject state = root.getAsJsonObject("state");
            code = state.get("code").getAsInt();
            message = state.has("msg") ? state.get("msg").getAsString() : null;
            showDialog = state.has("alert") && "yes".equalsIgnoreCase(state.get("alert").getAsString());
            if (root.has("data") && root.get("data").isJsonObject()) {
                JsonObject data = root.getAsJsonObject("data");
                parseFields(data);
                if (data.has("doumentVerCode")) {
                    status = data.get("doumentVerCode").getAsInt();
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseFields(JsonObject data) {
    }
}
