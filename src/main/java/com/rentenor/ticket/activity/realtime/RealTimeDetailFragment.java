/*
 * Abstract Android fragment for a real-time ticket detail page: it shows the bound order detail
 * (flight summaries, price text, share data, baggage options), lets the user pick passengers and
 * baggage, and submits a status/pay request whose poll result decides the next screen or dialog.
 * onCreateView wires the views and listeners, and onViewCreated asks for the passenger count.
 * Every network answer comes back through onConfigLoaded or onConfigError, which branch on the
 * response type or request type. bindTicketDetail stores ticketInfo and triggers a credential
 * check, so later price sums and openOrderConfirm depend on it. Subclasses supply reload, the
 * request type, the layout and the counter type.
 */
package com.rentenor.ticket.activity.realtime;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.coupon.ActionCallback;
import com.rentenor.ticket.activity.widget.BaggageWidget;
import com.rentenor.ticket.activity.widget.ChoosePassengersWidget;
import com.rentenor.ticket.activity.widget.FlightSummaryView;
import com.rentenor.ticket.activity.widget.LoadingListener;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.OrderPayWidget;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RealtimeCheck;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.PassengerIdsRequest;
import com.rentenor.ticket.entity.api.request.booking.OrderPayRequest;
import com.rentenor.ticket.entity.request.query.BaggageFlightRequest;
import com.rentenor.ticket.entity.request.query.FlightIdSearchRequest;
import com.rentenor.ticket.entity.order.FlightDetail;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.flightdetail.CredentialsCheckInfo;
import com.rentenor.ticket.entity.order2.OrderDetail;
import com.rentenor.ticket.entity.order2.OrderPollStatus;
import com.rentenor.ticket.entity.model.response.PassengerList;
import com.rentenor.ticket.entity.model.response.PassengerListResponse;
import com.rentenor.ticket.model.Flag;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as callback for the passenger widget, the baggage widget, the no-network view and every
 * ApiRequester it starts, so responses from different requests all land in the same onConfig*
 * methods.
 */
public abstract class RealTimeDetailFragment extends BaseFragment implements ActionCallback, NoNetworkRefreshView.RefreshListener, LoadingListener {
    /**
     * Last OrderDetail bound by bindTicketDetail; null before the first detail response, which is
     * why the price recalculations check it first.
     */
    protected OrderDetail ticketInfo;
    protected SmoothProgressBar progressBar;
    protected boolean loading;
    private TextView titleTextView;
    protected LinearLayout flightInfoArea;
    /**
     * Looked up by the same id as orderPayWidget, so both fields point at one view.
     */
    protected OrderPayWidget payWidget;
    protected NavigationTopBar topBar;
    protected BaggageWidget baggageWidget;
    protected TextView ticketDetailView;
    protected OrderPayWidget orderPayWidget;
    protected NoNetworkRefreshView noNetworkView;
    protected String orderId;
    /**
     * Set by bindTicketDetail from whether the provider name is blank; buildPriceSpan uses it to
     * pick the one-line or three-line price layout.
     */
    protected boolean hasProvider;
    protected TextView providerInfoView;
    protected ChoosePassengersWidget passengersWidget;
    /**
     * Read as a list of flight ids: element 0 is used for outbound baggage, element 1 for return
     * baggage, and the whole list feeds the credential check.
     */
    protected ArrayList<Integer> selectedPassengerIds;
    protected OrderPollStatus huntResult;
    protected LinearLayout specialOffLayout;
    /**
     * Credential rules from the last CredentialsCheckInfo response; starts empty in onCreateView
     * and is handed to the passenger widget with hasChildPrice.
     */
    protected ArrayList<CredentialsCheckInfo.CredentialRule> priceDetailList;
    protected boolean hasChildPrice;
    /**
     * Three-minute price validity timer, cancelled when a poll succeeds or when loading flight
     * info fails.
     */
    protected PriceCountDownTimer priceTimer;
    /**
     * Decides what restoreState does: true forces a full reload. It is set through the setter or a
     * Flag event and cleared after a successful poll.
     */
    protected boolean retrieveOnBack;
    /**
     * Query fragment like companyId1=12&companyId2=34, rebuilt in bindTicketDetail and appended to
     * the rule page URL.
     */
    protected String companyParams;
    protected TextView ruleTextView;
    protected String shareTitle;
    protected String shareContent;
    protected String shareUrl;
    protected String shareImage;
    protected ScrollView scrollView;
    protected TextView hintTextView;
    protected String extraInfo;

