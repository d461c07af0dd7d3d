/*
 * Drives the payment step for a real-time flight order: it reads the flight list from the fragment
 * arguments, shows a short route summary and a fuller per-flight detail list, fills the price
 * breakdown and the exclusive-coupon rows, then submits the payment and moves to the
 * order-submitted screen on success. Price and coupon data arrive through onConfigLoaded, which
 * fills views that onViewCreated bound, so those callbacks need the views to exist first. Three
 * fields link the callbacks: specialOffApplied flows into the pay request, specialOffUrl carries a
 * coupon claim from its click to the reply handling, and specialOffUseCount decides whether
 * onSaveInstanceState writes a resume snapshot.
 */
package com.rentenor.ticket.activity.order.detail;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.activity.widget.FlightSummaryView;
import com.rentenor.ticket.activity.widget.SpecialOffItemView;
import com.rentenor.ticket.activity.widget.SubmitInfoItemView;
import com.rentenor.ticket.api.ApiConfig.RequestType;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.EmptyRequest;
import com.rentenor.ticket.entity.api.request.task.PayRequest;
import com.rentenor.ticket.entity.order.Activity2;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.response.FlaggedResponse;
import com.rentenor.ticket.entity.order.detail.OrderPriceInfo;
import com.rentenor.ticket.order.OrderResumeCache;
import com.rentenor.ticket.order.OrderResumeEntity;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fills the hooks of OrderPayFragment with real-time specifics: request types, layout, coupon
 * channel, insurance mode and how the price rows and coupon rows are drawn.
 */
public class RealTimeSubmitOrderFragment extends OrderPayFragment {

    /**
     * Flight list read from the "realtime_flight_infos" argument; refreshUi passes it on under the
     * same key, and onSaveInstanceState copies it into the resume snapshot.
     */
    protected ArrayList<FlightInfo> flightInfos;
    /**
     * Compact route summary; it is hidden while the detail list is expanded, and getExtraHeight
     * measures it.
     */
    private LinearLayout abstractLayout;
    private TextView leaveCompany, leaveDetail, returnCompany, returnDetail, hintText;
    private LinearLayout returnArea, detailLayout, specialOffLayout;
    //专属优惠
    private int specialOffUseCount;
    /**
     * Sent as useExclusiveCoupon in submitOrder. It is set by any ONGOING coupon row and cleared
     * only in onViewCreated and onPayFailed, so a later price reload with no ongoing coupon leaves
     * it as it was.
     */
    private boolean specialOffApplied;
    /**
     * Action URL of the coupon whose claim row was last tapped; it is read and then cleared when a
     * FlaggedResponse arrives.
     */
    private String specialOffUrl;

