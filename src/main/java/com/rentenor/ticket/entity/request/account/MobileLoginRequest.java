/*
 * Builds a mobile-login request body that always carries the mobile number and carries the
 * verification code only when one was given.
 */
package com.rentenor.ticket.entity.request.account;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录请求实体类
 *
 */
public final class MobileLoginRequest extends BaseRequest {

    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 验证码
     */
    private String verifyCode;

    /**
     * With this constructor verifyCode stays null, so toJson sends the mobile number alone.
     */
    public MobileLoginRequest(String mobile) {
        this.mobile = mobile;
    }

    public MobileLoginRequest(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // The base fields are put first, so a key added below with the same name would replace the
        // base value.
        JSONObject json = super.toJson();
        json.put("mobile", mobile);
        // 验证码为空时不提交
        if (!StringUtil.isBlank(verifyCode)) {
            json.put("verifyCode", verifyCode);
        }
        return json;
    }
}
