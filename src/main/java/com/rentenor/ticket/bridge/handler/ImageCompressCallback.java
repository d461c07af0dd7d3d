/*
 * Bridges a callback interface to JsUploadImageHandler: a(File) passes the file's absolute path to
 * uploadImage, and the no-argument a() answers the stored JavaScript callback with a fixed
 * isSuccess false JSON, skipping the reply when no callback is stored.
 */
package com.rentenor.ticket.bridge.handler;

import java.io.File;

public final class ImageCompressCallback implements f.a.a.d_2 {

    final JsUploadImageHandler handler;

    public ImageCompressCallback(JsUploadImageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a(File file) {
        handler.uploadImage(file.getAbsolutePath());
    }

    @Override
    public void a() {
        if (handler.responseCallback != null) {
            String result = "{\"isSuccess\": false, \"msg\": \"压缩出错！\", \"data\":{}} ";
            handler.responseCallback.onResult(result);
        }
    }
}
