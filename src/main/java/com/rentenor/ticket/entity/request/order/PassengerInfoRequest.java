/*
 * Serialises one PassengerInfo into the request JSON, writing the scalar passenger fields first
 * and then a "credentials" array with one object per credential. Both the birthday and the
 * credential expiry dates are formatted as yyyy-MM-dd through DateUtil.formatDateLocal.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PassengerInfoRequest extends BaseRequest {
    private PassengerInfo passenger;

    public PassengerInfoRequest(PassengerInfo val) {
        passenger = val;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // The passenger's passengerId is sent under the key "id", not "passengerId".
        json.put("id", this.passenger.passengerId);
        json.put("familyName", this.passenger.familyName);
        // Only the first name is upper-cased, so "li" becomes "LI"; firstName must be non-null or
        // this line throws NullPointerException.
        json.put("firstName", this.passenger.firstName.toUpperCase());
        json.put("birthdayStr", DateUtil.formatDateLocal(this.passenger.birthdayDate, "yyyy-MM-dd"));
        json.put("gender", this.passenger.gender);
        json.put("nation", this.passenger.nation);
        json.put("email", this.passenger.email);
        json.put("idCard", this.passenger.idCard);
        json.put("cnName", this.passenger.cnName);
        json.put("contactMobile", this.passenger.contactMobile);

        JSONArray array = new JSONArray();
        // The credentials list must be non-null; an empty list still produces an empty array.
        for (PassengerInfo.PassengerCredential item : this.passenger.credentials) {
            JSONObject jsonObject = new JSONObject();

            // Type is always written, while number and expiry date are added only when present, so
            // each credential object carries one to three keys.
            jsonObject.put("type", item.type);

            if (!StringUtil.isBlank(item.number)) {
                jsonObject.put("number", item.number);
            }

            if (item.expireDate != null) {
                jsonObject.put("expireDate", DateUtil.formatDateLocal(item.expireDate, "yyyy-MM-dd"));
            }

            array.put(jsonObject);
        }

        json.put("credentials", array);

        return json;
    }
}
