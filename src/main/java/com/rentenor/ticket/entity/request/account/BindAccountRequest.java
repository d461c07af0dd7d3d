/*
 * Builds the request body that binds a mobile number, checked with a validation code, on top of
 * the fields BaseRequest.toJson supplies.
 */
package com.rentenor.ticket.entity.request.account;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定帐号请求实体类
 *
 */
public final class BindAccountRequest extends BaseRequest {

    /** 手机号码 */
    private String mobile;

    /** 验证码 */
    private String validateCode;

    /** 是否绑定已存在的账户 */
    private boolean bindExistsAccount;

    public BindAccountRequest(String mobile, String validateCode, boolean bindExistsAccount) {
        this.mobile = mobile;
        this.validateCode = validateCode;
        this.bindExistsAccount = bindExistsAccount;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("mobile", mobile);
        json.put("validateCode", validateCode);
        // The boolean is sent as the string YES or NO, not as a JSON boolean.
        json.put("bindExistsAccount", bindExistsAccount ? "YES" : "NO");
        return json;
    }
}
