/*
 * Holds an upload URL and a size type, read only through getters; the constants give the values
 * "compressed" and "original".
 */
package com.rentenor.ticket.entity.js;

/**
 * js 相册上传
 */

public class JsUploadModel {
    public static final String SIZETYPE_COMPRESS = "compressed";
    public static final String SIZETYPE_ORIGINAL = "original";

    private String uploadUrl;
    private String sizeType;

    public String getSizeType() {
        return sizeType;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
