/*
 * Sends a batch of log entries that the caller hands over as JSON array text; the text is parsed
 * only inside toJson, not at construction.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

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
    JSONObject jsonObject = super.toJson();

    // If logs does not parse as a JSON array, the exception is printed and the request still goes
    // out, just without a "logs" key.
    try {
      JSONArray jsonArray = new JSONArray(logs);
      jsonObject.put("logs", jsonArray);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
