/*
 * Requests content picked by a single descriptor string, which is set at construction and sent
 * unchanged as "contentDes" alongside the base request fields.
 */
package com.rentenor.ticket.entity.api.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentRequest extends BaseRequest {
  private String contentDes;

  public static String PAGE_INDEX = "INDEX";
  public static String PAGE_AIRLINE = "AIRLINE_PAGE";

  public ContentRequest(String contentDes) {
    this.contentDes = contentDes;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    jsonObject.put("contentDes", contentDes);
    return jsonObject;
  }
}
