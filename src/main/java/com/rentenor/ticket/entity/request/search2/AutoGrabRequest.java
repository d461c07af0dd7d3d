/*
 * Serializes a standing ticket-grab order built from a TicketOrder, its passengers, origin and
 * destination lists and an auto-cancel date. toJson reads the order's time windows, date range,
 * trip options and price, removes duplicate passengers, and renders every boolean flag as "YES" or
 * "NO". Dates go through DateUtil.formatDateLocal with the yyyy-MM-dd pattern, and optional
 * baggage entries serialize themselves.
 */
package com.rentenor.ticket.entity.request.search2;

import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.entity.request.search.BaggageRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AutoGrabRequest extends BaseRequest {
    private TicketOrder order;
    private List<PassengerInfo> passengers;
    private List<String> fromLocs;
    private List<String> toLocs;
    private Date autoCancelDate;
    /**
     * Optional; null or empty skips "orderBaggages".
     */
    public List<BaggageRequest> orderBaggages;
    /**
     * Defaults to false, which is sent as "NO".
     */
    public boolean isAutoGrab;

    /**
     * The order and lists are stored as given, so changes the caller makes to them show up in the
     * next toJson call; order, passengers, fromLocs and toLocs must all be non-null, since toJson
     * dereferences or iterates each one.
     */
    public AutoGrabRequest(TicketOrder order, List<PassengerInfo> passengers,
                           List<String> fromLocs, List<String> toLocs, Date autoCancelDate) {
        this.order = order;
        this.passengers = passengers;
        this.fromLocs = fromLocs;
        this.toLocs = toLocs;
        this.autoCancelDate = autoCancelDate;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("departureTimeLow", order.departureTimeLow);
        json.put("departureTimeHigh", order.departureTimeHigh);

        JSONArray passengerIds = new JSONArray();
        List<Integer> ids = new ArrayList<>();
        JSONArray passengerInfo = new JSONArray();
        // Keeps the first occurrence of each passenger id, so ids 5, 7, 5 produce pids [5, 7], and
        // the credential type for 5 comes from its first entry. pids and passengerInfos stay in
        // step, in the same order.
        for(PassengerInfo info : this.passengers) {
            // do not duplicate..
            if (!ids.contains(info.passengerId)) {
                passengerIds.put(info.passengerId);
                ids.add(info.passengerId);
                JSONObject t = new JSONObject();
                t.put("pid", info.passengerId);
                t.put("type", info.selectedCredentialType);
                passengerInfo.put(t);
            }
        }
        json.put("pids", passengerIds);
        json.put("passengerInfos", passengerInfo);

        json.put("orderId", order.orderId);
        // only an order without id gets a creation time
        if (StringUtil.isBlank(order.orderId)) {
            json.put("createTime", DateUtil.formatDateLocal(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }

        JSONArray toLocsJson = new JSONArray();
        for (String toLoc : toLocs) {
            toLocsJson.put(toLoc);
        }
        // The destinations go out as an array under the singular key "toLoc", and the origins
        // likewise under "fromLoc".
        json.put("toLoc", toLocsJson);
        JSONArray fromLocsJson = new JSONArray();
        for (String fromLoc : fromLocs) {
            fromLocsJson.put(fromLoc);
        }
        json.put("fromLoc", fromLocsJson);
        // The order's minimum and maximum departure dates are sent as the idle window, formatted
        // as date only, so any time of day is dropped.
        json.put("idleStartDate", DateUtil.formatDateLocal(this.order.departureDateMin, "yyyy-MM-dd"));
        json.put("idleEndDate", DateUtil.formatDateLocal(this.order.departureDateMax, "yyyy-MM-dd"));
        if (this.order.roundTrip) {
            json.put("roundTrip", "YES");
        } else {
            json.put("roundTrip", "NO");
        }
        json.put("durationMin", this.order.durationMin);
        json.put("durationMax", this.order.durationMax);
        json.put("expectedPrice", this.order.expectedPrice);
        if (this.order.greedy) {
            json.put("isGreedy", "YES");
        } else {
            json.put("isGreedy", "NO");
        }
        if (this.order.direct) {
            json.put("isDirect", "YES");
        } else {
            json.put("isDirect", "NO");
        }
        JSONArray departureTimeArray = new JSONArray();
        // departureTimeArray must be non-null on the order; each string is copied unchanged.
        for (String val : this.order.departureTimeArray) {
            departureTimeArray.put(val);
        }
        json.put("departureTimeArray", departureTimeArray);
        json.put("autoCancelDate", DateUtil.formatDateLocal(this.autoCancelDate, "yyyy-MM-dd"));
        json.put("payMode", this.order.payMode);
        // pauseTime is reduced to its date, like the other date fields.
        json.put("pauseDate", DateUtil.formatDateLocal(this.order.pauseTime, "yyyy-MM-dd"));
        if (orderBaggages != null && orderBaggages.size() > 0) {
            JSONArray bags = new JSONArray();
            for (BaggageRequest bag : orderBaggages) {
                bags.put(bag.toJson());
            }
            json.put("orderBaggages", bags);
        }
        if (this.isAutoGrab) {
            json.put("isAutoGrab", "YES");
        } else {
            json.put("isAutoGrab", "NO");
        }
        return json;
    }
}
