/*
 * Carries an optional version number; the no-argument constructor keeps it at 0.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionRequest extends BaseRequest {
  private int version = 0;
  public VersionRequest() {
  }

  public VersionRequest(int version) {
    this.version = version;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    // Only a positive version is sent as "ver", so 0 or a negative value leaves only the base
    // fields in the body.
    if (version > 0) {
      jsonObject.put("ver", version);
    }
    return jsonObject;
  }
}
