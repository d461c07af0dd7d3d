/*
 * Serialises a validation-code submission. Callers set the public fields directly, since no
 * constructor takes them, and then call toJson.
 */
package com.rentenor.ticket.entity.request.account;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交验证码请求实体类
 *
 */
public final class ValidateCodeRequest extends BaseRequest {

    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 验证码
     */
    public String validateCode;
    /**
     * 邀请码
     */
    public String invitationCode;
    /**
     * 图像验证码
     */
    private String imgValidateCode;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The mobile and validateCode keys are always put, though org.json removes a key whose
        // value is null. The invitation and image codes are added only when they are not blank.
        json.put("mobile", mobile);
        json.put("validateCode", validateCode);
        if (!StringUtil.isBlank(invitationCode)) {
            json.put("invitationCode", invitationCode);
        }
        if (!StringUtil.isBlank(imgValidateCode)) {
            json.put("imgValidateCode", imgValidateCode);
        }
        return json;
    }
}
