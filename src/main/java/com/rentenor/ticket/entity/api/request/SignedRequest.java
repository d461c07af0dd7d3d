/*
 * Wraps a BaseRequest body in a signed envelope: toString makes a new request id from the current
 * time, signs it, attaches client and device details and the body's own toJson, and returns the
 * JSON text. toJsonObject reparses that text with Gson, so every call to either method creates a
 * new id and signature and updates requestId. A JSON error is printed and whatever was built so
 * far is returned.
 */
package com.rentenor.ticket.entity.api.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DeviceInfoUtil;
import com.rentenor.ticket.util.Md5Util;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignedRequest<T extends BaseRequest> {

    private Context context = AppContext.appContext;

    public String requestId;

    private T data;

    private String deviceId;

    public SignedRequest(T data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            long time = System.currentTimeMillis();
            // The id is the millisecond time followed by an unpadded number from 0 to 999, e.g.
            // time 1000 and draw 42 give "100042".
            requestId = String.valueOf(time) + String.valueOf(new Random(time).nextInt(1000));
            jsonObject.put("id", requestId);
            jsonObject.put("encrypt", "md5");
            // The sign is the lowercase MD5 hex of the id with the app secret appended, so
            // requestId must be set before this line.
            String md5Source = requestId.concat(AppConfig.getAppSecret());
            String md5Text = Md5Util.md5Hex(md5Source).toLowerCase();
            jsonObject.put("sign", md5Text);

            JSONObject client = new JSONObject();
            client.put("ver", AppUtil.getVersionName(context));
            // SDK level and device model joined by a pipe, e.g. SDK 30 and model X give "30|X".
            client.put("os", String.format("%1$d|%2$s", Build.VERSION.SDK_INT, Build.MODEL));
            client.put("platform", "android");
            client.put("caller", "app");
            JSONObject ex = new JSONObject();
            ex.put("imei", DeviceInfoUtil.getDeviceId2(context));
            ex.put("mac", DeviceInfoUtil.getMacAddress2(context));
            ex.put("ch", AppUtil.getDeviceId(context));
            JSONObject pushInfo = new JSONObject();
            pushInfo.put("channel", AppUtil.getPushChannel());
            pushInfo.put("pushid", AppUtil.getPushId());
            ex.put("push", pushInfo);
            client.put("ex", ex);
            jsonObject.put("client", client);

            JSONObject dataJson = data.toJson();
            jsonObject.put("data", dataJson);
            jsonObject.put("deviceId", getDeviceId());
            jsonObject.put("docVer", AppUtil.getDocConfigVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads the android_id secure setting only while the cached value is blank, so a successful
     * lookup is reused; on an exception it returns the cached value unchanged.
     */
    private String getDeviceId() {
        if (StringUtil.isBlank(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                return deviceId;
            }
        }

        return deviceId;
    }

    public final JsonObject toJsonObject() {
        String requestString = toString();
        return (JsonObject) new JsonParser().parse(requestString);
    }

}
