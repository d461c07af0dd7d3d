/*
 * Drives a realtime flight order detail screen: it shows the chosen flights and price, lets the
 * user pick passengers, baggage and contact details, then submits the order and starts a status
 * poll. Subclasses supply the layout, the counter type, the request type used for the status
 * check, and how flight data is loaded. onCreateView binds the widgets, and onViewCreated asks for
 * the passenger count and saved contact info. Every NetworkRequest gets this fragment as its
 * listener, so replies come back to onConfigResult, which branches on the result type, and
 * failures come back to onConfigError, which branches on the request type. Submitting runs in this
 * order: the contact update is sent, its SimpleOrder reply triggers checkFlightStatus, and a
 * PollingOrder reply with code 0 opens the pause-hunting page and starts OrderManager polling.
 * flightInfo, orderId, passengerIds and needRefresh are shared across these steps, and every price
 * shown is computed from flightInfo once it is set.
 */
package com.rentenor.ticket.activity.officialorder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.PassengerCallback;
import com.rentenor.ticket.activity.widget.BaggageCallback;
import com.rentenor.ticket.activity.widget.BaggageWidget;
import com.rentenor.ticket.activity.widget.ChoosePassengersWidget;
import com.rentenor.ticket.activity.widget.ContactInputLayout;
import com.rentenor.ticket.activity.widget.FlightInfoView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.OrderPayWidget;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.OrderManager;
import com.rentenor.ticket.entity.model.BaseOrder;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.booking.detail.Contact;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.entity.booking.detail.ItemListCounter;
import com.rentenor.ticket.entity.booking.detail.OrderContact;
import com.rentenor.ticket.entity.booking.detail.SimpleOrder;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.entity.order.CredentialTypesResponse;
import com.rentenor.ticket.entity.order2.FlightDetail;
import com.rentenor.ticket.entity.order2.PollingOrder;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ContactRequest;
import com.rentenor.ticket.entity.request.order.ItineraryRequest;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.request.order2.PassengerOrderRequest;
import com.rentenor.ticket.entity.request.search.BaggageFlightRequest;
import com.rentenor.ticket.entity.request.search.FlightSearchRequest;
import com.rentenor.ticket.model.Flag;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the passenger widget callback, the no-network view's refresh listener and the baggage
 * widget callback, so clicks inside those widgets come back to the overrides below.
 */