    /**
     * Does nothing here; the views are bound in onViewCreated.
     */
    @Override
    protected final void setupViews() {

    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public RealTimeSubmitOrderFragment() {
    }

    /**
     * Passes the screen that led here up to the base class.
     */
    public RealTimeSubmitOrderFragment(NavigationController.Screen previous) {
        super(previous);
    }

    @Override
    protected String getPageName() {
        return "RealTimeSubmitOrderFragment";
    }

    /**
     * Binds the summary and detail views and builds the flight rows from the arguments, then
     * resets the coupon counters. A fragment recreated from the same arguments starts again with
     * no coupon use counted and no coupon applied.
     */
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        abstractLayout = (LinearLayout) contentView.findViewById(R.id.realtime_detail_abstract);
        leaveCompany = (TextView) contentView.findViewById(R.id.leave_compay);
        leaveDetail = (TextView) contentView.findViewById(R.id.leave_detail);
        returnCompany = (TextView) contentView.findViewById(R.id.return_compay);
        returnDetail = (TextView) contentView.findViewById(R.id.return_detail);
        returnArea = (LinearLayout) contentView.findViewById(R.id.return_area);
        hintText = (TextView) contentView.findViewById(R.id.hint_text);

        detailLayout = (LinearLayout) contentView.findViewById(R.id.realtime_detail_layout);
        specialOffLayout = (LinearLayout) contentView.findViewById(R.id.special_off_layout);

        // Without this argument every flight view keeps its layout defaults and flightInfos stays
        // null.
        if (null != getArguments() && getArguments().containsKey("realtime_flight_infos")) {
            flightInfos = (ArrayList<FlightInfo>) getArguments().getSerializable("realtime_flight_infos");
            int size = flightInfos.size();
            FlightInfo item;
            // Clears old rows first so that running this again does not stack duplicate flight
            // views.
            detailLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                item = flightInfos.get(i);
                // Only index 0 (outbound) and index 1 (return) are drawn; any further entries are
                // read by the loop but add nothing.
                if (i == 0) {
                    FlightSummaryView realTimeLeaveFlight = new FlightSummaryView(
                            getActivity(), FlightSummaryView.FlightDirection.LEAVE, item, false);
                    realTimeLeaveFlight.setSplitLineMargins();
                    detailLayout.addView(realTimeLeaveFlight);
                    leaveCompany.setText(item.company);
                    leaveDetail.setText(buildRouteText(item));
                } else if (i == 1) {

                    // A 1-pixel split line with 15dp side margins goes only before the return
                    // flight, so a one-way order has no divider.
                    View line = new View(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = ViewUtil.dpToPx(15f);
                    params.rightMargin = ViewUtil.dpToPx(15f);
                    line.setBackgroundColor(getActivity().getResources().getColor(R.color.split_line));
                    detailLayout.addView(line, params);

                    FlightSummaryView realTimeReturnFlight = new FlightSummaryView(
                            getActivity(), FlightSummaryView.FlightDirection.RETURN, item, false);

                    realTimeReturnFlight.setSplitLineMargins();
                    detailLayout.addView(realTimeReturnFlight);
                    returnCompany.setText(item.company);
                    returnDetail.setText(buildRouteText(item));
                }
            }

            // Only a size of exactly 1 hides the return summary; an empty list reaches the else
            // branch and leaves the return area visible with whatever text the layout holds.
            if (size == 1) {
                returnArea.setVisibility(View.GONE);
            } else {
                returnArea.setVisibility(View.VISIBLE);
            }
        }

        //init special off properties
        specialOffUseCount = 0;
        specialOffApplied = false;

    }

