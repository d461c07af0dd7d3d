/*
 * Turns a TicketOrder task, its passengers, origin and destination lists and an auto-cancel date
 * into the JSON for a grab task. The task is held by reference and read only when toJson runs, so
 * changes made to it after construction still appear in the body. Booleans are written as
 * "YES"/"NO" strings, dates are cut to yyyy-MM-dd, and baggage is optional.
 */
package com.rentenor.ticket.entity.api.request.task;

import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.entity.request.query.BaggageRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GrabTaskRequest extends BaseRequest {
  private Date autoCancelDate; // 最晚自动取消日期
  private TicketOrder task;
  private List<Passenger> passengerIds;
  private List<String> fromLoc; // 出发地
  private List<String> toLoc; // 目的地
  /**
   * Optional baggage entries; they are sent only when the list is non-empty.
   */
  public List<BaggageRequest> orderBaggages;
  public boolean isAutoGrab;

  public GrabTaskRequest(TicketOrder task, List<Passenger> passengerIds, List<String> fromLoc,
      List<String> toLoc, Date autoCancelDate) {
    this.task = task;
    this.passengerIds = passengerIds;
    this.fromLoc = fromLoc;
    this.toLoc = toLoc;
    this.autoCancelDate = autoCancelDate;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();

    jsonObject.put("departureTimeLow", task.departureTimeLow);
    jsonObject.put("departureTimeHigh", task.departureTimeHigh);

    // Duplicate passenger ids are dropped while first-seen order is kept. Passengers with ids 3,
    // 5, 3 produce [3, 5]. The side list is what the contains check runs against.
    final JSONArray pidsArray = new JSONArray();
    final List<Integer> pids = new ArrayList<>();
    for (Passenger passenger : passengerIds) {
      if (!pids.contains(passenger.passengerId)) {
        pidsArray.put(passenger.passengerId);
        pids.add(passenger.passengerId);
      }
    }
    jsonObject.put("pids", pidsArray);

    // orderId is always written. When it is blank, the current local time is also sent as
    // createTime.
    jsonObject.put("orderId", task.orderId);
    if (StringUtil.isBlank(task.orderId)) {
      jsonObject.put("createTime", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    // toLoc is written before fromLoc. Both lists, and task.departureTimeArray further down, must
    // be non-null or their loops throw NullPointerException.
    JSONArray toLocArray = new JSONArray();
    for (String s : toLoc) {
      toLocArray.put(s);
    }
    jsonObject.put("toLoc", toLocArray);

    JSONArray fromLocArray = new JSONArray();
    for (String s : fromLoc) {
      fromLocArray.put(s);
    }
    jsonObject.put("fromLoc", fromLocArray);

    // The task's minimum and maximum departure dates are sent under the idle start and end keys.
    jsonObject.put("idleStartDate", DateUtil.formatDate(task.departureDateMin, "yyyy-MM-dd"));
    jsonObject.put("idleEndDate", DateUtil.formatDate(task.departureDateMax, "yyyy-MM-dd"));

    if (task.roundTrip) {
      jsonObject.put("roundTrip", "YES");
    } else {
      jsonObject.put("roundTrip", "NO");
    }

    jsonObject.put("durationMin", task.durationMin);
    jsonObject.put("durationMax", task.durationMax);

    jsonObject.put("expectedPrice", task.expectedPrice);

    if (task.isGreedy) {
      jsonObject.put("isGreedy", "YES");
    } else {
      jsonObject.put("isGreedy", "NO");
    }

    if (task.isDirect) {
      jsonObject.put("isDirect", "YES");
    } else {
      jsonObject.put("isDirect", "NO");
    }

    JSONArray departureTimeArray = new JSONArray();
    for (String s : task.departureTimeArray) {
      departureTimeArray.put(s);
    }
    jsonObject.put("departureTimeArray", departureTimeArray);

    // autoCancelDate and task.pauseTime are reduced to the day.
    jsonObject.put("autoCancelDate", DateUtil.formatDate(autoCancelDate, "yyyy-MM-dd"));
    jsonObject.put("payMode", task.payMode);
    jsonObject.put("pauseDate", DateUtil.formatDate(task.pauseTime, "yyyy-MM-dd"));
    if (orderBaggages != null && orderBaggages.size() > 0) {
      JSONArray jsonArray = new JSONArray();
      for (BaggageRequest orderBaggage : orderBaggages) {
        jsonArray.put(orderBaggage.toJsonObject());
      }
      jsonObject.put("orderBaggages", jsonArray);
    }

    if (isAutoGrab) {
      jsonObject.put("isAutoGrab", "YES");
    } else {
      jsonObject.put("isAutoGrab", "NO");
    }

    return jsonObject;
  }
}
