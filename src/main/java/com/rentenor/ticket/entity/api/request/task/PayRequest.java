package com.rentenor.ticket.entity.api.request.task;

import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.api.request.BaseRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayRequest extends BaseRequest {
  private String paymentType;
  private String orderId;
  private HashMap<Integer, List<Passenger>> insurances;
  public boolean useExclusiveCoupon; // 是否使用专属优惠券抵扣
  public int couponId;

  public PayRequest(String paymentType, String orderId,
      HashMap<Integer, List<Passenger>> insurances) {
    this.paymentType = paymentType;
    this.orderId = orderId;
    // The clone is shallow: the map is copied, but the passenger lists are shared with the caller.
    // insurances must be non-null.
    this.insurances = (HashMap<Integer, List<Passenger>>) insurances.clone();
    useExclusiveCoupon = false;
    couponId = 0;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();
    jsonObject.put("paymentType", paymentType);
    jsonObject.put("orderId", orderId);

    JSONArray ins = new JSONArray();
    // Each entry becomes {"id", "pids"}; e.g. key 7 with passengers whose ids are 1 and 2 gives
    // {"id":7,"pids":[1,2]}. Order follows HashMap iteration, not insertion.
    for (int id : insurances.keySet()) {
      JSONObject in = new JSONObject();
      in.put("id", id);
      JSONArray pids = new JSONArray();
      for (Passenger passenger : insurances.get(id)) {
        pids.put(passenger.passengerId);
      }
      in.put("pids", pids);
      ins.put(in);
    }
    jsonObject.put("insurances", ins);

    if (useExclusiveCoupon) {
      jsonObject.put("useExclusiveCoupon", "YES");
    } else {
      jsonObject.put("useExclusiveCoupon", "NO");
    }
    // couponId is always sent and is 0 unless set.
    jsonObject.put("couponId", couponId);
    return jsonObject;
  }
}