    /**
     * Builds a two-line label: the start date formatted as "MM-dd EE", then
     * "DepCity（DepAirport）—mark — ArrCity（ArrAirport)". Cities are coloured and the middle mark is
     * shrunk to 12dp. With one segment the cities and airports come from it and the mark is the
     * direct label. With several segments departure comes from the first and arrival from the
     * last, and the mark is the transfer label. An empty segment list leaves every piece empty.
     */
    private static Spannable buildRouteText(FlightInfo flightInfos) {

        String depCity = "", arrCity = "", depAirport = "", arrAirport = "", direct = "";
        int crossDay = 0; // 跨天 +1

        SpannableStringBuilder routeText = new SpannableStringBuilder();
        routeText.append(DateUtil.formatDate(flightInfos.startTime, "MM-dd EE")).append("\n");

        if (flightInfos.flights.size() == 1) {
            depCity = flightInfos.flights.get(0).departureCity;
            arrCity = flightInfos.flights.get(0).arrivalCity;
            depAirport = flightInfos.flights.get(0).departureAirport;
            arrAirport = flightInfos.flights.get(0).arrivalAirport;
            direct = "直达";
            // The day offset comes from DateUtil.daysBetween on the arrival and departure dates;
            // only a positive result is shown.
            crossDay = DateUtil
                    .daysBetween(flightInfos.flights.get(0).arrivalDate, flightInfos.flights.get(0).departureDate);
        } else if (flightInfos.flights.size() > 1) {
            int size = flightInfos.flights.size();
            depCity = flightInfos.flights.get(0).departureCity;
            arrCity = flightInfos.flights.get(size - 1).arrivalCity;
            depAirport = flightInfos.flights.get(0).departureAirport;
            arrAirport = flightInfos.flights.get(size - 1).arrivalAirport;
            crossDay = DateUtil.daysBetween(flightInfos.flights.get(size - 1).arrivalDate,
                    flightInfos.flights.get(0).departureDate);
            direct = "中转";
        }
        SpannableString sDepCity = new SpannableString(depCity);
        sDepCity.setSpan(new ForegroundColorSpan(Color.parseColor("#675F6D")), 0, sDepCity.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        routeText.append(sDepCity).append(String.format("（%s）—", depAirport));

        SpannableString directSpannable = new SpannableString(direct);
        directSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, directSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        routeText.append(directSpannable);

        routeText.append(" — ");

        SpannableString sArrCity = new SpannableString(arrCity);
        sArrCity.setSpan(new ForegroundColorSpan(Color.parseColor("#675F6D")), 0, sArrCity.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        routeText.append(sArrCity).append(String.format("（%s", arrAirport));

        // The "(+n)" marker sits inside the arrival airport bracket: a result of 1 gives
        // "…（ArrAirport(+1))"; zero or a negative result adds nothing.
        if (crossDay > 0) {
            routeText.append("(+" + String.valueOf(crossDay) + ")");
        }
        routeText.append(")");
        return routeText;
    }


    /**
     * Hides the summary while the detail list is open and shows it again when it closes, logging
     * an analytics event for each change of state.
     */
    @Override
    protected final void onDetailExpandChanged(boolean isExpanded) {
        if (isExpanded) {
            abstractLayout.setVisibility(View.GONE);
        } else {
            abstractLayout.setVisibility(View.VISIBLE);
        }
        if (isExpanded) {
            Analytics.trackEvent("pay", "open_ordering_detail", null);
        } else {
            Analytics.trackEvent("pay", "close_ordering_detail", null);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_real_time_submit_order;
    }

    @Override
    public String getPageId() {
        return "pay";
    }

    /**
     * Measures the summary against the screen width and returns its measured height negated. The
     * only difference between API levels is the mode of the height spec: AT_MOST from
     * JELLY_BEAN_MR2 up, EXACTLY below.
     */
    @Override
    protected final int getExtraHeight() {
        ViewGroup.LayoutParams detailLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            abstractLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(detailLayoutParams.height, View.MeasureSpec.AT_MOST));
        } else {
            abstractLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(detailLayoutParams.height, View.MeasureSpec.EXACTLY));
        }

        new StringBuilder("mDetailAbstractLayout height:").append(abstractLayout.getMeasuredHeight());

        return -abstractLayout.getMeasuredHeight();
    }

    /**
     * Header label: the real-time collapse string with the green collapse icon, built by the base
     * helper.
     */
    @Override
    protected final Spannable getStatusText() {

        String collapseText = getActivity().getResources().getString(R.string.submit_order_collapse_realtime);
        return buildTitleWithIcon(collapseText, R.drawable.green_collapse);
    }

    @Override
    protected SubmitOrderFragment.SubmitMode getInsuranceChannel() {
        return SubmitOrderFragment.SubmitMode.REALTIME;
    }

    /**
     * Wraps the target URL, order id, the insurance list from the adapter, the exclusive-coupon
     * flag and the chosen couponId into a signed PayRequest. It sends this with the REALTIME_PAY
     * type from getPayRequest and passes this fragment to ApiRequester along with the controller's
     * fragment data.
     */
    @Override
    protected final void submitOrder(String targetUrl) {

        PayRequest req = new PayRequest(targetUrl, orderId, insuranceAdapter.insurances);
        req.useExclusiveCoupon = specialOffApplied;
        req.couponId = couponId;

        SignedRequest<PayRequest> request = new SignedRequest<>(req);
        new ApiRequester<>(AppContext.appContext, this)
                .send(getPayRequest(), request, getController().getFragmentData());

    }

