package com.rentenor.ticket.entity.request;

import android.content.Context;
import android.provider.Settings;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DeviceInfo;
import com.rentenor.ticket.util.Md5Util;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestEnvelope<T extends BaseRequest> {

    private Context context = ApplicationHolder.appContext;
    private T body;
    private String deviceId;
    public String requestId;

    public RequestEnvelope(T body) {
        this.body = body;
    }

    /*
     * 把网络请求信息序列化为JSON
     */
    @Override
    public final String toString() {
        final JSONObject header = new JSONObject();
        try {
            long timeMillis = System.currentTimeMillis();
            requestId = String.valueOf(timeMillis) + String.valueOf(new Random(timeMillis).nextInt(1000));
            header.put("id", requestId);
            header.put("encrypt", "md5");

            final String targetData = requestId.concat(AppConfig.getApiKey());
            header.put("sign", Md5Util.md5Hex(targetData).toLowerCase());

            // client info
            final JSONObject client = new JSONObject();
            client.put("ver", AppUtil.getVersionName(context));
            client.put("os", String.format("%1$d|%2$s", android.os.Build.VERSION.SDK_INT, android.os.Build.MODEL));
            client.put("platform", "android");
            client.put("caller", "app");

            final JSONObject ex = new JSONObject();
            ex.put("imei", DeviceInfo.getImei(context));
            ex.put("mac", DeviceInfo.getMacAddress2(context));
            ex.put("ch", AppUtil.getDeviceId(context));

            final JSONObject push = new JSONObject();
            push.put("channel", AppUtil.getPushChannel());
            push.put("pushid", AppUtil.getPushId());
            push.put("user_enable", PushManager.isUserEnabled(context));
            ex.put("push", push);
            client.put("ex", ex);

            header.put("client", client);

            // request body
            header.put("data", body.toJson());

            //设备标识
            header.put("deviceId", deviceId());

            //文档配置版本
            header.put("docVer", AppUtil.getDocConfigVersion());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        final String str = header.toString();
        return str;
    }

    private String deviceId() {
        if (StringUtil.isBlank(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                // 忽略，deviceId保持不变
            }
        }
        return deviceId;
    }

    public final JsonObject toJsonObject() {
        final String str = toString();
        return (JsonObject) new JsonParser().parse(str);
    }
}