    public RealTimeDetailFragment(NavigationController.Screen screen) {
        super(screen);
    }

    /**
     * Subclasses re-request the ticket detail; showLoading controls whether a loading indicator
     * accompanies the request.
     */
    protected abstract void reload(boolean showLoading);

    /**
     * No-argument constructor that leaves the screen unset, as used when the fragment is recreated
     * by the framework.
     */
    public RealTimeDetailFragment() {

    }

    /**
     * Entry point used by the refresh listener and the price timer, which always reload with the
     * loading indicator shown.
     */
    protected final void reloadTicket() {
        reload(true);
    }

    /**
     * Builds the status request from orderId and the selected passengers, optionally adding
     * per-passenger baggage, then sends it under the subclass request type; the reply arrives in
     * onConfigLoaded as OrderPollStatus or in onConfigError.
     */
    protected void queryFlightStatus() {
        final OrderPayRequest request = new OrderPayRequest(orderId, passengersWidget.getSelectedPassengers());
        // Baggage is attached only when an outbound choice exists, outbound options exist and the
        // baggage list is showing, so hidden selections are never sent.
        if (baggageWidget.getGoChosenBaggages() != null
                && baggageWidget.getGoChosenBaggages().size() > 0
                && baggageWidget.hasGoOptions()
                && baggageWidget.isBaggageListVisible()) {
            final ArrayList<BaggageFlightRequest> baggages = new ArrayList<>();
            // save description
            final HashMap<Integer, String> descriptionMap = new HashMap<Integer, String>();
            // Each entry maps passenger id to chosen baggage id. Example: passenger 7 picks
            // baggage 3 and selectedPassengerIds is [11, 12], giving BaggageFlightRequest(3, 7,
            // 11).
            for (Map.Entry<Integer, Integer> entry : baggageWidget.getGoChosenBaggages().entrySet()) {
                int baggageId = entry.getValue();
                int pid = entry.getKey();
                int fid = selectedPassengerIds.get(0);
                BaggageFlightRequest target = new BaggageFlightRequest(baggageId, pid, fid);
                baggages.add(target);
                descriptionMap.put(entry.getKey(), baggageWidget.describeChosenBaggage(entry.getValue(), BaggageWidget.Direction.GO));
            }
            // Return-leg choices are read only when a second id exists; with a single id any back
            // selection is ignored.
            if (selectedPassengerIds.size() > 1) {
                for (Map.Entry<Integer, Integer> entry : baggageWidget.getBackChosenBaggages().entrySet()) {
                    int baggageId = entry.getValue();
                    int pid = entry.getKey();
                    int fid = selectedPassengerIds.get(1);
                    BaggageFlightRequest target = new BaggageFlightRequest(baggageId, pid, fid);
                    baggages.add(target);
                    // Example: passenger 7 with outbound note "A" and return note "B" gets the
                    // note "A / B"; a passenger with only a return choice gets "B".
                    if (descriptionMap.containsKey(entry.getKey())) {
                        String existsInfo = descriptionMap.get(entry.getKey());
                        String summary = existsInfo + " / " + baggageWidget.describeChosenBaggage(entry.getValue(), BaggageWidget.Direction.BACK);
                        descriptionMap.put(entry.getKey(), summary);
                    } else {
                        descriptionMap.put(entry.getKey(), baggageWidget.describeChosenBaggage(entry.getValue(), BaggageWidget.Direction.BACK));
                    }
                }
            }
            // Pushes the combined notes onto the passenger rows so the list shows what was booked
            // for each person.
            for (Map.Entry<Integer, String> entry : descriptionMap.entrySet()) {
                passengersWidget.setPassengerNote(entry.getKey(), entry.getValue());
            }
            request.orderBaggages = baggages;
        }
        // The request is wrapped in a SignedRequest before sending, and the fragment's controller
        // data travels with it.
        SignedRequest<OrderPayRequest> reqWrapper = new SignedRequest<>(request);
        new ApiRequester<SignedRequest<OrderPayRequest>>(getActivity(), this).send(getRequestType(), reqWrapper, getController().getFragmentData());
        setLoaded(getRequestType());
        getController().showLoadingMessage("正在查询航班状态，请耐心等候！");
    }

