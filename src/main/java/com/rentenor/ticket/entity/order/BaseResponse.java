/*
 * Parses a server reply envelope into shared fields: the constructor reads id, the state block, an
 * optional data object and etag, and hands the data object to the parseData hook that subclasses
 * override. success turns true only when every step finishes. Any exception is printed and
 * swallowed, so callers must check success rather than expect a throw.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * Description:解析服务器响应的基类
 */
public abstract class BaseResponse {

    /**
     * 服务器响应是否成功
     */
    public boolean success = false;

    /**
     * 服务器响应的状态码
     */
    public int code;

    /**
     * 服务器响应的提示消息
     */
    public String msg;

    /**
     * 服务器成功响应时的提示标记
     */
    public String id;

    public int docVerCode;

    /**
     * 是否要弹出对话框
     */
    public boolean alert;

    /**
     * 服务器响应时的原始数据
     */
    private String rawJson;

    private String etag;

    /**
     * A missing "state" object yields null from getAsJsonObject and then a NullPointerException,
     * which the catch below absorbs, leaving success false and later fields unset. parseData runs
     * from here, before subclass field initializers run, so a subclass field that parseData sets
     * must have no initializer or it will be reset.
     */
    public BaseResponse(JsonObject root) {
        try {
            this.rawJson = root.toString();
            //id
            if (root.has("id")) {
                this.id = root.get("id").getAsString();
            } else {
                // An absent id becomes "0" rather than null.
                this.id = "0";
            }
            //state
            JsonObject state = root.getAsJsonObject("state");
            this.code = state.get("code").getAsInt();
            if (state.has("msg")) {
                this.msg = state.get("msg").getAsString();
            } else {
                this.msg = null;
            }
            if (state.has("alert")) {
                String value = state.get("alert").getAsString();
                if ("yes".equalsIgnoreCase(value)) {
                    this.alert = true;
                } else {
                    this.alert = false;
                }
            } else {
                this.alert = false;
            }

            // docVerCode defaults to 200 and is replaced only when data carries doumentVerCode,
            // which is read after parseData has run.
            this.docVerCode = 200;
            //data
            if (root.has("data")) {
                JsonObject dataObj = root.get("data").getAsJsonObject();
                parseData(dataObj);
                if (dataObj.has("doumentVerCode")) {
                    this.docVerCode = dataObj.get("doumentVerCode").getAsInt();
                }
            }
            if (root.has("etag")) {
                this.etag = root.get("etag").getAsString();
            } else {
                this.etag = null;
            }
            this.success = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseData(JsonObject dataObject) {
    }


}
