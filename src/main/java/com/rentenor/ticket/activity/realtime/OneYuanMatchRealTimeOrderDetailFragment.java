/*
 * Adapts the real-time detail screen to a one-yuan match order. After the view is created, it
 * reads order_id and ticketId from the arguments and loads the ticket, and reload sends a signed
 * detail request for that order and ticket. Responses of the detail, save-order and passenger-list
 * types each clear their mark, and onCancel2 ends loading only once allLoaded() holds. A
 * PriceCodeList reply replaces the selected passenger ids before the base class handles it, and
 * choosing passengers opens the passenger list in one-yuan-match mode.
 */
package com.rentenor.ticket.activity.realtime;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.order2.OrderTicketRequest;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.ticket.search.PriceCodeList;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class OneYuanMatchRealTimeOrderDetailFragment extends RealTimeDetailFragment {
    /**
     * Set from the ticketId argument; it stays 0 when that key is absent and is sent that way in
     * the detail request.
     */
    private int ticketId;

    public OneYuanMatchRealTimeOrderDetailFragment(final NavigationController.Screen screen) {
        super(screen);
    }

    public OneYuanMatchRealTimeOrderDetailFragment() {
        super();
    }

    @Override
    protected void reload(final boolean reloadPrice) {
        // Only a price reload marks the detail request with setLoaded and calls onRefresh(), but
        // the request itself is sent in both cases.
        if (reloadPrice) {
            setLoaded(RequestCodes.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL);
            onRefresh();
        }
        final ApiRequester<JsonObject> requester = new ApiRequester<>(getActivity(), this);
        final OrderTicketRequest request = new OrderTicketRequest();
        request.orderId = orderId;
        request.ticketId = ticketId;
        requester.send(RequestCodes.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL,
                new SignedRequest<>(request), getController().getFragmentData());
    }

    @Override
    protected RequestCodes.RequestType getRequestType() {
        // The save-order type is reported to the base class, and its replies are among those
        // counted in onResponse2.
        return RequestCodes.RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER;
    }

    @Override
    protected String getCounterType() {
        return "counter_one_yuan_match";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_yuan_match_real_time_order;
    }

    @Override
    public void onIdsSelected(final ArrayList<Integer> ids) {
        // These flags open the passenger list for a new real-time one-yuan-match order rather than
        // an order edit, with ids as the preselected passengers.
        getController().putArgument("is_modify_order", false);
        getController().putArgument("key_is_real_time", true);
        getController().putArgument("passengers_selected_ids", ids);
        getController().putArgument("key_is_one_yuan_match", true);
        getController().navigateTo(NavigationController.Screen.LIST_PASSENGER, false, null);
    }

    @Override
    protected String getPageName() {
        return "OneYuanMatchRealTimeOrderDetailFragment";
    }

    @Override
    protected String getPageId() {
        return "pay_one_yuan";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // orderId is an inherited field and is sent by reload as request.orderId.
            if (args.containsKey("order_id")) {
                orderId = args.getString("order_id");
            }
            if (args.containsKey("ticketId")) {
                ticketId = args.getInt("ticketId");
            }
        }
        // The ticket is loaded only after orderId and ticketId are read, so the request carries
        // them.
        reloadTicket();
    }

    @Override
    protected void onResponse2(final JsonObject json, final RequestCodes.RequestType type, final Exception e) {
        super.onResponse2(json, type, e);
        if (type == RequestCodes.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL ||
                type == RequestCodes.RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER ||
                type == RequestCodes.RequestType.I_PASSENGER_LIST) {
            // setUnloaded clears the mark for the type that answered, and onCancel2 waits until
            // allLoaded() is true for every tracked request.
            setUnloaded(type);
            if (allLoaded()) {
                onCancel2();
            }
        }
    }

    @Override
    protected void onConfigLoaded(final UserResponse response) {
        // This runs before super, so the base class handles the reply with selectedPassengerIds
        // already replaced by the ticket ids and specialOffLayout already hidden.
        if (response instanceof PriceCodeList) {
            selectedPassengerIds = new ArrayList<>();
            selectedPassengerIds.addAll(((PriceCodeList) response).ticketIds);
            specialOffLayout.setVisibility(View.GONE);
        }
        super.onConfigLoaded(response);
    }
}
