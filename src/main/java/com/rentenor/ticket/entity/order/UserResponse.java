/*
 * A response whose data may hold a "user" object. Its fields are collected into a PaymentRequest
 * stored in userInfo, parsed during BaseResponse's constructor through the parseData hook.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.api.request.PaymentRequest;
import com.google.gson.JsonObject;

/**
 * Description:数据中有 <code>user</code> 的服务器响应
 */
public class UserResponse extends BaseResponse {

    public PaymentRequest userInfo;


    public UserResponse(JsonObject json) {
        super(json);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 重写
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void parseData(JsonObject dataObject) {
        // Not calling super loses nothing, since BaseResponse.parseData is empty.
        int uid;
        String authSessionId;
        String mobile;
        String iconUrl;
        String email;
        String authType;
        String name;

        // Without data or a "user" object, userInfo stays null.
        if (dataObject != null && dataObject.has("user")) {

            // Missing keys get defaults: uid 0; email, mobile, name and iconUrl empty; authType
            // "MOBILE".
            if (dataObject.getAsJsonObject("user").has("uid")) {
                uid = dataObject.getAsJsonObject("user").get("uid").getAsInt();
            } else {
                uid = 0;
            }
            // sid is the only required key: if it is absent, get returns null and getAsString
            // throws, which BaseResponse catches, leaving success false and userInfo null.
            authSessionId = dataObject.getAsJsonObject("user").get("sid").getAsString();

            if (dataObject.getAsJsonObject("user").has("email")) {
                email = dataObject.getAsJsonObject("user").get("email").getAsString();
            } else {
                email = "";
            }

            if (dataObject.getAsJsonObject("user").has("mobile")) {
                mobile = dataObject.getAsJsonObject("user").get("mobile").getAsString();
            } else {
                mobile = "";
            }
            if (dataObject.getAsJsonObject("user").has("authType")) {
                authType = dataObject.getAsJsonObject("user").get("authType").getAsString();
            } else {
                authType = "MOBILE";
            }


            if (dataObject.getAsJsonObject("user").has("name")) {
                name = dataObject.getAsJsonObject("user").get("name").getAsString();
            } else {
                name = "";
            }

            if (dataObject.getAsJsonObject("user").has("iconUrl")) {
                iconUrl = dataObject.getAsJsonObject("user").get("iconUrl").getAsString();
            } else {
                iconUrl = "";
            }

            // Argument order matters: uid, session id, mobile, email, authType, name, iconUrl.
            // Swapping the mobile and email strings would compile and silently mix them up.
            this.userInfo = new PaymentRequest(uid, authSessionId,
                    mobile, email, authType, name, iconUrl);

        }
    }
}
