/*
 * Reads a verification-code response: an "is_new" flag that defaults to false, and a Base64 image
 * string decoded into an Android Bitmap.
 */
package com.rentenor.ticket.entity.order.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.rentenor.ticket.entity.model.BaseResponse;

public final class VerifyCodeInfo extends BaseResponse {

    public boolean isNew;
    public Bitmap verifyCodeImage;

    public VerifyCodeInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        if (json.has("is_new")) {
            isNew = json.get("is_new").getAsBoolean();
        } else {
            isNew = false;
        }

        if (json.has("imgVerifyCode")) {
            // Bad Base64 throws, and the error is only logged, leaving verifyCodeImage null.
            // BitmapFactory also returns null when the bytes are not an image.
            try {
                byte[] b = Base64.decode(json.get("imgVerifyCode").getAsString(), Base64.DEFAULT);
                verifyCodeImage = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
