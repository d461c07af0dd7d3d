/*
 * Adapts the base real-time detail screen to one-yuan match orders. After the base view setup, it
 * reads the order id and ticket id arguments and calls refreshFlight. loadFlightData sends an
 * ORDER_ONE_YUAN_MATCH_DETAIL request with those ids, and when asked it also marks the request as
 * tracked and shows loading. Responses of the detail, save-order and passenger-list types are
 * marked done in onResponse2, and loading stops once the base class reports that every tracked
 * request has finished. A OneYuanMatchDetail result replaces passengerIds and hides the
 * special-offer layout before the base handling runs.
 */
package com.rentenor.ticket.activity.officialorder;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.api.model.order.match.OneYuanMatchDetail;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.api.request.order.match.OneYuanMatchRequest;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class OneYuanMatchRealTimeOrderFragment extends BaseRealtimeDetailFragment {
    /**
     * Read from the "ticketId" int argument. It stays 0 when absent and is sent unchanged in the
     * detail request.
     */
    private int ticketId;

    public OneYuanMatchRealTimeOrderFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    public OneYuanMatchRealTimeOrderFragment() {
    }

    @Override
    protected final String getCounterType() {
        return "counter_one_yuan_match";
    }

    @Override
    protected final void loadFlightData(boolean showLoading) {
        // With showLoading false the request is not tracked and startLoading is skipped, so the
        // refresh runs silently.
        if (showLoading) {
            markRequestStarted(ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL);
            startLoading();
        }
        OneYuanMatchRequest requestEntity = new OneYuanMatchRequest();
        // Both ids come from the fields set in onViewCreated; until then they are null and 0.
        requestEntity.orderId = orderId;
        requestEntity.ticketId = ticketId;
        NetworkRequest<OneYuanMatchRequest> request = new NetworkRequest<>(getActivity(),this);
        RequestEnvelope envelope = new RequestEnvelope<>(requestEntity);
        request.send(ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL, envelope, getController().getPageData());
    }

    @Override
    protected final ApiConstants.RequestType getRequestType() {
        return ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_one_yuan_match_real_time_order;
    }

    @Override
    public final void onSelectionChanged(ArrayList<Integer> selections) {
        // The one-yuan flag is put on the controller first, then the base class handles the
        // selection.
        getController().putBooleanArgument("key_is_one_yuan_match", true);
        super.onSelectionChanged(selections);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("order_id")) {
                orderId = arg.getString("order_id");
            }
            if (arg.containsKey("ticketId")) {
                ticketId = arg.getInt("ticketId");
            }
        }
        // The ids are in place before refreshFlight is called.
        refreshFlight();
    }

    @Override
    public final void onResponse2(JsonObject entity, ApiConstants.RequestType type, Exception error) {
        super.onResponse2(entity, type, error);
        // Only these three request types are counted. stopLoading runs once every tracked request
        // is done.
        if (type == ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_DETAIL
                || type == ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER
                || type == ApiConstants.RequestType.I_PASSENGER_LIST) {
            markRequestDone(type);
            if (isAllRequestsDone())
                stopLoading();
        }
    }

    @Override
    public final void onConfigResult(BaseResponse entity) {
        if (entity instanceof OneYuanMatchDetail) {
            // A new list on each detail response, so passengers are replaced rather than appended.
            // It is set before super.onConfigResult, so the base handling of the same response
            // already has it.
            passengerIds = new ArrayList<>();
            passengerIds.addAll(((OneYuanMatchDetail) entity).passengers);
            specialOffLayout.setVisibility(View.GONE);
        }
        super.onConfigResult(entity);
    }

    @Override
    public final String getPageName() {
        return "OneYuanMatchRealTimeOrderDetailFragment";
    }

    @Override
    public final String getSourceName() {
        return "pay_one_yuan";
    }
}
