/*
 * Wraps a string of log entries that is expected to parse as a JSON array.
 */
package com.rentenor.ticket.entity.request.misc;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogRequest extends BaseRequest {
    private String logs;

    public LogRequest(String logs) {
        this.logs = logs;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // If the text fails to parse, the stack trace is printed and the body goes out without a
        // "logs" key instead of toJson failing.
        try {
            json.put("logs", new JSONArray(this.logs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
