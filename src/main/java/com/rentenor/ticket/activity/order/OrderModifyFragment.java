/*
 * Flight-search form reused to edit an existing one-key order. The order and its status are read
 * from the arguments, and markRequestStarted2 copies the order's cities, dates, stay length,
 * take-off times, budget, direct-flight flag, passengers and pause date into the form widgets. The
 * form's own handling then takes over. On finish the saved values go to the search-result page
 * with a modify channel, and buildOrderRequest keeps the existing order id so the request targets
 * the same order. Passenger selection and the auto-grab section depend on the order being in the
 * "PAYED" status.
 */
package com.rentenor.ticket.activity.order;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseMultiCitySelectDialog;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.hunt.FlightSearchFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class OrderModifyFragment extends FlightSearchFragment {
    /**
     * Order being edited. It must be present in the arguments, because onViewStateRestored and
     * markRequestStarted2 read its fields without a null check.
     */
    private TicketOrder modifyOrder;
    private String modifyOrderStatus;
    /**
     * Set only in markRequestStarted2. Until then, buildOrderRequest and requestContactInfo see
     * null.
     */
    private String orderId;

    public OrderModifyFragment() {
    }

    public OrderModifyFragment(Destination parent) {
        super(parent);
    }

    @Override
    public int getTicketType() {
      return BaseMultiCitySelectDialog.SelectMode.MODE_SAME_TYPE;
    }

    @Override
    public String getChannel() {
        return "one_yuan_modify";
    }

    @Override
    public boolean isOneKeyOrder() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_modify;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments are read before super.onViewCreated, so modifyOrder and modifyOrderStatus
        // are already set while the base setup runs.
        if (getArguments() != null && getArguments().containsKey("modify_order_ID")) {
            modifyOrder = (TicketOrder) getArguments().getSerializable(
                    "modify_order_ID");
        }
        if (getArguments() != null
                && getArguments().containsKey("modify_order_status")) {
            modifyOrderStatus = getArguments().getString("modify_order_status");
        }
        super.onViewCreated(view, savedInstanceState);
        // The button text is set twice, and the later "确定" is the one that shows.
        buyButton.setText(getActivity().getResources().getString(R.string.next_btn));
        view.findViewById(R.id.instrunction_layout).setVisibility(View.GONE);
        ((NavigationTopBar) view.findViewById(R.id.topbar))
                .setBackBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
        this.buyButton.setText("确定");
        autoHuntSwitch.setToggleOff(true);
        autoGrabLayout.setVisibility(View.GONE);
        bgHuntDetailTopArea.setVisibility(View.GONE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The order's direct-flight and round-trip values are applied after the superclass
        // restores state, so they take precedence over restored toggle states.
        super.onViewStateRestored(savedInstanceState);
        if (modifyOrder.direct) {
            directFlightSwitch.setToggleOn(true);
        } else {
            directFlightSwitch.setToggleOff(true);
        }
        setRoundTrip(modifyOrder.roundTrip);
    }

    @Override
    protected String getPageName() {
        return "OrderModifyFragment";
    }

    @Override
    protected String getSourceName() {
        return "edit";
    }

    @Override
    public void markRequestStarted2() {
        final TicketOrder order = this.modifyOrder;
        // pageReady is false while the widgets are filled through onResult and is set back to true
        // at the end. If a step in between throws, the flag stays false.
        this.pageReady = false;
        onResult(buildLocationTags(order.fromLoc, R.id.fromLoc));
        onResult(buildLocationTags(order.toLoc, R.id.toLoc));
        fromLocation.setTitle(getActivity().getResources().getString(
                R.string.home_ticket_select_from_title));
        toLocation.setTitle(getActivity().getResources().getString(
                R.string.home_ticket_select_to_title));
        DateUtil.formatDateLocal(order.departureDateMin, "yyyy-MM-dd");
        DateUtil.formatDateLocal(order.departureDateMax, "yyyy-MM-dd");
        Date minDate = order.departureDateMin;
        Date maxDate = order.departureDateMax;
        tripDateDialog.setFromCities(StringUtil.splitToList(order.fromLoc, "\\/"));
        tripDateDialog.setToCities(StringUtil.splitToList(order.toLoc, "\\/"));
        setDateRange(com.andexert.calendarlistview.library.CalendarDay.from(minDate),
                com.andexert.calendarlistview.library.CalendarDay.from(maxDate));
        String dateDesc = DateUtil.formatDateLocal(minDate, "yyyy/MM/dd") + "~"
                + DateUtil.formatDateLocal(maxDate, "yyyy/MM/dd");
        ArrayList<Date> dateRange = new ArrayList<Date>();
        dateRange.add(minDate);
        dateRange.add(maxDate);
        onResult(new DateRangeEvent(dateDesc, dateRange, R.id.flight_date));
        setRoundTrip(order.roundTrip);
        onRoundTripChanged(order.roundTrip);
        // stay range
        int minStay = order.durationMin;
        int maxStay = order.durationMax;
        int[] stayRangeValue = new int[] { minStay, maxStay };
        // A stay of 3 to 7 days reads "3~7天". When the minimum equals the maximum, for example 5,
        // it reads "5天".
        String stayRangeDesc = minStay == maxStay ? (minStay + "天") : (minStay + "~" + maxStay + "天");
        onResult(new DateRangeEvent(stayRangeDesc, stayRangeValue,
                R.id.travel_stay_select));
        String travelRangeTitle = getActivity().getResources().getString(
                R.string.home_ticket_select_travel_range_title);
        new SpannableString(travelRangeTitle);
        // The order's departure times become indexes into timeRangeLabels. The labels are joined
        // with "/", then the trailing slash is removed. With no indexes the description is empty,
        // and the length check skips the substring.
        int[] result = DateUtil.timeRangesToIndexes(order.departureTimeArray);
        String descArr = "";
        for (int i = 0; i < result.length; ++i) {
            descArr += DateUtil.timeRangeLabels[result[i]] + "/";
        }
        if (descArr.length() > 0) {
            descArr = descArr.substring(0, descArr.length() - 1);
        }
        onResult(new DateRangeEvent(descArr, result,
                R.id.flight_take_off));

        // 设置预算
        this.budget = (int) order.unitPrice;
        budgetInput.setText("￥" + String.valueOf((int) order.unitPrice));
        budgetDialog.budget = budget;
        budgetInput.setHint("");
        updateBudgetCursor();

        if (order.direct) {
            directFlightSwitch.setToggleOn(true);
        } else {
            directFlightSwitch.setToggleOff(true);
        }
        // 选中乘机人
        passengersWidget.selectPassengers(order.pids);
        // The stored passenger ids are selected first, and then the passenger list is requested.
        requestPassengerList();
        orderId = order.orderId;
        passengersWidget.setFromChannel(PassengerMode.MODE_SETTING);
        // 修改自动抢票资讯
        String dateDescWorkPause = DateUtil.formatDateLocal(order.pauseTime, "yyyy-MM-dd");
        Date endWorkPause = order.pauseTime;
        onResult(new DateRangeEvent(dateDescWorkPause, endWorkPause,
                R.id.ask_cancel_duration));
        // The passenger widget is shown only when isAutoGrabEnabled returns true, that is, only
        // for orders whose status is "PAYED".
        if (isAutoGrabEnabled()) {
            passengersWidget.setVisibility(View.VISIBLE);
        } else {
            passengersWidget.setVisibility(View.GONE);
        }
        this.pageReady = true;
    }

    // 是否是修改订单
    @Override
    public boolean isModifyOrder() {
        return true;
    }

    @Override
    public void onFinish() {
        // The round-trip flag is stored as a value before saveValues, so it is included in what is
        // saved before the search-result page opens.
        putValue("value_round_trip", isRoundTrip());
        saveValues();
        getController().putStringArgument("channel", "one_yuan_modify");
        getController().openDestination(Destination.HUNT_SEARCH_RESULT, false, null);
    }

    @Override
    public void onSelectionChanged(ArrayList<Integer> selectedPassengers) {
        this.requestFocusLayout();
        getController().putBooleanArgument("is_modify_order", true);
        // The passenger list page receives the current selection and credential types. The
        // credential map is added only when the widget has one.
        getController().putIntegerListArgument("passengers_selected_ids",
                selectedPassengers);
        getController().putSerializableArgument("init_credential_types", (Serializable) passengerTypes);
        if (passengersWidget.getSelectedPidCredentialMap() != null) {
            getController().putSerializableArgument("key_passenger_credential_map",
                    passengersWidget.getSelectedPidCredentialMap());
        }
        this.getController().openDestination(Destination.LIST_PASSENGER, false, null);
    }

    /**
     * Splits a "/"-separated list of city codes and looks each trimmed code up with CityUtil. For
     * example, "AAA / BBB" looks up "AAA" and "BBB". The raw string becomes the description, and
     * the city list becomes the value of the event for the given widget id. A null locs throws.
     */
    private static DateRangeEvent buildLocationTags(String locs, int id) {
        String[] starr = locs.split("\\/");
        final ArrayList<CityInfo> tags = new ArrayList<CityInfo>();
        for (String st : starr) {
            tags.add(CityUtil.getCityByCode(st.trim()));
        }

        return new DateRangeEvent<ArrayList<CityInfo>>(locs, tags, id);
    }

    @Override
    public TicketOrder buildOrderRequest() {
        TicketOrder order = super.buildOrderRequest();
        // The existing order id is copied into the request only when it is not blank, so the edit
        // is applied to the same order instead of being sent without an id.
        if (!StringUtil.isBlank(orderId)) {
            order.orderId = orderId;
        }
        return order;
    }

    @Override
    public boolean isAutoGrabEnabled(){
        // The comparison ignores case, and a null status gives false.
        return "PAYED".equalsIgnoreCase(modifyOrderStatus);
    }

    @Override
    public void requestContactInfo() {
        // Without a controller, no request is sent and loading is not started.
        if (getController() != null) {
            OrderIdRequest request = new OrderIdRequest(orderId);
            RequestEnvelope<OrderIdRequest> envelope = new RequestEnvelope<OrderIdRequest>(
                    request);
            NetworkRequest<OrderIdRequest> netRequest = new NetworkRequest<OrderIdRequest>(
                    ApplicationHolder.appContext, this);
            netRequest.send(RequestType.ORDER_GET_CONTACT_INFO, envelope,
                    getController().getPageData());
            startLoading();
        }
    }

}
