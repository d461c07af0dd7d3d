/*
 * Builds a payment body for an order: payment type, order id, insurance selections grouped by
 * insurance id, the coupon choice, and any extra Gson parameters merged in at the top level.
 */
package com.rentenor.ticket.entity.request.search2;

import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.request.BaseRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentRequest extends BaseRequest {
    private String paymentType;
    private String orderId;
    public JsonObject extraParams;
    /**
     * Keyed by insurance id; each value lists the passengers that insurance covers.
     */
    private HashMap<Integer, List<PassengerInfo>> insurances;
    public boolean useExclusiveCoupon;
    public int couponId;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("paymentType", this.paymentType);
        json.put("orderId", this.orderId);
        JSONArray insuranceArray = new JSONArray();
        // Each map entry becomes an id with its pids, e.g. {3: passengers 10 and 11} gives
        // [{"id":3,"pids":[10,11]}]. Entry order follows HashMap iteration, which is unspecified.
        for (int key : insurances.keySet()) {
            JSONObject insuranceJson = new JSONObject();
            insuranceJson.put("id", key);
            JSONArray ids = new JSONArray();
            for (PassengerInfo info : insurances.get(key)) {
                ids.put(info.passengerId);
            }
            insuranceJson.put("pids", ids);
            insuranceArray.put(insuranceJson);
        }
        json.put("insurances", insuranceArray);
        if (useExclusiveCoupon) {
            json.put("useExclusiveCoupon", "YES");
        } else {
            json.put("useExclusiveCoupon", "NO");
        }
        json.put("couponId", couponId);
        // The Gson object is converted through its JSON text into org.json form. Extra keys are
        // written last, so one named like an earlier field, such as "couponId", replaces that
        // value.
        if (extraParams != null) {
            // copy every extra field onto the top level
            JSONObject extra = new JSONObject(extraParams.toString());
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, extra.get(key));
            }
        }
        return json;
    }

    /**
     * insurances must be non-null, since it is cloned here.
     */
    public PaymentRequest(String paymentType, String orderId, HashMap<Integer, List<PassengerInfo>> insurances) {
        this.paymentType = paymentType;
        this.orderId = orderId;
        // HashMap.clone makes a shallow copy: adding or removing keys in the caller's map
        // afterwards does not affect this request, but the passenger lists themselves are shared.
        this.insurances = (HashMap<Integer, List<PassengerInfo>>)insurances.clone();
        this.useExclusiveCoupon = false;
        this.couponId = 0;
    }
}
