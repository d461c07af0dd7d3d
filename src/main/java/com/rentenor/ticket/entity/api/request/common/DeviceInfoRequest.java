/*
 * Reports device and user context. The platform and OS fields are always written, while uid and
 * each optional string are added only when present, so unset values never reach the body.
 */
package com.rentenor.ticket.entity.api.request.common;

import android.os.Build;

import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoRequest extends BaseRequest {
  public String city;
  public int uid;
  private String leancloudId;
  public String deviceId;
  public String appName;

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    // A uid of 0 or less, including the int default, is left out.
    if (uid > 0) {
      jsonObject.put("uid", uid);
    }
    jsonObject.put("platform", "android");
    // Joins the API level and the device model with a pipe; for example, API 28 on model "Pixel 3"
    // gives "28|Pixel 3".
    jsonObject.put("os", String.format("%1$d|%2$s", Build.VERSION.SDK_INT, Build.MODEL));
    if (!StringUtil.isBlank(city)) {
      jsonObject.put("city", city);
    }
    if (!StringUtil.isBlank(leancloudId)) {
      jsonObject.put("leancloudId", leancloudId);
    }
    if (!StringUtil.isBlank(deviceId)) {
      jsonObject.put("deviceId", deviceId);
    }
    if (!StringUtil.isBlank(appName)) {
      jsonObject.put("appName", appName);
    }
    return jsonObject;
  }
}