public abstract class BaseRealtimeDetailFragment extends BaseFragment
    implements PassengerCallback, NoNetworkRefreshView.RefreshListener, BaggageCallback {
  protected TextView ruleText;

  protected ScrollView scrollView;

  protected TextView hintArea;

  protected LinearLayout specialOffLayout;

  protected SmoothProgressBar progressBar;

  protected boolean isLoading;

  protected String sourceTag;

  protected NoNetworkRefreshView noNetworkView;

  /**
   * Set by showFlightInfo from whether the flight detail names a provider. buildPriceSpan reads it
   * to choose between a total-only layout and a ticket/fee/total layout.
   */
  protected boolean hasProvider;

  protected ContactInputLayout contactLayout;

  /**
   * Filled from the flight detail's share preview URI in showFlightInfo.
   */
  protected String extraInfo;

  protected BaggageWidget baggageWidget;

  /**
   * Holds the most recent status-check reply, so its code and message can be read by the dialog
   * branches in onConfigResult.
   */
  protected PollingOrder checkResult;

  /**
   * Sent with the contact update and the status check, passed to later pages as "order_id", and
   * returned as the only extra param once it is non-blank.
   */
  protected String orderId;

  /**
   * Filled by showFlightInfo. The share button opens the share dialog only when all three are
   * non-null, so sharing cannot work before flight details arrive.
   */
  protected String shareName, shareDesc, shareLink;

  protected OrderPayWidget orderPayWidget;

  protected LinearLayout flightInfoArea;

  protected TextView providerInfo;

  protected TextView ticketDetailContent;

  private TextView ticketDetailTitle;

  private ImageView recommendIcon;

  protected OrderPayWidget payWidget;

  /**
   * Starts as an empty list in onCreateView and is replaced by the groups of a
   * CredentialTypesResponse. It is handed to the passenger list page and to the passenger widget.
   */
  protected ArrayList<CredentialGroup> credentialTypes;

  /**
   * This class only reads it. Index 0 goes into outbound baggage entries, index 1 into return
   * entries, and the whole list is copied into the flight ids of the credential check request.
   */
  protected ArrayList<Integer> passengerIds;

  /**
   * Server-supplied rules link copied from flightInfo.refundRuleUrl. When it is blank, the rule
   * text falls back to a built URL.
   */
  protected String refundUrl;

  /**
   * Query fragment built in showFlightInfo, such as "companyId1=3&companyId2=9", and appended to
   * the fallback refund-rule URL.
   */
  protected String companyIdParams;
  /**
   * Created in onViewCreated. It is cancelled when flight info fails to load or when a status
   * check succeeds with code 0.
   */
  protected PriceCountdownTimer priceTimer;
  /**
   * Null until the first FlightDetail reply arrives, which is why every price update below checks
   * it before multiplying.
   */
  protected FlightDetail flightInfo;
  /**
   * When true, restoreState reloads flight data instead of restoring page arguments. It is set by
   * setNeedRefresh or by a Flag event, and cleared after a successful status check.
   */
  protected boolean needRefresh;
  protected ChoosePassengersWidget passengersWidget;

  public BaseRealtimeDetailFragment() {
  }

  public BaseRealtimeDetailFragment(BaseFlow.Destination destination) {
    super(destination);
  }

  protected abstract int getLayoutId();

  protected abstract String getCounterType();

  protected abstract ApiConstants.RequestType getRequestType();

  /**
   * Sends the selected passengers and their credential types to the subclass's request type.
   * Baggage is attached, and each passenger's baggage note is written into the passenger widget,
   * only when outbound baggage was chosen and both directions allow baggage. Otherwise every
   * selected passenger's note is cleared.
   */
  protected void checkFlightStatus() {
    PassengerOrderRequest request =
        new PassengerOrderRequest(orderId, passengersWidget.getSelectedPassengers());
    request.passengerTypes = passengersWidget.getSelectedPidCredentialMap();
    // All four conditions must hold. A non-empty outbound choice is ignored if either the outbound
    // or the return direction has baggage disabled.
    if (baggageWidget.getGoChosenBaggages() != null && baggageWidget.getGoChosenBaggages().size() > 0 &&
        baggageWidget.isGoBaggageEnabled() && baggageWidget.isBackBaggageEnabled()) {
      ArrayList<BaggageFlightRequest> baggageFlightRequests = new ArrayList<>();
      // Keyed by the baggage maps' keys, which are also the ids passed to setPassengerNote. Each
      // value is the readable baggage description for that id.
      HashMap<Integer, String> credentialMap = new HashMap<>();
      Set<Map.Entry<Integer, Integer>> goBaggageEntrySet = baggageWidget.getGoChosenBaggages().entrySet();
      for (Map.Entry<Integer, Integer> it : goBaggageEntrySet) {
        baggageFlightRequests.add(new BaggageFlightRequest(
            it.getValue().intValue(),
            it.getKey().intValue(),
            passengerIds.get(0).intValue()));
        credentialMap.put(it.getKey(), baggageWidget
            .describeChosenBaggage(it.getValue().intValue(), BaggageWidget.Direction.GO));
      }
      // Return-direction baggage is added only when passengerIds has a second entry to stamp on
      // those requests.
      if (passengerIds.size() > 1) {
        Set<Map.Entry<Integer, Integer>> backBaggageEntrySet = baggageWidget.getBackChosenBaggages().entrySet();
        for (Map.Entry<Integer, Integer> it : backBaggageEntrySet) {
          baggageFlightRequests.add(new BaggageFlightRequest(
              it.getValue().intValue(),
              it.getKey().intValue(),
              passengerIds.get(1).intValue()));
          // When an id already has an outbound note, the return description is joined to it. For
          // example, outbound "A" and return "B" become "A / B".
          if (credentialMap.containsKey(it.getKey())) {
            credentialMap.put(it.getKey(),
                credentialMap.get(it.getKey()) + " / " + baggageWidget.describeChosenBaggage(it.getValue().intValue(), BaggageWidget.Direction.BACK));
          } else {
            credentialMap.put(it.getKey(), baggageWidget
                .describeChosenBaggage(it.getValue().intValue(), BaggageWidget.Direction.BACK));
          }
        }
      }
      Set<Map.Entry<Integer, String>> credentialEntrySet = credentialMap.entrySet();
      for (Map.Entry<Integer, String> it : credentialEntrySet) {
        passengersWidget.setPassengerNote(it.getKey().intValue(), it.getValue());
      }
      request.baggages = baggageFlightRequests;
    } else {
      // No baggage applies, so any note left from an earlier check is blanked for each selected
      // passenger.
      ArrayList<Integer> passengers = passengersWidget.getSelectedPassengers();
      for (Integer it : passengers) {
        passengersWidget.setPassengerNote(it.intValue(), "");
      }
    }
    RequestEnvelope<PassengerOrderRequest> requestEnvelop = new RequestEnvelope<>(request);
    NetworkRequest networkRequest = new NetworkRequest<>(getActivity(), this);
    // The reply comes back as a PollingOrder in onConfigResult, or as an error in onConfigError
    // under the subclass's request type.
    networkRequest.send(getRequestType(), requestEnvelop, getController().getPageData());
    markRequestStarted(getRequestType());
    getController().showMessage("正在查询航班状态，请耐心等候！");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
    // Inflates the subclass layout, binds every widget and wires the click handlers. It registers
    // with EventBus before returning, so the Flag subscriber is live for the whole view lifetime.
    View view=inflater.inflate(this.getLayoutId(), container, false);
    orderPayWidget=(OrderPayWidget)view.findViewById(R.id.order_pay_widget);
    topBar =(NavigationTopBar)view.findViewById(R.id.title);
    topBar.setRightBtnLinstener(new View.OnClickListener(){
      @Override
      public final void onClick(View v) {
        // Share data comes only from showFlightInfo, so before the flight loads this branch shows
        // an error toast. The analytics event is sent in both cases.
        if (shareName != null && shareDesc != null && shareLink != null) {
          ShareDialog shareDialog = new ShareDialog(getActivity(), shareLink, shareName, shareDesc);
          shareDialog.setCanceledOnTouchOutside(true);
          shareDialog.shareType=getSourceName();
          shareDialog.show();
        } else {
          Toast.makeText(ApplicationHolder.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
        }
        Analytics.trackEvent("wait_for_pay", "share", null);
      }
    });
    flightInfoArea = ((LinearLayout)view.findViewById(R.id.flight_info_area));
    ticketDetailContent = ((TextView)view.findViewById(R.id.ticket_detail_content));
    ticketDetailTitle = ((TextView)view.findViewById(R.id.ticket_detail_title));
    this.passengersWidget = ((ChoosePassengersWidget)view.findViewById(R.id.passengers_layout));
    this.passengersWidget.setTicketCallback(this);
    payWidget=(OrderPayWidget)view.findViewById(R.id.order_pay_widget);
    payWidget.setOnNextClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Checks run in a fixed order: at least one passenger, complete credentials, complete
        // contact fields. Only the first failure is shown, and submitContactInfo runs only when
        // all three pass.
        if(passengersWidget.getSelectedPassengers()==null||passengersWidget.getSelectedPassengers().size()==0){
          Toast.makeText(ApplicationHolder.appContext, "请选择乘机人!",Toast.LENGTH_SHORT).show();
        }else if(!passengersWidget.isCredentialComplete()) {
          Toast.makeText(ApplicationHolder.appContext, "添加的乘机人有证件信息缺失，请补充后再提交!", Toast.LENGTH_SHORT).show();
        } else if(!contactLayout.isAllFilled()){
          Toast.makeText(ApplicationHolder.appContext, "联系信息缺漏，请补充完后再提交!", 0).show();
        }else{
          submitContactInfo();
        }
      }
    });
    // The pay bar starts at zero people and zero price until passenger and flight replies fill it
    // in.
    payWidget.setTotalPerson(0);
    payWidget.setTotalPrice("0");
    topBar.setBackBtnListener(new View.OnClickListener(){
      @Override
      public final void onClick(View v) {
        goBack();
      }
    });
    ruleText = ((TextView)view.findViewById(R.id.rule));
    ruleText.setOnClickListener(new View.OnClickListener(){
      @Override
      public final void onClick(View v) {
        String url;
        // The server's refund link wins. Without one, the base URL plus the refund path is used,
        // followed by the airline ids when known, e.g. ".../instr/refund-ticket?companyId1=3".
        if (StringUtil.isBlank(refundUrl)) {
          url = AppConfig.getBaseUrl() + "/instr/refund-ticket?";
          if (!StringUtil.isBlank(companyIdParams)) {
            url = url + companyIdParams;
          }
        } else {
          url = refundUrl;
        }
        showTip(url, "退改签及行李规则");
        Analytics.trackEvent("wait_for_pay", "modify", null);
      }
    });
    this.baggageWidget = ((BaggageWidget)view.findViewById(R.id.baggage_layout));
    this.baggageWidget.setCallback(this);
    this.scrollView = ((ScrollView)view.findViewById(R.id.scroll_view));
    this.hintArea = ((TextView)view.findViewById(R.id.hint_area));
    // The top notice comes from city config under REALTIME_DETAIL_PAGE/TOP_NOTICE. The hint area
    // is hidden when that value is blank.
    if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getValue("REALTIME_DETAIL_PAGE", "TOP_NOTICE"))) {
      this.hintArea.setVisibility(View.VISIBLE);
      this.hintArea.setText(ConfigManager.getInstance().cityConfig.getValue("REALTIME_DETAIL_PAGE", "TOP_NOTICE"));
    } else {
      this.hintArea.setVisibility(View.GONE);
    }
    this.specialOffLayout = ((LinearLayout)view.findViewById(R.id.special_off_layout));
    this.progressBar = ((SmoothProgressBar)view.findViewById(R.id.progress));
    this.isLoading = false;
    // Non-null from here on, so onSelectionChanged can always pass it along before credential
    // types arrive.
    this.credentialTypes = new ArrayList<>();
    this.noNetworkView = ((NoNetworkRefreshView)view.findViewById(R.id.no_network_view));
    this.noNetworkView.setCallback(this);
    this.noNetworkView.setVisibility(View.GONE);
    this.providerInfo = ((TextView)view.findViewById(R.id.provider_info));
    this.recommendIcon = ((ImageView)view.findViewById(R.id.recommend_icon));

    this.contactLayout = ((ContactInputLayout)view.findViewById(R.id.contact_layout));

    // Balanced by the unregister in onDestroyView. Without it, updateRetriveOnBackFlag would never
    // receive Flag events.
    EventBus.getDefault().register(this);
    return wrapRootView(view);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    callbackHelper.silent=true;
    // The timer must exist before any flight-info error or successful status check arrives,
    // because both of those paths call cancel on it.
    priceTimer = new PriceCountdownTimer();
    // Assumed true until the passenger count reply (ItemListCounter) reports zero items.
    passengersWidget.setHasPassengerList(true);
    ItineraryRequest request = new ItineraryRequest();
    RequestEnvelope<ItineraryRequest> requestEnvelop = new RequestEnvelope<>(request);
    NetworkRequest networkRequest = new NetworkRequest<>(ApplicationHolder.appContext, this);
    // Passenger count request. Its reply sets whether a passenger list exists, and its errors are
    // deliberately silent in onConfigError.
    networkRequest.send(ApiConstants.RequestType.I_PASSENGER_LIST_COUNT, requestEnvelop, getController().getPageData());
    if (getController() != null) {
      OrderIdRequest orderIdRequest = new OrderIdRequest();
      RequestEnvelope<OrderIdRequest> requestEnvelope = new RequestEnvelope<>(orderIdRequest);
      NetworkRequest networkRequest2 = new NetworkRequest<>(ApplicationHolder.appContext, this);
      // Saved contact info request. The OrderContact reply fills contactLayout, which the pay
      // button later validates.
      networkRequest2.send(ApiConstants.RequestType.I_GET_CONTACT_INFO, requestEnvelope, getController().getPageData());
      startLoading();
    }
    PushManager.bindTag(PushManager.Tag.DEFAULT, ApplicationHolder.appContext);
  }

  /**
   * Full reload with the message flag set. The price timer and the code 50002/50008 dialog use it
   * to refresh a stale price.
   */
  protected final void refreshFlight() {
    loadFlightData(true);
  }

  /**
   * First step of submitting. Its success reply is a SimpleOrder, which triggers
   * checkFlightStatus, and onResponse2 stops the loading indicator whenever a reply of this type
   * arrives.
   */
  protected final void submitContactInfo() {
    if (getController() != null) {
      ContactRequest contactRequest = contactLayout.getUpdateContactInfo();
      contactRequest.orderId = orderId;
      RequestEnvelope<ContactRequest> requestEnvelope = new RequestEnvelope<>(contactRequest);
      NetworkRequest networkRequest = new NetworkRequest<>(ApplicationHolder.appContext, this);
      networkRequest.send(ApiConstants.RequestType.ORDER_UPDATE_CONTACT_INFO, requestEnvelope, getController().getPageData());
      getController().showDefaultLoading();
    }
  }

  /**
   * Implemented by subclasses. It is called with true for refresh, retry and restore, and with
   * false when the user chooses to continue buying from the status dialog.
   */
  protected abstract void loadFlightData(boolean message);

  @Override
  public final HashMap<String, String> getExtraParams() {
    HashMap<String, String> parameters;
    if (StringUtil.isBlank(orderId)) {
      parameters = super.getExtraParams();
    } else {
      parameters = new HashMap<>();
      parameters.put("orderId", orderId);
    }
    return parameters;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the top bar each time the fragment resumes.
    topBar.invalidate();
  }

  @Override
  public void onSelectionChanged(ArrayList<Integer> selections) {
    getController().putBooleanArgument("is_modify_order", false);
    getController().putBooleanArgument("key_is_real_time", true);
    getController().putIntegerListArgument("passengers_selected_ids", selections);
    if (credentialTypes != null) {
      getController().putSerializableArgument("init_credential_types", (Serializable) credentialTypes);
    }
    if (passengersWidget.getSelectedPidCredentialMap() != null) {
      getController().putSerializableArgument("key_passenger_credential_map", passengersWidget.getSelectedPidCredentialMap());
    }
    getController().openDestination(BaseFlow.Destination.LIST_PASSENGER, false, null);
  }

  /**
   * Builds a deep link to the ticket-hunt confirm page from the first flight's endpoints and the
   * flight dates, then opens it. internal only changes the innerfrom tag: true comes from the
   * 50001/50003 dialog, false from the 50002/50008 dialog.
   */
  protected final void openConfirmOrderPage(boolean internal) {
    String startFrom;
    String startTo;
    String fromCity = "";
    String toCity = "";
    int durationRange = 0;
    boolean isRoundTrip;
    // Any flight count other than one, including zero, is treated as a round trip.
    if (flightInfo.flights.size() == 1) {
      isRoundTrip = false;
    } else {
      isRoundTrip = true;
    }
    int recommendedPrice = flightInfo.totalPrice;
    if (flightInfo.flights.size() > 0) {
      // Both cities come from the first flight: its first segment's origin and its last segment's
      // destination. For a round trip this gives the outbound direction, e.g. from A via B to C
      // yields from=A and to=C.
      List<BaseOrder> segments = flightInfo.flights.get(0).segments;
      fromCity = (segments.size() > 0) ? segments.get(0).fromCity : "";
      List<BaseOrder> segments2 = flightInfo.flights.get(0).segments;
      toCity = (segments2.size() > 0) ? segments2.get(segments2.size() - 1).toCity : "";
      if (flightInfo.flights.size() == 1) {
        startFrom = DateUtil.formatDateLocal(flightInfo.flights.get(0).date, "yyyy-MM-dd");
        startTo = DateUtil.formatDateLocal(flightInfo.flights.get(0).date, "yyyy-MM-dd");
      } else if (flightInfo.flights.size() > 1) {
        startFrom = DateUtil.formatDateLocal(flightInfo.flights.get(0).date, "yyyy-MM-dd");
        startTo = DateUtil.formatDateLocal(flightInfo.flights.get(1).date, "yyyy-MM-dd");
        // For round trips, min and max duration are both set to the day gap between the two flight
        // dates, so the hunt page searches exactly that stay length.
        durationRange = DateUtil.dayDifference(com.andexert.calendarlistview.library.CalendarDay.from(flightInfo.flights.get(1).date), com.andexert.calendarlistview.library.CalendarDay.from(flightInfo.flights.get(0).date));
      } else {
        startTo = "";
        startFrom = "";
      }
    } else {
      startTo = "";
      startFrom = "";
    }
    StringBuilder pageUrl = new StringBuilder();
    pageUrl.append("dwf://homepage/hunt_ticket_order_confirm?");
    pageUrl.append("from=" + URLEncoder.encode(fromCity));
    pageUrl.append("&");
    pageUrl.append("to=" + URLEncoder.encode(toCity));
    pageUrl.append("&");
    pageUrl.append("startFrom=" + URLEncoder.encode(startFrom));
    pageUrl.append("&");
    pageUrl.append("startTo=" + URLEncoder.encode(startTo));
    pageUrl.append("&");
    pageUrl.append("isRoundTrip=" + (isRoundTrip ? "yes" : "no"));
    if (isRoundTrip) {
      pageUrl.append("&");
      pageUrl.append("durationMin=" + durationRange);
      pageUrl.append("&");
      pageUrl.append("durationMax=" + durationRange);
    }
    // Price is omitted unless positive, so a zero or missing total adds no recommendedPrice
    // parameter.
    if (recommendedPrice > 0) {
      pageUrl.append("&");
      pageUrl.append("recommendedPrice=" + recommendedPrice);
    }
    pageUrl.append("&");
    if (internal) {
      pageUrl.append("innerfrom=realtime_detail_main");
    } else {
      pageUrl.append("innerfrom=realtime_detail");
    }
    new StringBuilder("navigate url:").append(pageUrl.toString());
    openUrl(pageUrl.toString());
  }

  private SpannableStringBuilder buildPriceText() {
    return buildPriceSpan(flightInfo.ticketPrice, flightInfo.fee, flightInfo.totalPrice);
  }

  /**
   * With a provider, only the total is shown. Without one, the ticket and fee lines come first and
   * then the total. For ticket 800, fee 50 and total 850 the text is "￥800\n￥50\n￥850", with only
   * the last line styled.
   */
  protected final SpannableStringBuilder buildPriceSpan(int ticket, int fee, int total) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (hasProvider) {
      SpannableString spannableString = new SpannableString("￥" + total);
      // Pink foreground and a 15 dp size, since the second AbsoluteSizeSpan argument makes the
      // size device-independent. The span covers the whole total string.
      spannableString.setSpan(new ForegroundColorSpan(Color.rgb(253, 118, 136)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(spannableString);
    } else {
      builder.append("￥" + ticket + "\n");
      builder.append("￥" + fee + "\n");
      SpannableString spannableString = new SpannableString("￥" + total);
      spannableString.setSpan(new ForegroundColorSpan(Color.rgb(253, 118, 136)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(spannableString);
    }
    return builder;
  }

  @Override
  public final void onPassengerChosen(int pid, boolean all, int from, ArrayList passengers) {
    if (getController() != null) {
      getController().putIntArgument("from_channel", from - 1);
      if (passengersWidget.getSelectedPidCredentialMap().containsKey(pid)) {
        ((NavigationController)getController()).openEditPassenger(pid, all, from, passengers, (String) passengersWidget.getSelectedPidCredentialMap().get(Integer.valueOf(pid)));
      } else {
        ((NavigationController)getController()).openEditPassenger(pid, all, from, passengers, null);
      }
    }
  }

  @Override
  public final void onRefreshFinished() {
    if (getController() != null) {
      getController().startLoginForResult();
    }
  }

  @Override
  public final void onBaggageChanged(boolean isBaggageSelected) {
    if (isBaggageSelected) {
      this.scrollView.postDelayed(new Runnable() {
        @Override
        public final void run() {
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      }, 300L);
    }
    Analytics.trackEvent("wait_for_pay", "switch_add_baggage", null);
    if (flightInfo != null) {
      this.payWidget.setTotalPrice(String.valueOf(passengersWidget.getSelectedPassengers().size() * flightInfo.totalPrice + baggageWidget.getTotalBaggageAmount()));
    }
  }

  @Override
  public final void updateTotalPrice() {
    if (flightInfo != null) {
      this.payWidget.setTotalPrice(String.valueOf(this.passengersWidget.getSelectedPassengers().size() * this.flightInfo.totalPrice + this.baggageWidget.getTotalBaggageAmount()));
    }
  }

  @Override
  public final void onRetry() {
    loadFlightData(true);
  }

  public final void setNeedRefresh(boolean refresh) {
    needRefresh = refresh;
  }

  @Subscribe
  public void updateRetriveOnBackFlag(Flag flag) {
    needRefresh = flag.enabled;
  }

  /**
   * Called when the page regains focus, and it has three cases. needRefresh reloads the flight. A
   * FORWARD_COUNTER argument forwards the order to the pay page. Otherwise any passengers added or
   * credentials chosen on other pages are applied. The selected credential type step also runs
   * after the FORWARD_COUNTER path.
   */
  public void restoreState() {
    if (needRefresh) {
      loadFlightData(true);
    } else if (getController() != null) {
      Bundle bundle = getController().getPageArguments();
      if (bundle != null && bundle.getBoolean("FORWARD_COUNTER", false)) {
        if (getController() != null) {
          // The 500 ms delay comes before the arguments are written and the pay page is opened.
          // flightInfo must already be loaded by then, since its flights are put into the
          // arguments.
          getController().postDelayed2(new Runnable() {
            @Override
            public final void run() {
              getController().putStringArgument("order_id", orderId);
              getController().putSerializableArgument("passengers", (Serializable) passengersWidget.getActualChosenPassengers());
              Contact contact = new Contact(contactLayout.getUpdateContactInfo().contactName, contactLayout.getUpdateContactInfo().contactMobile, contactLayout.getUpdateContactInfo().contactEmail);
              getController().putSerializableArgument("contact_info", contact);
              getController().putSerializableArgument("realtime_flight_infos", (Serializable) flightInfo.flights);
              String counterType = getCounterType();
              // "counter_one_yuan_match" opens the one-yuan order switch page. "counter_realtime"
              // and any unknown type open the realtime pay page.
              switch (counterType) {
              case "counter_realtime":
                getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
                break;
              case "counter_one_yuan_match":
                getController().openDestination(BaseFlow.Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, false, null);
                break;
              default:
                getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
              }
            }
          }, 500L);
        }
      } else {
        this.getController().dismissDialog();
        // IDs chosen on the passenger list page are selected, and their full records are fetched
        // through loadPassengers.
        if (bundle != null && bundle.get("key_passenger_to_add") != null) {
          loadPassengers(bundle.getIntegerArrayList("key_passenger_to_add"));
        }
        if (bundle != null && bundle.get("key_passenger_credential_map") != null) {
          HashMap<Integer, String> credentialMap = (HashMap<Integer, String>) bundle.getSerializable("key_passenger_credential_map");
          this.passengersWidget.setSelectedPidCredentialMap(credentialMap);
        }
      }
      if (bundle != null && bundle.containsKey("selected_credential_type") && bundle.containsKey("selected_credential_type_pid")) {
        String credentialType = this.getController().getPageArguments().getString("selected_credential_type");
        int pid = this.getController().getPageArguments().getInt("selected_credential_type_pid");
        HashMap<Integer, String> credentialMap = this.passengersWidget.getSelectedPidCredentialMap();
        // The map is copied before the new entry is added, and the widget receives a new map
        // through its setter. For example, {12:"X"} plus pid 15 with type "Y" gives {12:"X",
        // 15:"Y"}.
        HashMap<Integer, String> credentialMap2 = new HashMap<>(credentialMap);
        credentialMap2.put(pid, credentialType);
        this.passengersWidget.setSelectedPidCredentialMap(credentialMap2);
      }
    }
  }

  /** Selects the given passengers, then fetches the full list for exactly those ids. */
  protected void loadPassengers(ArrayList<Integer> ids) {
    this.passengersWidget.selectPassengers(ids);
    ItineraryRequest request = new ItineraryRequest();
    if (this.passengersWidget.getSelectedPassengers() != null) {
      request.pids = this.passengersWidget.getSelectedPassengers();
    }
    RequestEnvelope<ItineraryRequest> requestEnvelop = new RequestEnvelope<>(request);
    NetworkRequest networkRequest = new NetworkRequest<>(ApplicationHolder.appContext, this);
    networkRequest.send(ApiConstants.RequestType.I_PASSENGER_LIST, requestEnvelop, getController().getPageData());
    markRequestStarted(ApiConstants.RequestType.I_PASSENGER_LIST);
    startLoading();
  }

  @Override
  public final void onConfigError(ApiConstants.RequestType requestType, String error) {
    super.onConfigError(requestType, error);
    if (requestType == ApiConstants.RequestType.REAL_TIME_SAVE_ORDER) {
      this.showOneButtonDialog("加载失败", "重新加载", "关闭", new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          getController().postDelayed2(new Runnable() {
            @Override
            public final void run() {
              checkFlightStatus();
            }
          }, 400L);
        }
      });
    } else if (requestType == ApiConstants.RequestType.REAL_TIME_CHECK) {
      // 实时校验失败时不额外提示
    } else if (requestType == ApiConstants.RequestType.REAL_TIME_CREATE_ORDER) {
      this.stopLoading();
      this.goBack();
      Toast.makeText(ApplicationHolder.appContext, "创建订单失败", Toast.LENGTH_SHORT).show();
    } else if (requestType != ApiConstants.RequestType.I_PASSENGER_LIST_COUNT) {
      Toast.makeText(ApplicationHolder.appContext, error, Toast.LENGTH_SHORT).show();
      // Flight info failures also swap the content for the no-network view, disable paying, cancel
      // the price timer and stop loading, so a stale price cannot be submitted.
      if (requestType == ApiConstants.RequestType.REAL_TIME_FLIGHT_INFO &&
          this.getController() != null) {
        this.payWidget.setEnabled(false);
        this.noNetworkView.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.priceTimer.cancel();
        this.stopLoading();
      }
    }
  }

  @Override
  public void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception e) {
    super.onResponse2(response, requestType, e);
    if (requestType == ApiConstants.RequestType.ORDER_UPDATE_CONTACT_INFO) {
      this.stopLoading();
    }
  }

  @Override
  public void onConfigResult(BaseResponse result) {
    super.onConfigResult(result);
    if (result instanceof FlightDetail) {
      showFlightInfo((FlightDetail) result);
      loadTopBarConfig();
    } else if (result instanceof ItemListCounter) {
      if (((ItemListCounter) result).itemCount() > 0) {
        this.passengersWidget.setHasPassengerList(true);
      } else {
        this.passengersWidget.setHasPassengerList(false);
      }
    } else if (result instanceof ItemListBase) {
      ItemListBase itemListBase = ((ItemListBase) result);
      this.passengersWidget.setPassengerData(itemListBase, credentialTypes);
      this.payWidget.setTotalPerson(passengersWidget.getSelectedPassengers().size());
      if (this.flightInfo != null) {
        // This first price leaves out baggage. The updateTotalPrice call at the end of the branch
        // adds the baggage amount once the baggage widget has the new passengers.
        this.payWidget.setTotalPrice(String.valueOf(passengersWidget.getSelectedPassengers().size() * flightInfo.totalPrice));
      } else {
        payWidget.setTotalPrice("0");
      }
      // Baggage is offered only when at least one passenger is selected and outbound baggage is
      // enabled. Otherwise the widget and its list are hidden.
      if (passengersWidget.getSelectedPassengers().size() > 0 && baggageWidget.isGoBaggageEnabled()) {
        this.baggageWidget.setVisibility(View.VISIBLE);
        this.baggageWidget.setShowBaggageList(true);
      } else {
        this.baggageWidget.setVisibility(View.GONE);
        this.baggageWidget.setShowBaggageList(false);
      }
      final ArrayList<PassengerInfo> selectedPassengers = new ArrayList<>();
      // Keeps only the passengers whose ids are selected, in the reply's order, so the baggage
      // widget lists exactly the travelers being booked.
      for (PassengerInfo info : itemListBase.passengers) {
        if (passengersWidget.getSelectedPassengers().contains(info.passengerId)) {
          selectedPassengers.add(info);
        }
      }
      if (itemListBase.passengers.size() > 0) {
        passengersWidget.setHasPassengerList(true);
      }
      this.baggageWidget.setPassengers(selectedPassengers);
      if (passengersWidget.getSelectedPassengers().size() > 0) {
        // The 500 ms delay lets the passenger rows lay out before scrolling to the bottom.
        this.passengersWidget.postDelayed(new Runnable() {
          @Override
          public final void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
          }
        }, 500L);
      }
      updateTotalPrice();
    } else if (result instanceof PollingOrder) {
      checkResult = ((PollingOrder) result);
      // Code 0 means the check passed. The pause-hunting page opens with the order id and counter
      // type, the price timer stops, and the refresh flag is cleared so returning does not reload.
      if (checkResult.code == 0) {
        getController().putStringArgument("order_id", orderId);
        getController().putStringArgument("COUNTER_TYPE", getCounterType());
        getController().openDestination(BaseFlow.Destination.REAL_TIME_PAUSE_HUNTING, false, null);
        priceTimer.cancel();
        needRefresh = false;
        // Polling starts only for a positive interval and a non-null order id. OrderManager's
        // fields are set before it registers for REALTIME_CHECK events and startPoll runs with the
        // server's count and interval.
        if (checkResult.pollMillis > 0) {
          OrderManager orderManager = OrderManager.getInstance();
          String currentOrderId = orderId;
          ApiConstants.RequestType requestType = getRequestType();
          int pollCount = checkResult.pollCount;
          int pollMillis = checkResult.pollMillis;
          if (currentOrderId != null) {
            orderManager.polling = true;
            orderManager.orderId = currentOrderId;
            orderManager.requestType = requestType;
            EventDispatcher.getInstance().register(EventDispatcher.EventType.REALTIME_CHECK, orderManager);
            OrderManager.startPoll(currentOrderId, requestType, pollCount, pollMillis);
          }
        }
      } else if (checkResult.code == 50002 || checkResult.code == 50008) {
        // Dialog with three handlers. One reruns the check and reloads flight data without the
        // message flag, one opens the hunt confirm page with internal false, and the third
        // refreshes the flight.
        this.showStyledDialog(
            checkResult.message,
            "继续购买", "去抢票",
            new View.OnClickListener() {
              @Override
              public final void onClick(View v) {
                checkFlightStatus();
                loadFlightData(false);
              }
            },
            new View.OnClickListener() {
              @Override
              public final void onClick(View v) {
                openConfirmOrderPage(false);
              }
            },
            new View.OnClickListener() {
              @Override
              public final void onClick(View v) {
                refreshFlight();
              }
            },
            "wait_for_pay", "continue_to_buy", "grab_vote", "#32c47c");
      } else if (checkResult.code == 50001 || checkResult.code == 50003) {
        // Offers to hunt the ticket instead. Its handler opens the confirm page with internal
        // true.
        showSpannableDialog(new SpannableString(checkResult.message), "马上抢票", "不考虑", new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            openConfirmOrderPage(true);
          }
        }, "wait_for_pay", "vote", "not_consider");
      } else if (checkResult.code == 50004) {
        showConfirmDialog(checkResult.message, "我知道了", false);
      } else if (checkResult.code == 50001) {
        showAlertDialog(checkResult.message, "确定", new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            goBack();
            goBack();
          }
        });
      } else if (checkResult.code == 50002 || checkResult.code == 50008) {
        showConfirmDialog(checkResult.message, "确定", true);
      } else if (checkResult.code == 20310) {
        showConfirmDialog(checkResult.message, "我知道了", false);
      } else {
        Toast.makeText(ApplicationHolder.appContext, checkResult.message, Toast.LENGTH_SHORT).show();
      }
    } else if (result instanceof CredentialTypesResponse) {
      // The credential groups are kept for later page arguments and also pushed into the passenger
      // widget.
      credentialTypes = ((CredentialTypesResponse) result).groups;
      this.passengersWidget.setCredentialTypes(credentialTypes);
    } else if (result instanceof OrderContact) {
      OrderContact orderContact = (OrderContact) result;
      contactLayout.setContactInfo(orderContact);
    } else if (result instanceof SimpleOrder) {
      // A SimpleOrder is the contact update's success reply, so the flow moves straight on to the
      // status check.
      this.checkFlightStatus();
    }
  }

  /**
   * Applies a flight detail to the page. It restores the content view, rebuilds the flight views,
   * updates totals, sharing and the provider layout, then requests the credential check and feeds
   * baggage options. Only the first two flights are drawn: index 0 as outbound and index 1 as
   * inbound.
   */
  protected void showFlightInfo(FlightDetail detail) {
    noNetworkView.setVisibility(View.GONE);
    scrollView.setVisibility(View.VISIBLE);
    flightInfo = detail;
    int size = flightInfo.flights.size();
    flightInfoArea.removeAllViews();
    for (int ix = 0; ix < size; ix++) {
      Flight flight = flightInfo.flights.get(ix);
      View line = new View(getActivity());
      View line2 = new View(getActivity());
      LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
      LinearLayout.LayoutParams lineLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
      // The second divider gets a -10 dp top margin so it overlaps the bottom of the flight view
      // above it, plus 10 dp of space below.
      lineLayoutParams2.topMargin = DisplayUtil.dipToPx(-10.0F);
      lineLayoutParams2.bottomMargin = DisplayUtil.dipToPx(10.0F);
      line.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
      line2.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
      if (ix == 0) {
        flightInfoArea.addView(line, lineLayoutParams);
        FlightInfoView infoView2 = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.OUTBOUND, flight);
        flightInfoArea.addView(infoView2);
        flightInfoArea.addView(line2, lineLayoutParams2);
        if (flight.segments != null && flight.segments.size() > 0) {
          // Rebuilt from the first flight's first segment, then extended by the second flight,
          // e.g. "companyId1=3&companyId2=9". If the first flight has no segments, the previous
          // value is kept.
          companyIdParams = "companyId1=" + String.valueOf(flight.segments.get(0).companyId);
        }
      } else if (ix == 1) {
        flightInfoArea.addView(line, lineLayoutParams);
        FlightInfoView infoView2 = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.INBOUND, flight);
        flightInfoArea.addView(infoView2);
        flightInfoArea.addView(line2, lineLayoutParams2);
        if (flight.segments != null && flight.segments.size() > 0) {
          companyIdParams = companyIdParams + "&companyId2=" + String.valueOf(flight.segments.get(0).companyId);
        }
      }
    }
    // Per-person total times the selected count, formatted as a plain integer. Baggage is added
    // later by updateTotalPrice.
    orderPayWidget.setTotalPrice(String.format("%d", Integer.valueOf(flightInfo.totalPrice * passengersWidget.getSelectedPassengers().size())));
    orderPayWidget.setTotalPerson(passengersWidget.getSelectedPassengers().size());

    shareName = flightInfo.shareTitle;
    shareDesc = flightInfo.shareDescription;
    shareLink = flightInfo.shareDisplayUri;
    extraInfo = flightInfo.sharePreviewUri;

    // hasProvider is assigned before buildPriceText runs in each branch, because buildPriceSpan
    // reads it to pick the layout.
    if (StringUtil.isBlank(flightInfo.getProviderName())) {
      hasProvider = false;
      providerInfo.setVisibility(View.GONE);
      ticketDetailTitle.setText(R.string.ticket_detail_title);
      providerInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
      ticketDetailContent.setText(buildPriceText());
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ticketDetailTitle.getLayoutParams();
      layoutParams.topMargin = DisplayUtil.dipToPx(0.0F);
    } else {
      hasProvider = true;
      providerInfo.setVisibility(View.VISIBLE);
      ticketDetailTitle.setPadding(0, 0, 0, 0);
      providerInfo.setText(String.format("此机票由%s提供", flightInfo.getProviderName()));
      ticketDetailTitle.setText("个人含税总价");
      ticketDetailTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ticketDetailTitle.getLayoutParams();
      layoutParams.topMargin = DisplayUtil.dipToPx(3.0F);
      ticketDetailContent.setText(buildPriceText());
    }
    // Loads the recommend icon. After loading, its width is set to the image's aspect ratio times
    // 20 dp, e.g. a 60×20 bitmap gets a width of 3 × dipToPx(20).
    if (!StringUtil.isBlank(flightInfo.recommendIcon)) {
      com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(flightInfo.recommendIcon, recommendIcon, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public final void onLoadingStarted(String imageUri, View imageView) {
        }

        @Override
        public final void onLoadingFailed(String imageUri, View imageView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        }

        @Override
        public final void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
          double ratio = (double) loadedImage.getWidth() / (double) loadedImage.getHeight();
          ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
          layoutParams.width = (int) (ratio * DisplayUtil.dipToPx(20.0F));
        }

        @Override
        public final void onLoadingCancelled(String imageUri, View imageView) {
        }
      });
    }
    recommendIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        try {
          // Non-"dwf" links are wrapped in a dwf redirect link with the target UTF-8 encoded,
          // while dwf links just get innerfrom appended. Any exception, such as an unsupported
          // encoding, is reported to the crash reporter instead of being thrown.
          if (!StringUtil.isBlank(flightInfo.recommendUrl)) {
            String url = flightInfo.recommendUrl;
            if (!url.startsWith("dwf")) {
              url = String.format("dwf://redirect?goToUrl=%s&innerfrom=%s",
                  URLEncoder.encode(flightInfo.recommendUrl, "utf-8"),
                  getSourceName());
            } else {
              url = appendInnerFrom(url, getSourceName());
            }
            openUrl(url);
          }
        } catch (Exception e) {
          CrashReport.postCatchedException(e);
        }
      }
    });
    // A guest can view the flight but is prompted to log in, because ordering needs an account
    // with passengers.
    if (!AccountManager.getInstance().isLoggedIn()) {
      this.showOneButtonDialog("需要登录并添加乘机人方可下单哟","去登录", "我再看看", new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          getController().startLoginForResult();
        }
      });
    }
    FlightSearchRequest flightSearchRequest = new FlightSearchRequest();
    ArrayList<Integer> flightIds = passengerIds;
    // The request's id list is cleared before copying, so only the current passengerIds are sent.
    flightSearchRequest.flightIds.clear();
    flightSearchRequest.flightIds.addAll(flightIds);
    RequestEnvelope<FlightSearchRequest> requestEnvelop = new RequestEnvelope<>(flightSearchRequest);
    NetworkRequest networkRequest = new NetworkRequest<>(getActivity(), this);
    networkRequest.send(ApiConstants.RequestType.ORDER_CHECK_CREDENTIAL, requestEnvelop, getController().getPageData());


    // A one-way trip sets baggage only when the outbound list is non-empty. A multi-flight trip
    // passes both lists whenever the outbound list is non-null.
    if (flightInfo.flights.size() == 1) {
      // 单程
      if (flightInfo.goBaggages != null && flightInfo.goBaggages.size() > 0) {//去程行李信息不为空
        baggageWidget.setFlightBaggages(flightInfo.goBaggages, null);
      }
    } else {
      if (flightInfo.goBaggages != null) {
        baggageWidget.setFlightBaggages(flightInfo.goBaggages, flightInfo.backBaggages);
      }
    }
    if (!StringUtil.isBlank(flightInfo.baggageRemark)) {
      // 行李说明不为空
      baggageWidget.setBaggageRemark(flightInfo.baggageRemark);
    }
    // Paying is re-enabled after a possible earlier load failure, the total is recomputed with
    // baggage, and the server's refund link is stored for the rule text.
    payWidget.setEnabled(true);
    updateTotalPrice();
    refundUrl = flightInfo.refundRuleUrl;
  }


  /**
   * Three-minute countdown (180000 ms) with one-second ticks that do nothing. When it finishes, an
   * alert warns that the price may have changed and offers a refresh that reloads the flight.
   */
  final class PriceCountdownTimer extends CountDownTimer {
    public PriceCountdownTimer() {
      super(180000L, 1000L);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
      showAlertDialog("此价格获取时间超过3分钟，有可能出现变化，需要刷新", "刷新", new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          refreshFlight();
        }
      });
    }
  }
}
