/*
 * Order contact details filled in through public fields. The order ID is optional, while the name,
 * mobile and email fields are always written on top of the base JSON.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactRequest extends BaseRequest {

    /**
     * 订单ID
     */
    public String orderId;

    /**
     * 联系人
     */
    public String contactName;

    /**
     * 联系人电话
     */
    public String contactMobile;

    /**
     * 联系人邮件
     */
    public String contactEmail;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Only orderId is conditional; a blank value omits the key.
        if (!StringUtil.isBlank(orderId)) {
            json.put("orderId", orderId);
        }

        // Name, mobile and email are put exactly as the caller assigned them, with no blank check.
        json.put("contactName", this.contactName);
        json.put("contactMobile", this.contactMobile);
        json.put("contactEmail", this.contactEmail);

        return json;
    }
}
