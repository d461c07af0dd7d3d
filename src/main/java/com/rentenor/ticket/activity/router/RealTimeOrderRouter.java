/*
 * Creates a real-time order from a list of special-offer ids and opens the matching order-detail
 * screen. startRequest sends the ids and remembers them. When the reply comes back through
 * BaseRouter, handleResult branches on the response channel and puts navigation arguments on the
 * activity. Success is reported even when the response is not an OrderIdsResponse.
 */
package com.rentenor.ticket.activity.router;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.booking.FlightIdsRequest;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order2.OrderIdsResponse;
import com.rentenor.ticket.util.net.ApiRequester;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class RealTimeOrderRouter extends BaseRouter {

    /**
     * Set only by startRequest and read again in handleResult, so handleResult depends on a start
     * call that carried "special_offer_id".
     */
    private ArrayList<Integer> specialOfferIds;

    public RealTimeOrderRouter(NavigationController activity, DismissListener listener) {
        super(activity, listener);
    }

    @Override
    protected final void handleResult(HashMap<String, Object> params, UserResponse result) {
        // Any other response type skips navigation but still falls through to notifyResult(true).
        if (result instanceof OrderIdsResponse) {
            OrderIdsResponse orderIdsResponse = (OrderIdsResponse) result;
            // The literal is on the left, so a null channel counts as non-official and takes the
            // special-offer branch; "official" in any case takes the else branch.
            if (!"OFFICIAL".equalsIgnoreCase(orderIdsResponse.channel)) {
                // 特价
                ArrayList<Integer> temp = new ArrayList<>();
                // Copied into a fresh list before it is handed to putArg.
                temp.addAll(specialOfferIds);
                activity.putArg("special_offer_id", temp);
                ArrayList<String> orderIds = ((OrderIdsResponse) result).orderIds;
                String orderId = "";
                // Only the first id is used here: ["A1","B2"] gives "A1", and an empty list leaves
                // "".
                if (orderIds.size() > 0) {
                    orderId = orderIds.get(0);
                }
                activity.putArg("order_id", orderId);
                // The channel argument is set only when the caller supplied one.
                if (params.containsKey("channel")) {
                    activity.putArg("channel", (String) params.get("channel"));
                }
                activity.navigateTo(NavigationController.Screen.REAL_TIME_ORDER_DETAIL, false, null);
            } else {
                // 官网
                ArrayList<String> temp = new ArrayList<>();
                // Unlike the special-offer branch, the official screen receives every order id as
                // a single Serializable list.
                temp.addAll(orderIdsResponse.orderIds);
                activity.putArg("order_id", (Serializable) temp);
                activity.putArg("channel", (String) params.get("channel"));
                activity.navigateTo(NavigationController.Screen.OFFICIAL_REALTIME_ORDER_DETAIL, false, null);
            }
        }
        notifyResult(true);
    }

    @Override
    protected final void startRequest(HashMap<String, Object> params) {
        // Without offer ids no request is sent and the failure toast and listener run at once.
        if (params.containsKey("special_offer_id")) {
            specialOfferIds = (ArrayList<Integer>) params.get("special_offer_id");
            // start order
            FlightIdsRequest flightIdsRequest = new FlightIdsRequest(specialOfferIds);
            SignedRequest<FlightIdsRequest> postReq = new SignedRequest<>(flightIdsRequest);
            // This router is passed as the callback, so the reply returns through onResponse2.
            new ApiRequester<>(AppContext.appContext, this).send(RequestCodes.RequestType.REAL_TIME_CREATE_ORDER, postReq, activity.getFragmentData());
        } else {
            notifyResult(false);
        }
    }
}
