/*
 * Reports device details: platform and OS are always sent, while uid, city, leancloudId, deviceId
 * and appName are added only when set.
 */
package com.rentenor.ticket.entity.request.misc;

import android.os.Build;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoRequest extends BaseRequest {
    private String leancloudId;
    public String appName;
    public String deviceId;
    public String city;
    public int uid;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A uid of zero or less counts as unset and is omitted.
        if (uid > 0) {
            json.put("uid", uid);
        }
        json.put("platform", "android");
        // Joins the SDK level and the device model with a pipe, so SDK level 30 on a model named
        // "X" yields "30|X".
        json.put("os", String.format("%1$d|%2$s", Build.VERSION.SDK_INT, Build.MODEL));
        if (!StringUtil.isBlank(city)) {
            json.put("city", city);
        }
        if (!StringUtil.isBlank(leancloudId)) {
            json.put("leancloudId", leancloudId);
        }
        if (!StringUtil.isBlank(deviceId)) {
            json.put("deviceId", deviceId);
        }
        if (!StringUtil.isBlank(appName)) {
            json.put("appName", appName);
        }
        return json;
    }
}