    /**
     * Stores the order id and the flight list in the controller, under the same key onViewCreated
     * reads, then opens the submitted screen; onPaySuccess calls this.
     */
    @Override
    protected void refreshUi() {
        getController().putString("order_id", orderId);
        getController().putSerializable("realtime_flight_infos", (Serializable) flightInfos);
        getController().navigateTo(NavigationController.Screen.REALTIME_ORDER_SUBMITTED, false, null);
    }

    /**
     * The real-time page supplies no hint image.
     */
    @Override
    protected final String getHintImageUrl() {
        return null;
    }

    /**
     * Rebuilds the price breakdown from scratch. The ticket total row comes first, then optional
     * airline-fee and baggage rows, each followed by a divider, and a voucher row last that opens
     * coupon selection when tapped.
     */
    @Override
    protected final void setLoaded(OrderPriceInfo orderPriceInfo) {

        infoLayout.removeAllViews();
        SubmitInfoItemView tickTotal = new SubmitInfoItemView(getActivity());
        tickTotal.setTitleText("机票总计（含税）");
        tickTotal.setInfoText(setUnloaded(orderPriceInfo));
        infoLayout.addView(tickTotal);

        View line = createDivider();
        infoLayout.addView(line);

        // The check casts to int, so fractions are dropped: a charge of 0.8 becomes 0 and the row
        // is skipped, although "%.0f" would have shown it as "￥1".
        if ((int) orderPriceInfo.airlineCompanyCharge > 0) {
            SubmitInfoItemView airlineSubmitView = new SubmitInfoItemView(getActivity());
            airlineSubmitView.setTitleText("支付手续费(航司收取)");

            SpannableString airlineSubmit = new SpannableString(
                    String.format("￥%.0f", orderPriceInfo.airlineCompanyCharge));
            airlineSubmit.setSpan(new ForegroundColorSpan(Color
            .parseColor("#32c47c")), 0, airlineSubmit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            airlineSubmitView.setInfoText(airlineSubmit);
            infoLayout.addView(airlineSubmitView);

            line = createDivider();
            infoLayout.addView(line);
        }

        // Same truncation rule as the airline fee: a baggage price of 5.9 passes as 5 and is shown
        // rounded as "￥6".
        if ((int) orderPriceInfo.baggagePrice > 0) {
            SubmitInfoItemView baggageTotal = new SubmitInfoItemView(getActivity());
            baggageTotal.setTitleText("行李总计");

            SpannableString baggage = new SpannableString(String.format("￥%.0f", orderPriceInfo.baggagePrice));
            baggage.setSpan(new ForegroundColorSpan(Color
            .parseColor("#32c47c")), 0, baggage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baggageTotal.setInfoText(baggage);
            infoLayout.addView(baggageTotal);

            line = createDivider();
            infoLayout.addView(line);
        }

        SubmitInfoItemView voucherInfo = new SubmitInfoItemView(getActivity());
        voucherInfo.setTitleText("代金券");
        voucherInfo.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));

        // The voucher row starts from the coupon count in the price info and 0 as its second
        // argument; updateCouponInfo decides the text.
        updateCouponInfo(orderPriceInfo.hasCouponNums, 0, voucherInfo);
        voucherInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCouponSelection();
            }
        });

        voucherInfo.setArrowVisible(true);
        infoLayout.addView(voucherInfo);
    }

    /**
     * Takes the base text for the ticket total and colours its whole length; setLoaded uses this
     * for the first row.
     */
    @Override
    protected final Spannable setUnloaded(OrderPriceInfo orderPriceInfo) {
        Spannable spannable = super.setUnloaded(orderPriceInfo);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Handles two reply types. A price reply starts the payment countdown, shows the pre-store tip
     * when it is not blank, and rebuilds the exclusive-coupon list. A FlaggedResponse settles a
     * claim started by tapping a not-started coupon.
     */
    @Override
    public final void onConfigLoaded(final UserResponse response) {
        super.onConfigLoaded(response);
        if (response instanceof OrderPriceInfo) {
            countdownText.setVisibility(View.VISIBLE);
            // A new timer is made and started for each price reply; the duration is passed
            // straight to PayCountdownTimer.
            countdownTimer = new PayCountdownTimer(180000L);
            countdownTimer.start();
            OrderPriceInfo priceInfo = (OrderPriceInfo) response;
            if (!StringUtil.isBlank(priceInfo.prestoreTips)) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(priceInfo.prestoreTips);
            }

            //special offs layout
            if (null != priceInfo.exclusiveCoupons && priceInfo.exclusiveCoupons.size() > 0) {
                specialOffLayout.setVisibility(View.VISIBLE);
                // Removing the old rows first keeps a repeated price reply from doubling the list.
                specialOffLayout.removeAllViews();

                // One leading divider always comes first. Further dividers go only between rows
                // because of the count check below, so three coupons give 1 + 2 = 3 lines.
                View splitLine = new View(getActivity());
                splitLine.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                sp_params.leftMargin = ViewUtil.dpToPx(10f);
                specialOffLayout.addView(splitLine, sp_params);

                int count = 0;
                for (Activity2 item2 : priceInfo.exclusiveCoupons) {

                    final SpecialOffItemView soItem = new SpecialOffItemView(getActivity());
                    soItem.setLeftLayoutPaddingLeft(ViewUtil.dpToPx(10f));

                    // ENDED rows are greyed out with a full-quota label. NOT_STARTED rows get a
                    // claim label and a click handler. ONGOING rows show the amount off and mark
                    // the coupon as applied. Any other status gets no title and an empty
                    // description.
                    if (item2.status != Activity2.Status.ENDED) {
                        switch (item2.status) {
                            case NOT_STARTED:
                                soItem.setTitle(item2.description, SpecialOffItemView.PriceStyle.STRUCK);
                                SpannableString nStartedString = new SpannableString("马上领取");
                                nStartedString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")),
                                        0, nStartedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                soItem.setDesc(nStartedString, SpecialOffItemView.ArrowMode.SHOWN);

                                // The URL and id are copied into finals so the click listener can
                                // capture them.
                                final String targetUrl = item2.actionUrl;
                                final int aid = item2.activityId;
                                soItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The URL is kept in a field because the result of the
                                        // claim arrives later, in the FlaggedResponse branch, and
                                        // is used there.
                                        specialOffUrl = targetUrl;

                                        // check whether the exclusive coupon can still be claimed
                                        final EmptyRequest request = new EmptyRequest();
                                        getActivity();
                                        SignedRequest<EmptyRequest> signedRequest = new SignedRequest<>(request);
                                        // Sends a signed empty request of the coupon-validity type
                                        // with this fragment passed to ApiRequester, then
                                        // refreshes the page.
                                        new ApiRequester<>(getActivity(), RealTimeSubmitOrderFragment.this)
                                                .send(RequestType.I_CHECK_SPECIAL_OFF_COUPON_VALIDITY, signedRequest,
                                                        getController().getFragmentData());

                                        RealTimeSubmitOrderFragment.this.onRefresh();
                                    }
                                }); //end click event

                                break;
                            case ONGOING:
                                soItem.setTitle(item2.description, SpecialOffItemView.PriceStyle.NORMAL);
                                // The amount is formatted with %d, so it must be an integer type;
                                // 20 shows as "-￥20".
                                SpannableString ongoingString = new SpannableString(String.format("-￥%d", item2.amount));
                                ongoingString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")),
                                        0, ongoingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                soItem.setDesc(ongoingString, SpecialOffItemView.ArrowMode.HIDDEN);

                                // Any one ongoing coupon is enough to send the exclusive-coupon
                                // flag with the next payment.
                                specialOffApplied = true;
                                break;
                            default:
                                soItem.setDesc((Spanned) null, SpecialOffItemView.ArrowMode.HIDDEN_EMPHASIS);
                                break;
                        }
                    } else {
                        soItem.setTitle(item2.description, SpecialOffItemView.PriceStyle.DISABLED);
                        SpannableString endedString = new SpannableString("名额已满");
                        endedString.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d5d5")),
                                0, endedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        soItem.setDesc(endedString, SpecialOffItemView.ArrowMode.HIDDEN_EMPHASIS);
                    }

                    LinearLayout.LayoutParams task_params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    specialOffLayout.addView(soItem, task_params);
                    count++;

                    // count is 1-based after the increment, so the last row, where count equals
                    // size, gets no trailing divider.
                    if (count < priceInfo.exclusiveCoupons.size()) {
                        View splitLine2 = new View(getActivity());
                        splitLine2.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
                        LinearLayout.LayoutParams sp_params2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        sp_params2.leftMargin = ViewUtil.dpToPx(10f);
                        specialOffLayout.addView(splitLine2, sp_params2);
                    }

                } //end for
            } else {
                specialOffLayout.setVisibility(View.GONE);
            }

        } else if (response instanceof FlaggedResponse) {
            // Navigation needs both an enabled flag and a URL stored by a claim click; a flag with
            // no stored URL also falls through to the full-quota notice.
            boolean enabled = ((FlaggedResponse) response).enabled;
            if (enabled && !StringUtil.isBlank(specialOffUrl)) {
                getController().putString("url", specialOffUrl);
                getController().putString("channel", "pay_info");
                getController().navigateTo(NavigationController.Screen.SPECIAL_OFF_INSTRUCTION, false, null);
                // Each navigation to the instruction page is counted so that onSaveInstanceState
                // knows to write a resume snapshot.
                specialOffUseCount++;
            } else {
                showNoticeDialog("很抱歉，这次专属代金券优惠使用人数已经满人，下次要尽早领取优惠!");
            }
            // The stored URL is cleared on both paths so a stale claim cannot be reused by a later
            // reply.
            specialOffUrl = null;
            onCancel2();
        }
    }

    /**
     * Only error code 20224 drops the exclusive-coupon flag before the next attempt; other codes
     * leave it as it is.
     */
    @Override
    protected final void onPayFailed(int internalErrorCode) {
        if (internalErrorCode == 20224) {
            specialOffApplied = false;
        }
    }

    @Override
    protected final void onPaySuccess() {
        refreshUi();
    }

    /**
     * Writes a resume snapshot only after at least one trip to the instruction page: the order
     * number, passengers, flight list and the current time go into the cache under "pay_info", the
     * same key used as the navigation channel. The counter is then reset so later saves skip the
     * write until another trip happens, and nothing is stored when the cache has no storage.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (specialOffUseCount > 0) {
            OrderResumeEntity entity = new OrderResumeEntity();
            entity.orderNo = orderId;
            entity.tickets = passengers;
            entity.prices = flightInfos;
            entity.updateTime = System.currentTimeMillis();
            OrderResumeCache cache = OrderResumeCache.getInstance();
            if (cache.storage != null) {
                cache.storage.put("pay_info", entity);
            }

            specialOffUseCount = 0;
        }
    }

    /**
     * Request type used to load the price and coupon info handled in onConfigLoaded.
     */
    @Override
    protected RequestType getOrderDetailRequest() {
        return RequestType.TICKETS_REALTIME_PAYINFO;
    }

    @Override
    protected RequestType getPayRequest() {
        return RequestType.REALTIME_PAY;
    }

    /**
     * Coupon channel handed to the coupon list for this page.
     */
    @Override
    protected CouponListFragment.CouponChannel getPageSource() {
        return CouponListFragment.CouponChannel.REALTIME;
    }
}