    protected abstract RequestCodes.RequestType getRequestType();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout comes from the subclass, but it must contain every id looked up below or the
        // casts and calls will fail.
        View view = inflater.inflate(getLayoutId(), container, false);
        payWidget = (OrderPayWidget) view.findViewById(R.id.order_pay_widget);
        topBar = (NavigationTopBar) view.findViewById(R.id.title);
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs title, content and URL all present; any one missing shows an error
                // toast instead. The image is not required.
                if (shareTitle != null && shareContent != null && shareUrl != null) {
                    ShareDialog dialog = new ShareDialog(getActivity(), shareUrl, shareTitle, shareContent);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.sourceType = getPageId();
                    dialog.show();
                } else {
                    Toast.makeText(AppContext.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
                }
                Analytics.trackEvent("wait_for_pay", "share", null);
            }
        });
        flightInfoArea = (LinearLayout) view.findViewById(R.id.flight_info_area);
        ticketDetailView = (TextView) view.findViewById(R.id.ticket_detail_content);
        titleTextView = (TextView) view.findViewById(R.id.ticket_detail_title);
        passengersWidget = (ChoosePassengersWidget) view.findViewById(R.id.passengers_layout);
        passengersWidget.setTicketCallback(this);
        orderPayWidget = (OrderPayWidget) view.findViewById(R.id.order_pay_widget);
        // Next button gate: it requires at least one selected passenger and checks every row in
        // the adapter, not only the selected ones. Any row that fails isValid or has passengerId 0
        // blocks submission.
        orderPayWidget.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passengersWidget.getSelectedPassengers() == null || passengersWidget.getSelectedPassengers().size() == 0) {
                    Toast.makeText(AppContext.appContext, "请选择乘机人!", Toast.LENGTH_SHORT).show();
                    return;
                }

                final PassengerListAdapter adapter = passengersWidget.passengerAdapter;
                boolean allIsField = true;
                for (int i = 0; i < adapter.getCount(); i++) {
                    Passenger p = adapter.getItem(i);
                    if (!adapter.isValid(p) || p.passengerId == 0) {
                        allIsField = false;
                        break;
                    }
                }
                if (allIsField == false) {
                    Toast.makeText(AppContext.appContext, "添加的乘机人有证件信息缺失，请补充后再提交!", Toast.LENGTH_SHORT).show();
                    return;
                }

                queryFlightStatus();
            }
        });
        // Totals start at zero persons and price "0" until passenger data and ticket detail
        // arrive.
        orderPayWidget.setTotalPerson(0);
        orderPayWidget.setTotalPrice("0");
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        ruleTextView = (TextView) view.findViewById(R.id.rule);
        ruleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule page URL is the API base plus a fixed path, with companyParams appended
                // when it is not blank; before any detail is bound, it ends at the question mark.
                String url = AppConfig.getApiUrl() + "/instr/refund-ticket?";
                if (!StringUtil.isBlank(companyParams)) {
                    url += companyParams;
                }
                showTipDialog(url, "退改签及行李规则");
                Analytics.trackEvent("wait_for_pay", "modify", null);
            }
        });
        baggageWidget = (BaggageWidget) view.findViewById(R.id.baggage_layout);
        baggageWidget.setCallback(this);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        hintTextView = (TextView) view.findViewById(R.id.hint_area);

        // The top notice comes from channel config; the hint area is shown only when the value is
        // not blank, otherwise it is removed from layout.
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("REALTIME_DETAIL_PAGE", "TOP_NOTICE"))) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(ConfigManager.getInstance().channelConfig.getValue("REALTIME_DETAIL_PAGE", "TOP_NOTICE"));
        } else {
            hintTextView.setVisibility(View.GONE);
        }
        specialOffLayout = (LinearLayout) view.findViewById(R.id.special_off_layout);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progress);
        loading = false;

        priceDetailList = new ArrayList<>();
        noNetworkView = (NoNetworkRefreshView) view.findViewById(R.id.no_network_view);
        noNetworkView.setCallback(this);
        noNetworkView.setVisibility(View.GONE);
        providerInfoView = (TextView) view.findViewById(R.id.provider_info);
        // Registered here and unregistered in onDestroyView, so each view creation pairs with
        // exactly one registration for Flag events.
        EventBus.getDefault().register(this);
        return wrapView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestHandler.enabled = true;
        priceTimer = new PriceCountDownTimer();
        // Assumes passengers exist until the count request below answers and onConfigLoaded
        // corrects the flag.
        passengersWidget.setHasPassengerList(true);
        PassengerIdsRequest req = new PassengerIdsRequest();
        SignedRequest<Object> wrapper = new SignedRequest<Object>(req);
        // Uses the application context rather than the activity for this request, and its type
        // I_PASSENGER_LIST_COUNT is silently ignored on error.
        new ApiRequester<SignedRequest<Object>>(AppContext.appContext, this).send(RequestCodes.RequestType.I_PASSENGER_LIST_COUNT, wrapper, getController().getFragmentData());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        topBar.invalidate();
    }

    /**
     * Inner class, so it holds the fragment: 3 * 60 * 1000 = 180000 ms total with a 1000 ms tick;
     * ticks do nothing and only the finish matters.
     */
    final class PriceCountDownTimer extends CountDownTimer {

        public PriceCountDownTimer() {
            super(3 * 60 * 1000, 1 * 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
        }

        @Override
        public final void onFinish() {
            // When time runs out, the dialog's only action reloads the ticket with the loading
            // indicator.
            showDialogWithButton("此价格获取时间超过3分钟，有可能出现变化，需要刷新", "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadTicket();
                }
            });
        }
    }

    @Override
    public void onIdsSelected(ArrayList<Integer> ids) {
        getController().putArgument("is_modify_order", false);
        getController().putArgument("key_is_real_time", true);
        getController().putArgument("passengers_selected_ids", ids);
        getController().putArgument("init_credential_types", (Serializable) passengersWidget.getCandidateCredentialTypes());
        getController().startScreen(NavigationController.Screen.LIST_PASSENGER, false, null);
    }

    protected final void openOrderConfirm(boolean fromGrab) {
        boolean isRoundTrip = false;
        String startFrom = "";
        String startTo = "";
        String fromLocation = "";
        String toLocation = "";
        int days = 0;
        int price = 0;
        // Any flight count other than one, including zero, is treated as round trip.
        if (ticketInfo.flights.size() != 1) {
            isRoundTrip = true;
        }
        price = ticketInfo.totalPrice;
        if (ticketInfo.flights.size() > 0) {
            // Origin is the first segment of the first flight and destination is the last segment
            // of that same flight, so a connection A→B→C yields from=A, to=C.
            List<FlightDetail> list = ticketInfo.flights.get(0).flights;
            if (list.size() > 0) {
                fromLocation = list.get(0).fromLoc;
            }
            List<FlightDetail> list2 = ticketInfo.flights.get(0).flights;
            if (list2.size() > 0) {
                toLocation = list2.get(list2.size() - 1).toLoc;
            }
            if (ticketInfo.flights.size() == 1) {
                String leaveTime = DateUtil.formatDate(ticketInfo.flights.get(0).startTime, "yyyy-MM-dd");
                startFrom = leaveTime;
                startTo = leaveTime;
            } else if (ticketInfo.flights.size() > 1) {
                String leaveTime = DateUtil.formatDate(ticketInfo.flights.get(0).startTime, "yyyy-MM-dd");
                String backTime = DateUtil.formatDate(ticketInfo.flights.get(1).startTime, "yyyy-MM-dd");
                // For two flights leaving on the 1st and returning on the 6th, startFrom and
                // startTo are those dates, and days, taken from daysBetween(return, leave), is
                // sent as both durationMin and durationMax.
                days = DateUtil.daysBetween(com.andexert.calendarlistview.library.CalendarDay.from(ticketInfo.flights.get(1).startTime), com.andexert.calendarlistview.library.CalendarDay.from(ticketInfo.flights.get(0).startTime));
                startFrom = leaveTime;
                startTo = backTime;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("dwf://homepage/hunt_ticket_order_confirm?");
        builder.append("from=" + URLEncoder.encode(fromLocation));
        builder.append("&");
        builder.append("to=" + URLEncoder.encode(toLocation));
        builder.append("&");
        builder.append("startFrom=" + URLEncoder.encode(startFrom));
        builder.append("&");
        builder.append("startTo=" + URLEncoder.encode(startTo));
        builder.append("&");
        builder.append("isRoundTrip=" + (isRoundTrip ? "yes" : "no"));
        if (isRoundTrip) {
            builder.append("&");
            builder.append("durationMin=" + days);
            builder.append("&");
            builder.append("durationMax=" + days);
        }
        // A zero or negative total omits recommendedPrice rather than sending 0.
        if (price > 0) {
            builder.append("&");
            builder.append("recommendedPrice=" + price);
        }
        builder.append("&");
        if (fromGrab) {
            builder.append("innerfrom=realtime_detail_main");
        } else {
            builder.append("innerfrom=realtime_detail");
        }
        new StringBuilder("navigate url:").append(builder.toString());
        openUrl(builder.toString());
    }

    /**
     * Reads the three prices from ticketInfo, so it can only run after bindTicketDetail has stored
     * the result.
     */
    private SpannableStringBuilder buildPriceText() {
        final int ticket = ticketInfo.ticketPrice;
        final int fee = ticketInfo.fee;
        final int total = ticketInfo.totalPrice;
        return buildPriceSpan(ticket, fee, total);
    }

    /**
     * With a provider only the total is shown; otherwise ticket, fee and total appear on three
     * lines. Example: 800, 50, 850 gives "￥800\n￥50\n￥850", with only the last line colored and
     * set to 15 dip.
     */
    protected final SpannableStringBuilder buildPriceSpan(int ticket, int fee, int total) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        if (hasProvider) {
            SpannableString totalPriceContent = new SpannableString("￥" + total);
            totalPriceContent.setSpan(new ForegroundColorSpan(Color.rgb(0xfd, 0x76, 0x88)), 0, totalPriceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceContent.setSpan(new AbsoluteSizeSpan(15, true), 0, totalPriceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(totalPriceContent);
        } else {
            builder.append("￥" + ticket + "\n");
            builder.append("￥" + fee + "\n");
            SpannableString totalPriceContent = new SpannableString("￥" + total);
            totalPriceContent.setSpan(new ForegroundColorSpan(Color.rgb(0xfd, 0x76, 0x88)), 0, totalPriceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceContent.setSpan(new AbsoluteSizeSpan(15, true), 0, totalPriceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(totalPriceContent);
        }
        return builder;
    }

    @Override
    public final void onItemAction(int requestCode, boolean editMode, int action, ArrayList selectedIds) {
        if (getController() != null) {
            getController().putArgument("from_channel", action - 1);
            ((NavigationController2) getController()).openEditPassenger(requestCode, editMode, action, selectedIds);
        }
    }

    @Override
    public final void onConfigError(RequestCodes.RequestType source, String message) {
        super.onConfigError(source, message);
        if (source == RequestCodes.RequestType.REAL_TIME_SAVE_ORDER) {
            // Save-order failures offer a retry that resends the status query 400 ms after the
            // button is pressed.
            showOneButtonDialog("加载失败", "重新加载", "关闭", new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getController().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryFlightStatus();
                        }
                    }, 400);
                    return;
                }
            });
        } else if (source == RequestCodes.RequestType.REAL_TIME_CHECK) {

        } else if (source == RequestCodes.RequestType.REAL_TIME_CREATE_ORDER) {
            // A create-order failure cancels the pending state, refreshes and then toasts.
            onCancel2();
            refresh();
            Toast.makeText(AppContext.appContext, "创建订单失败", Toast.LENGTH_SHORT).show();
        } else if (source == RequestCodes.RequestType.I_PASSENGER_LIST_COUNT) {

        } else {
            Toast.makeText(AppContext.appContext, message, Toast.LENGTH_SHORT).show();
            // A flight-info failure swaps the content for the no-network view, disables paying and
            // stops the price timer.
            if (source == RequestCodes.RequestType.REAL_TIME_FLIGHT_INFO) {
                if (getController() != null) {
                    orderPayWidget.setEnabled(false);
                    noNetworkView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    priceTimer.cancel();
                    onCancel2();
                }
            }
        }
    }

    @Override
    public void onConfigLoaded(UserResponse configResult) {
        super.onConfigLoaded(configResult);
        if (configResult instanceof OrderDetail) {
            bindTicketDetail((OrderDetail) configResult);
        } else if (configResult instanceof PassengerListResponse) {
            if (((PassengerListResponse) configResult).count() > 0) {
                passengersWidget.setHasPassengerList(true);
            } else {
                passengersWidget.setHasPassengerList(false);
            }
        } else if (configResult instanceof PassengerList) {
            PassengerList passengerList = (PassengerList) configResult;
            // Passenger data is combined with the credential rules received earlier, so a
            // credential response arriving later updates availability through its own branch.
            passengersWidget.setPassengerData(passengerList, priceDetailList, hasChildPrice);
            orderPayWidget.setTotalPerson(passengersWidget.getSelectedPassengers().size());
            if (ticketInfo != null) {
                // Example: 2 selected passengers at a totalPrice of 850 show 1700 here; onRetry
                // below then adds the baggage amount.
                orderPayWidget.setTotalPrice(String.valueOf(passengersWidget.getSelectedPassengers().size() * ticketInfo.totalPrice));
            } else {
                orderPayWidget.setTotalPrice("0");
            }
            // Baggage is offered only when someone is selected and outbound options exist;
            // otherwise both the widget and its list are hidden.
            if (passengersWidget.getSelectedPassengers().size() > 0 && baggageWidget.hasGoOptions()) {
                baggageWidget.setVisibility(View.VISIBLE);
                baggageWidget.setShowBaggageList(true);
            } else {
                baggageWidget.setVisibility(View.GONE);
                baggageWidget.setShowBaggageList(false);
            }
            // Keeps only the passengers whose ids are in the current selection; these become the
            // baggage widget's rows.
            final ArrayList<Passenger> selectedSegments = new ArrayList<Passenger>();
            List<Passenger> passengers = passengerList.passengers;
            for (Passenger p : passengers) {
                if (passengersWidget.getSelectedPassengers().contains(p.passengerId)) {
                    selectedSegments.add(p);
                }
            }
            if (passengerList.passengers.size() > 0) {
                passengersWidget.setHasPassengerList(true);
            }
            baggageWidget.setSegments(selectedSegments);
            if (passengersWidget.getSelectedPassengers().size() > 0) {
                // Delayed 500 ms so the list and baggage views have laid out before scrolling to
                // the bottom.
                passengersWidget.postDelayed(new ScrollToBaggageRunnable(this), 500);
            }
            onRetry();
        } else if (configResult instanceof OrderPollStatus) {
            huntResult = (OrderPollStatus) configResult;
            // Code 0 means the submission went through: it opens the pause-hunting screen, stops
            // the price timer and clears retrieveOnBack so coming back does not reload.
            if (huntResult.code == 0) {
                getController().putArgument("order_id", orderId);
                getController().putArgument("COUNTER_TYPE", getCounterType());
                getController().startScreen(NavigationController.Screen.REAL_TIME_PAUSE_HUNTING, false, null);
                priceTimer.cancel();
                retrieveOnBack = false;
                // Polling starts only when pollMillis is positive and orderId is set; the shared
                // RealtimeCheck instance is marked active with this order and request type,
                // registered as a listener, and scheduled with pollCount and pollMillis.
                if (huntResult.pollMillis > 0) {
                    RealtimeCheck check = RealtimeCheck.getInstance();
                    final String traceId = orderId;
                    final RequestCodes.RequestType sourceType = getRequestType();
                    int pollCount = huntResult.pollCount;
                    int pollInterval = huntResult.pollMillis;
                    if (traceId != null) {
                        check.active = true;
                        check.pendingKey = traceId;
                        check.callbackType = sourceType;
                        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.REALTIME_CHECK, check);
                        RealtimeCheck.scheduleCheck(traceId, sourceType, pollCount, pollInterval);
                    }
                }
            } else if (huntResult.code == 50002 || huntResult.code == 50008) {
                // The three listeners resend the status query and reload quietly, open order
                // confirm as a non-grab link, or reload the ticket with the indicator.
                showStyledDialog(huntResult.msg, "继续购买", "去抢票", new RetryClickListener(this), new BaggageClickListener(this), new RefreshClickListener(this), "wait_for_pay", "continue_to_buy", "grab_vote", "#32c47c");
            } else if (huntResult.code == 50001 || huntResult.code == 50003) {
                // GrabClickListener opens order confirm tagged as coming from the grab button.
                showSpannableDialog(new SpannableString(huntResult.msg), "马上抢票", "不考虑", new GrabClickListener(this), "wait_for_pay", "vote", "not_consider");
            } else if (huntResult.code == 50004) {
                showConfirmDialog(huntResult.msg, "我知道了", false);
            } else if (huntResult.code == 50001) {
                showDialogWithButton(huntResult.msg, "确定", new ConfirmClickListener(this));
            } else if (huntResult.code == 50002 || huntResult.code == 50008) {
                showConfirmDialog(huntResult.msg, "确定", true);
            } else {
                Toast.makeText(AppContext.appContext, huntResult.msg, Toast.LENGTH_SHORT).show();
            }
        } else if (configResult instanceof CredentialsCheckInfo) {
            CredentialsCheckInfo result = (CredentialsCheckInfo) configResult;
            // Stores the rules and child-price flag so later passenger list responses reuse them.
            priceDetailList = result.credentials;
            hasChildPrice = result.needCredentials;
            passengersWidget.setAvailablePassengers(priceDetailList, hasChildPrice);
        }
    }

    @Override
    public final void onCancel3() {
        if (getController() != null) {
            getController().goToLoginForResult();
        }
    }

    @Override
    public final void onLoadingChanged(boolean isShowBaggage) {
        if (isShowBaggage) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 300);
        }
        Analytics.trackEvent("wait_for_pay", "switch_add_baggage", null);
        if (ticketInfo != null) {
            orderPayWidget.setTotalPrice(String.valueOf(passengersWidget.getSelectedPassengers().size() * ticketInfo.totalPrice + baggageWidget.getTotalBaggageAmount()));
        }
    }

    @Override
    public final void onRetry() {
        if (ticketInfo != null) {
            orderPayWidget.setTotalPrice(String.valueOf(passengersWidget.getSelectedPassengers().size() * ticketInfo.totalPrice + baggageWidget.getTotalBaggageAmount()));
        }
    }

    @Override
    public final void onRefresh2() {
        reload(true);
    }

    public final void setRetrieveOnBack(boolean retrieveOnBack) {
        this.retrieveOnBack = retrieveOnBack;
    }

    @Subscribe
    public void updateRetriveOnBackFlag(final Flag event) {
        retrieveOnBack = event.enabled;
    }

    /**
     * Runs when returning to this page and takes one of three paths: full reload, forward to
     * payment, or adopting newly added passengers.
     */
    public void restoreState() {
        if (retrieveOnBack) {
            reload(true);
        } else {
            if (getController() != null) {
                Bundle b =getController().getFragmentArguments();
                // FORWARD_COUNTER posts SubmitPayRunnable after 500 ms instead of dismissing the
                // loading indicator.
                if (b != null && b.getBoolean("FORWARD_COUNTER", false)) {
                    if (getController() != null) {
                        getController().postDelayed(new SubmitPayRunnable(this), 500);
                    }
                } else {
                    getController().dismissLoading();
                    // New passenger ids replace the widget's selection directly, and the list
                    // request below brings their details back as PassengerList in onConfigLoaded.
                    if (b != null && b.get("key_passenger_to_add") != null) {
                        ArrayList<Integer> sort = b.getIntegerArrayList("key_passenger_to_add");
                        this.passengersWidget.selectedPassengers = sort;

                        PassengerIdsRequest req = new PassengerIdsRequest();
                        if (passengersWidget.getSelectedPassengers() != null) {
                            req.pids = passengersWidget.getSelectedPassengers();
                        }
                        SignedRequest<Object> wrapper = new SignedRequest<Object>(req);
                        new ApiRequester<SignedRequest<Object>>(AppContext.appContext, this).send(RequestCodes.RequestType.I_PASSENGER_LIST, wrapper, getController().getFragmentData());
                        setLoaded(RequestCodes.RequestType.I_PASSENGER_LIST);

                        onRefresh();
                    }
                }
            }
        }
    }

    protected abstract String getCounterType();

    /**
     * Makes the content visible, stores the detail and redraws the flight area; later steps read
     * ticketInfo, so the assignment must come first.
     */
    protected void bindTicketDetail(final OrderDetail result) {
        noNetworkView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        ticketInfo = result;
        final int flightCount = ticketInfo.flights.size();
        flightInfoArea.removeAllViews();
        // Only indices 0 and 1 get a view, as outbound and return; any further flights are
        // skipped.
        for (int i = 0; i < flightCount; i++) {
            FlightInfo info = ticketInfo.flights.get(i);
            View topLine = new View(getActivity());
            View bottomLine = new View(getActivity());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            // The bottom divider's -10 dp top margin pulls it up into the summary view, and its 10
            // dp bottom margin spaces the next block.
            llp2.topMargin = ViewUtil.dpToPx(-10f);
            llp2.bottomMargin = ViewUtil.dpToPx(10f);
            topLine.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
            bottomLine.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
            if (i == 0) {
                flightInfoArea.addView(topLine, llp);
                FlightSummaryView summaryView = new FlightSummaryView(getActivity(),
                        FlightSummaryView.FlightDirection.LEAVE,
                        info);
                flightInfoArea.addView(summaryView);
                flightInfoArea.addView(bottomLine, llp2);
                if (info.flights != null && info.flights.size() > 0) {
                    // Assignment on the first flight resets the parameters from any earlier bind;
                    // the second flight appends companyId2.
                    companyParams = "companyId1=" + String.valueOf(info.flights.get(0).companyId);
                }
            } else if (i == 1) {
                flightInfoArea.addView(topLine, llp);
                FlightSummaryView summaryView2 = new FlightSummaryView(getActivity(),
                        FlightSummaryView.FlightDirection.RETURN,
                        info);
                flightInfoArea.addView(summaryView2);
                flightInfoArea.addView(bottomLine, llp2);
                if (info.flights != null && info.flights.size() > 0) {
                    companyParams += "&companyId2=" + String.valueOf(info.flights.get(0).companyId);
                }
            }
        }
        // Uses the current selection count, which may still be zero if passenger data has not
        // arrived.
        payWidget.setTotalPrice(String.format("%d", ticketInfo.totalPrice * passengersWidget.getSelectedPassengers().size()));
        payWidget.setTotalPerson(passengersWidget.getSelectedPassengers().size());
        shareTitle = ticketInfo.shareTitle;
        shareContent = ticketInfo.shareDescription;
        shareUrl = ticketInfo.shareDisplayUri;
        shareImage = ticketInfo.sharePreviewUri;
        // With no provider, the title uses the string resource and the price shows three lines;
        // with one, a provider line appears above a single total.
        if (StringUtil.isBlank(ticketInfo.getProviderName())) {
            hasProvider = false;
            providerInfoView.setVisibility(View.GONE);
            titleTextView.setText(R.string.ticket_detail_title);
            providerInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ticketDetailView.setText(buildPriceText());
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParam.topMargin = ViewUtil.dpToPx(0f);
        } else {
            hasProvider = true;
            providerInfoView.setVisibility(View.VISIBLE);
            titleTextView.setPadding(0, 0, 0, 0);
            providerInfoView.setText(String.format("此机票由%s提供", ticketInfo.getProviderName()));
            titleTextView.setText("个人含税总价");
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParam.topMargin = ViewUtil.dpToPx(3f);
            ticketDetailView.setText(buildPriceText());
        }
        // Logged-out users get a login prompt on every bind, because ordering needs an account and
        // saved passengers.
        if (!AccountManager.getInstance().isLoggedIn()) {
            showOneButtonDialog("需要登录并添加乘机人方可下单哟", "去登录", "我再看看", new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getController().goToLoginForResult();
                }
            });
        }

        //check credential json config
        final FlightIdSearchRequest checkReq = new FlightIdSearchRequest();
        // The credential check is sent with selectedPassengerIds as flight ids; its answer arrives
        // as CredentialsCheckInfo.
        final ArrayList<Integer> ids = selectedPassengerIds;
        checkReq.flightIds.clear();
        checkReq.flightIds.addAll(ids);
        final SignedRequest<FlightIdSearchRequest> signedRequest = new SignedRequest<FlightIdSearchRequest>(checkReq);
        new ApiRequester<SignedRequest<FlightIdSearchRequest>>(getActivity(), this).send(RequestCodes.RequestType.ORDER_CHECK_CREDENTIAL, signedRequest, getController().getFragmentData());
        // One-way trips set options only when outbound baggage is non-empty and pass null for the
        // return leg; other trips pass both lists whenever outbound is non-null.
        if (ticketInfo.flights.size() == 1) {
            if (ticketInfo.goBaggages != null && ticketInfo.goBaggages.size() > 0) {
                baggageWidget.setBaggageOptions(ticketInfo.goBaggages, null);
            }
        } else {
            if (ticketInfo.goBaggages != null) {
                baggageWidget.setBaggageOptions(ticketInfo.goBaggages, ticketInfo.backBaggages);
            }
        }
        if (!StringUtil.isBlank(this.ticketInfo.baggageRemark)) {
            baggageWidget.setBaggageRemark(this.ticketInfo.baggageRemark);
        }
        // Re-enables paying after a possible flight-info failure and recomputes the total with
        // baggage.
        orderPayWidget.setEnabled(true);
        onRetry();
    }
}
