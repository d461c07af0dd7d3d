/*
 * Reuses the TicketSearchFragment form to edit an existing inquiry order instead of creating a new
 * one. onViewCreated reads the TicketOrder and its status from the arguments before delegating to
 * super. initData then fills every form item from that order: cities, date range, round trip, stay
 * length, departure periods, budget, direct-flight switch, passengers and pause date. When the
 * order is submitted, buildOrderRequest puts the original order id back into the request so the
 * existing order is targeted. The channel "one_yuan_modify" is used both by getChannel and when
 * opening the search result list.
 */
package com.rentenor.ticket.activity.order.detail;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.dialog.BaseMultiCitySelectDialog;
import com.rentenor.ticket.activity.hunt.TicketSearchFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public final class OrderModifyFragment extends TicketSearchFragment {

    private TicketOrder modifyOrder;
    private String orderStatus;

    // 用于修改后重新下单请求参数
    private String originalOrderId;

    public OrderModifyFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OrderModifyFragment() {

    }

    @Override
    protected boolean isOneKeyBuy() {
        return true;
    }

    @Override
    protected void openOrderList() {
        // Stores the round-trip flag and the form parameters before navigating, so the result
        // screen sees the edited search together with the modify channel.
        putObject("value_round_trip", isRoundTrip());
        saveParams();
        getController().putArgument("channel", "one_yuan_modify");
        getController().navigateTo(NavigationController.Screen.HUNT_SEARCH_RESULT, false, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_modify;
    }

    @Override
    protected String getPageId() {
        return "edit";
    }

    @Override
    protected void initData() {
        // Needs modifyOrder to be non-null; it comes only from the "modify_order_ID" argument.
        // pageOpened stays false while the items are filled in and becomes true only at the end.
        final TicketOrder modifyOrder = this.modifyOrder;
        pageOpened = false;

        // Each location string may hold several cities separated by "/"; buildTextItem resolves
        // each one through CityUtil.
        addItem(buildTextItem(modifyOrder.fromLocation, R.id.fromLoc));
        addItem(buildTextItem(modifyOrder.toLocation, R.id.toLoc));

        fromLocationDialog.setTitle(getActivity().getResources().getString(
                R.string.home_ticket_select_from_title));
        toLocationDialog.setTitle(getActivity().getResources().getString(
                R.string.home_ticket_select_to_title));

        String minFlightDateStr = DateUtil.formatDate(modifyOrder.departureDateMin, "yyyy-MM-dd");
        String maxFlightDateStr = DateUtil.formatDate(modifyOrder.departureDateMax, "yyyy-MM-dd");

        final Date dateMin = modifyOrder.departureDateMin;
        final Date dateMax = modifyOrder.departureDateMax;


        tripDateDialog.setFromLocations(StringUtil.splitToList(modifyOrder.fromLocation, "\\/"));

        tripDateDialog.setToLocations(StringUtil.splitToList(modifyOrder.toLocation, "\\/"));

        // Sets the calendar range directly from the order's min and max departure dates, so the
        // title below, for example "2024/05/01~2024/05/03", matches the selection.
        onDateRangeChanged(com.andexert.calendarlistview.library.CalendarDay.from(dateMin),
                com.andexert.calendarlistview.library.CalendarDay.from(dateMax));

        String dateTitleStr = DateUtil.formatDate(dateMin, "yyyy/MM/dd") + "~" + DateUtil.formatDate(dateMax, "yyyy/MM/dd");
        ArrayList<Date> dates = new ArrayList<Date>();
        dates.add(dateMin);
        dates.add(dateMax);
        DateRangeEvent dateTitle = new DateRangeEvent<ArrayList<Date>>(
                dateTitleStr, dates, R.id.flight_date);
        addItem(dateTitle);

        boolean isRoundTrip = modifyOrder.roundTrip;
        setRoundTrip(isRoundTrip);

        applyRoundTripMode(isRoundTrip);

        // 停留时长
        String stayTitle;
        // Equal bounds give a single value, and different bounds give a range. For example, 3 and
        // 3 give "3天", while 3 and 7 give "3~7天".
        int[] stayDays = {modifyOrder.durationMin, modifyOrder.durationMax};
        if (stayDays[0] == stayDays[1]) {
            stayTitle = stayDays[0] + "天";
        } else {
            stayTitle = stayDays[0] + "~" + stayDays[1] + "天";
        }
        DateRangeEvent<int[]> stayDaysItem = new DateRangeEvent<int[]>(stayTitle, stayDays, R.id.travel_stay_select);
        addItem(stayDaysItem);

        String timeTitle = getActivity().getResources().getString(R.string.home_ticket_select_travel_range_title);
        SpannableString title = new SpannableString(timeTitle);

        // Joins the period names of the order's departure time indexes with "/" and then drops the
        // trailing slash. For example, two periods produce "A/B/" and then "A/B"; no periods leave
        // an empty string, because of the length check.
        int[] timeRanges = DateUtil.timeRangesOf(modifyOrder.departureTimeArray);
        String timeRangeStr = "";
        for (int i = 0; i < timeRanges.length; i++) {
            timeRangeStr += DateUtil.periodNames[timeRanges[i]] + "/";
        }
        if (timeRangeStr.length() > 0) {
            timeRangeStr = timeRangeStr.substring(0, timeRangeStr.length() - 1);
        }
        DateRangeEvent<int[]> timeTitleItem = new DateRangeEvent<int[]>(timeRangeStr, timeRanges, R.id.flight_take_off);
        addItem(timeTitleItem);

        // The (int) cast truncates the unit price, so 499.9 becomes 499 and shows as "￥499". The
        // same whole number feeds both expectedPrice and the budget dialog.
        expectedPrice = (int) modifyOrder.unitPrice;
        inputBudgetText.setText("￥" + String.valueOf((int) modifyOrder.unitPrice));
        budgetDialog.price = expectedPrice;
        inputBudgetText.setHint("");
        startCursorAnimation();

        if (modifyOrder.isDirect) {
            directFlightSwitch.setToggleOn(false);
        } else {
            directFlightSwitch.setToggleOff(false);
        }

        // Uses the order's passenger ids as the selection before the list is queried, and puts the
        // widget in EDIT mode.
        passengersWidget.passengerIds = modifyOrder.passengerIds;
        queryPassengerList();

        // 此处orderId用于设置修改查询ID
        originalOrderId = modifyOrder.orderId;
        passengersWidget.setFromChannel(PassengerListAdapter.PassengerListMode.EDIT);

        String dateText = DateUtil.formatDate(modifyOrder.pauseTime, "yyyy-MM-dd");
        DateRangeEvent<Date> date = new DateRangeEvent<Date>(dateText,
                modifyOrder.pauseTime, R.id.ask_cancel_duration);
        addItem(date);

        // The passenger widget is visible only when isAutoHuntOn holds, meaning the order status
        // is PAYED.
        if (isAutoHuntOn()) {
            passengersWidget.setVisibility(View.VISIBLE);
        } else {
            passengersWidget.setVisibility(View.GONE);
        }

        pageOpened = true;
    }

    /**
     * 询价单状态为 PAYED 时返回 true
     */
    @Override
    protected boolean isAutoHuntOn() {
        // The comparison ignores case. A null status, when the argument is missing, is not equal,
        // so the result is false.
        if ("PAYED".equalsIgnoreCase(orderStatus)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isModifyOrder() {
        return true;
    }

    @Override
    protected int getDialogMode() {
        return BaseMultiCitySelectDialog.SelectMode.MODE_SAME_TYPE;
    }

    @Override
    public String getChannel() {
        return "one_yuan_modify";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both arguments are read before super.onViewCreated. initData and onViewStateRestored
        // dereference modifyOrder without a null check.
        if (getArguments() != null && getArguments().containsKey("modify_order_ID")) {
            modifyOrder = (TicketOrder) getArguments().getSerializable("modify_order_ID");
        }

        if (getArguments() != null && getArguments().containsKey("modify_order_status")) {
            orderStatus = getArguments().getString("modify_order_status");
        }

        super.onViewCreated(view, savedInstanceState);

        // The button text set here is replaced by "确定" a few lines further down.
        buyButton.setText(getActivity().getResources().getString(R.string.next_btn));

        View instructionLayout = view.findViewById(R.id.instrunction_layout);
        instructionLayout.setVisibility(View.GONE);

        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        // The top bar back button calls refresh() instead of the base back handling.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        buyButton.setText("确定");
        // The auto-hunt switch is turned off, and the auto-grab area and the hunt detail top area
        // are hidden, for every edited order.
        autoHuntSwitch.setToggleOff(true);
        autoGrabLayout.setVisibility(View.GONE);
        bgHuntDetailTopArea.setVisibility(View.GONE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Overrides the restored widget state. The direct-flight switch and round trip are taken
        // from the order again. Requires modifyOrder to be set.
        super.onViewStateRestored(savedInstanceState);
        // Runs after the framework restores widget state, so the order's values win over any
        // restored toggle state.
        if (modifyOrder.isDirect) {
            directFlightSwitch.setToggleOn(false);
        } else {
            directFlightSwitch.setToggleOff(false);
        }
        setRoundTrip(modifyOrder.roundTrip);
    }

    @Override
    protected String getPageName() {
        return "OrderModifyFragment";
    }

    /**
     * Splits on "/" and trims each part before lookup. For example, "A / B" gives "A" and "B". The
     * original text becomes the item title, and a null text would throw.
     */
    private static DateRangeEvent buildTextItem(String text, int id) {
        String[] items = text.split("\\/");
        ArrayList titleData = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            titleData.add(CityUtil.findCity(items[i].trim()));
        }
        DateRangeEvent title = new DateRangeEvent<>(text, titleData, id);
        return title;
    }

    @Override
    public void onIdsSelected(ArrayList<Integer> ids) {
        // Opens the passenger list in modify mode and passes the ids that are currently selected.
        getController().putArgument("is_modify_order", true);
        getController().putArgument("passengers_selected_ids", ids);
        getController().navigateTo(NavigationController.Screen.LIST_PASSENGER, false, null);
    }

    @Override
    public void onItemAction(int action, boolean isSlider, int itemType, ArrayList passenger) {
        // Expects the controller to be a NavigationController2; any other controller type fails
        // the cast.
        if (getController() != null) {
            ((NavigationController2) getController()).openEditPassenger(action, isSlider, itemType, passenger);
        }
    }


    @Override
    public void onCancel3() {
        if (getController() != null) {
            // Runs only while a controller is attached, then starts login and waits for a result.
            getController().goToLoginForResult();
        }
    }

    @Override
    protected TicketOrder buildOrderRequest() {
        // Starts from the request that the base class builds. A non-blank original id overwrites
        // its orderId, while a blank id leaves the base value unchanged.
        TicketOrder param = super.buildOrderRequest();
        if (!StringUtil.isBlank(originalOrderId)) {
            param.orderId = originalOrderId;
        }
        return param;
    }
}
