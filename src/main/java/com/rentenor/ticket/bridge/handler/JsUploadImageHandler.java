/*
 * Handles a JavaScript image-upload request. handler parses the size type and target URL from the
 * JSON payload, keeps the bridge callback and starts the uploader; ImageCompressCallback then
 * calls uploadImage with a file path or sends a failure. uploadImage posts the file as multipart
 * data through Ion and turns the server's JSON into a uniform {isSuccess, msg, data} reply.
 * sendFailure and onCancel reply through the same stored callback, and every reply is skipped
 * while no callback is stored.
 */
package com.rentenor.ticket.bridge.handler;

import com.d.a.a.a_2;
import com.d.a.c.k;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.entity.js.JsUploadModel;
import com.koushikdutta.ion.Ion;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class JsUploadImageHandler implements WVJBWebView.WVJBHandler {

    private String uploadUrl;
    protected WVJBWebView.WVJBResponseCallback responseCallback;
    public boolean compressed;
    private a_2 uploader;

    public JsUploadImageHandler(a_2 uploader) {
        //默认压缩
        compressed = true;

        this.uploader = uploader;
        this.uploader.b();
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        //得到上传的图片尺寸类型及上传的url
        JsUploadModel model = new Gson().fromJson(data.toString(), JsUploadModel.class);
        // Any sizeType other than "compressed" (case-insensitive), including null, clears the
        // flag; the constructor's true lasts only until the first request.
        compressed = "compressed".equalsIgnoreCase(model.getSizeType());
        this.uploadUrl = model.getUploadUrl();
        // The field is overwritten on each request and read only when an upload completes, so an
        // earlier unfinished upload answers the newest caller.
        this.responseCallback = callback;

        k.a_2 optionsBuilder = new k.a_2();
        optionsBuilder.a.a = true;
        uploader.a(optionsBuilder.a);
        uploader.a();
    }

    public final void uploadImage(String imagePath) {
        com.koushikdutta.ion.builder.Builders.Any.B builder = (com.koushikdutta.ion.builder.Builders.Any.B) Ion.with(ApplicationHolder.appContext).load(uploadUrl);
        // The file goes under the form field "upLoadImgs" with a wildcard image MIME type, and the
        // server's reply is read as a JSON object.
        com.koushikdutta.ion.builder.Builders.Any.M request = (com.koushikdutta.ion.builder.Builders.Any.M) builder.setMultipartFile("upLoadImgs", "image/*", new File(imagePath));
        request.asJsonObject().setCallback(new com.koushikdutta.async.future.FutureCallback() {
            @Override
            public final void onCompleted(Exception e, Object result) {
                String resultStr;
                final JsonObject jsonObject = (JsonObject) result;
                if (e == null) {
                    if (responseCallback != null) {
                        // A "data" member is unwrapped and must itself be an object, since
                        // getAsJsonObject is called on it; otherwise the whole response becomes
                        // data. Example: {"data":{"url":"x"}} yields "data":{"url":"x"}.
                        if (jsonObject.has("data")) {
                            String data = jsonObject.get("data").getAsJsonObject().toString();
                            resultStr = String.format("{\"isSuccess\": true, \"msg\": \"%s\", \"data\":%s} ", "上传成功", data);
                        } else {
                            resultStr = String.format("{\"isSuccess\": true, \"msg\": \"%s\", \"data\":%s} ", "上传成功", jsonObject.toString());
                        }
                        responseCallback.onResult(resultStr);
                    }
                } else {
                    if (responseCallback != null) {
                        resultStr = String.format("{\"isSuccess\": false, \"msg\": \"%s\", \"data\":{}} ", "上传失败！");
                        responseCallback.onResult(resultStr);
                    }
                }
            }
        });
    }

    public void sendFailure(String msg) {
        if (responseCallback != null) {
            String result = String.format("{\"isSuccess\": false, \"msg\": \"%s\", \"data\":{}} ", msg);
            responseCallback.onResult(result);
        }
    }

    public final void onCancel() {
        if (responseCallback != null) {
            String result = "{\"isSuccess\": false, \"msg\": \"用户取消选择\", \"data\":{}} ";
            responseCallback.onResult(result);
        }
    }
}
