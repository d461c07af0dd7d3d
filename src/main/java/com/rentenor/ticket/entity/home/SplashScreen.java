/*
 * Reads splash image details nested under a "splashScreen" object: the image address, validity
 * start and end, jump address and image MD5. The validity dates stay as strings and are not parsed
 * here. If "splashScreen" is missing, every field stays null.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * 开屏图片信息
 */
public final class SplashScreen extends BaseResponse {
    public String splashImg;    // "开屏图地址"
    public String validStart;   // "有效期开始日期"
    public String validEnd;     // "有效期结束日期"
    public String openUri;      // "开屏图跳转地址"
    private String imgMd5;        // 图片的md5

    public SplashScreen(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        // Fields come from the nested object, not the top level, and getAsJsonObject throws if
        // "splashScreen" holds anything other than an object. Each inner key is read on its own,
        // so a missing one leaves only its field null.
        if (jsonObject.has("splashScreen")) {
            JsonObject splashScreenJson = jsonObject.get("splashScreen").getAsJsonObject();

            if (splashScreenJson.has("openUri")) {
                this.openUri = splashScreenJson.get("openUri").getAsString();
            }

            if (splashScreenJson.has("splashImg")) {
                this.splashImg = splashScreenJson.get("splashImg").getAsString();
            }

            if (splashScreenJson.has("validStart")) {
                this.validStart = splashScreenJson.get("validStart").getAsString();
            }

            if (splashScreenJson.has("validEnd")) {
                this.validEnd = splashScreenJson.get("validEnd").getAsString();
            }
            if (splashScreenJson.has("imgMd5")) {
                this.imgMd5 = splashScreenJson.get("imgMd5").getAsString();
            }
        }
    }
}
