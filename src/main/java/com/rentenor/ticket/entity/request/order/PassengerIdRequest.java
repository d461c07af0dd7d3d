/*
 * Order request that sends the passenger ID given to its constructor as "passengerId", with no
 * range check.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassengerIdRequest extends BaseRequest {
    private int passengerId;

    public PassengerIdRequest(int id) {
        passengerId = id;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("passengerId", this.passengerId);

        return json;
    }
}
