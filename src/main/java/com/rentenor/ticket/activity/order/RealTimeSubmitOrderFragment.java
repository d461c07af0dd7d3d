/*
 * Drives the payment page for a real-time flight order on top of BasePaymentFragment, which owns
 * the order id, passengers, countdown and price area. onViewCreated reads the flight list from the
 * arguments and fills the outbound and return summaries. onConfigResult handles two answers: the
 * pay-info response, which starts the countdown and builds the exclusive coupon rows, and the
 * FlaggedOrder answer to a coupon validity check started by tapping a row. useExclusiveCoupon and
 * the selected coupon id travel with requestPay. payCount links the coupon instruction page to
 * onSaveInstanceState, which stores resume info that restorePayInfo reads back.
 */
package com.rentenor.ticket.activity.order;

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

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.activity.widget.FlightInfoView;
import com.rentenor.ticket.activity.widget.SpecialOffItemView;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.cache.OrderResumeCache;
import com.rentenor.ticket.cache.OrderResumeEntity;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.Promotion;
import com.rentenor.ticket.entity.booking.detail.FlaggedOrder;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.PlainRequest;
import com.rentenor.ticket.entity.request.search2.PaymentRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gives the base payment flow its realtime request types, layout, insurance channel and coupon
 * mode, and adds the flight summary and the exclusive coupon list.
 */
public class RealTimeSubmitOrderFragment extends BasePaymentFragment {

    /**
     * Flights from the arguments or the resume cache; index 0 is shown as the outbound leg and
     * index 1 as the return leg. The list is passed on to the submitted page and saved for resume.
     */
    protected ArrayList<Flight> flightInfos;

    private LinearLayout detailAbstractLayout;
    private TextView leaveCompany;
    private TextView returnCompany;
    private TextView leaveDetail;
    private TextView returnDetail;
    private LinearLayout returnArea;
    private LinearLayout detailLayout;
    /**
     * Counts the times the coupon instruction page was opened since the last save; a nonzero value
     * makes onSaveInstanceState write resume info and reset the count to zero.
     */
    private int payCount;
    private TextView hintText;
    private LinearLayout specialOffLayout;
    /**
     * URL of the coupon row last tapped, held while its validity check is pending and cleared once
     * the FlaggedOrder answer is handled.
     */
    private String specialOffUrl;
    /**
     * Sent with the pay request. It turns true once any AVAILABLE exclusive coupon row is built,
     * and turns false on error 20224 or when the view is created again.
     */
    private boolean useExclusiveCoupon;

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment; the other
     * constructor passes its destination to the base flow.
     */
    public RealTimeSubmitOrderFragment() {}

    public RealTimeSubmitOrderFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_real_time_submit_order;
    }

    @Override
    protected String getPageName() {
        return "RealTimeSubmitOrderFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailAbstractLayout = (LinearLayout) view.findViewById(R.id.realtime_detail_abstract);
        leaveCompany = (TextView) view.findViewById(R.id.leave_compay);
        leaveDetail = (TextView) view.findViewById(R.id.leave_detail);
        returnCompany = (TextView) view.findViewById(R.id.return_compay);
        returnDetail = (TextView) view.findViewById(R.id.return_detail);
        returnArea = (LinearLayout) view.findViewById(R.id.return_area);
        hintText = (TextView) view.findViewById(R.id.hint_text);
        detailLayout = (LinearLayout) view.findViewById(R.id.realtime_detail_layout);
        specialOffLayout = (LinearLayout) view.findViewById(R.id.special_off_layout);

        // Without this argument the summary views keep their layout defaults and flightInfos is
        // left as it was.
        if(getArguments() != null && getArguments().containsKey("realtime_flight_infos")) {
            flightInfos = (ArrayList<Flight>) getArguments().getSerializable("realtime_flight_infos");
            int infoCount = flightInfos.size();
            // Clears any children already in the detail layout before one view per leg is added.
            detailLayout.removeAllViews();
            // Only indexes 0 and 1 get views; any further flights in the list are skipped by the
            // if/else.
            for(int i = 0 ; i < infoCount ; i++) {
                Flight f = flightInfos.get(i);
                if(i == 0) { //去程
                    FlightInfoView leaveInfoView = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.OUTBOUND, f, false);
                    leaveInfoView.bindData();
                    detailLayout.addView(leaveInfoView);
                    leaveCompany.setText(f.company);
                    leaveDetail.setText(buildFlightText(f));
                } else if( i == 1) { //返程
                    // A one-pixel divider with 15dp side margins separates the return view from
                    // the outbound view.
                    View splitLine = new View(getActivity());
                    LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    splitLineParams.leftMargin = DisplayUtil.dipToPx(15.0F);
                    splitLineParams.rightMargin = DisplayUtil.dipToPx(15.0F);
                    splitLine.setBackgroundColor(getActivity().getResources().getColor(R.color.split_line));
                    detailLayout.addView(splitLine, splitLineParams);

                    FlightInfoView backInfoView = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.INBOUND, f, false);
                    backInfoView.bindData();
                    detailLayout.addView(backInfoView);
                    returnCompany.setText(f.company);
                    returnDetail.setText(buildFlightText(f));
                }

            }
            // Exactly one flight hides the return summary; any other count, including zero, shows
            // it.
            if (infoCount == 1) {
                returnArea.setVisibility(View.GONE);
            } else {
                returnArea.setVisibility(View.VISIBLE);
            }
        }

        // Both are reset on every view creation, so an instruction visit or coupon flag from an
        // earlier view does not carry over.
        payCount = 0;
        useExclusiveCoupon = false;

    }

    /**
     * Builds two lines: the local date as "MM-dd EE", then from-airport（depart time）— stop label —
     * to-airport（arrive time）. The day offset comes from DateUtil.daysBetween(arrival date,
     * departure date) and is printed only when positive, so 1 gives "（06:05(+1))".
     */
    private static Spannable buildFlightText(Flight f) {
        SpannableStringBuilder txt = new SpannableStringBuilder();
        txt.append(DateUtil.formatDateLocal(f.date, "MM-dd EE"));
        txt.append("\n");
        String fromAirport = "";
        String toAirport = "";
        String leaveTime = "";
        String arriveTime = "";
        String directOrTransit = "";
        int days = 0;

        // One segment uses the direct label and its own airports and times. Several segments use
        // the transfer label, taking departure from the first segment and arrival from the last.
        // With no segments every field stays empty and days stays 0, so only the date and
        // punctuation are printed.
        if (f.segments.size() == 1) {
            directOrTransit = "直达";
            fromAirport = f.segments.get(0).departAirport;
            toAirport = f.segments.get(0).arriveAirport;
            leaveTime = f.segments.get(0).departTime;
            arriveTime = f.segments.get(0).arriveTime;
            days = DateUtil.daysBetween(f.segments.get(0).arriveDate, f.segments.get(0).departDate);

        } else if (f.segments.size() > 1) {
            directOrTransit = "中转";
            int fSize = f.segments.size();
            fromAirport = f.segments.get(0).departAirport;
            toAirport = f.segments.get(fSize - 1).arriveAirport;
            leaveTime = f.segments.get(0).departTime;
            arriveTime = f.segments.get(fSize - 1).arriveTime;
            days = DateUtil.daysBetween(f.segments.get(fSize - 1).arriveDate, f.segments.get(0).departDate);
        }
        SpannableString demand = new SpannableString(fromAirport);
        // Both airport names get the same #675F6D colour span, covering the whole name.
        demand.setSpan(new ForegroundColorSpan(Color.parseColor("#675F6D")), 0, demand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.append(demand);
        txt.append(String.format("（%s）—", leaveTime));
        SpannableString stops;
        stops = new SpannableString(directOrTransit);
        // The stop label is drawn at 12; the true flag makes that size device-independent pixels.
        stops.setSpan(new AbsoluteSizeSpan(12, true), 0, stops.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.append(stops);
        txt.append(" — ");
        SpannableString dest = new SpannableString(toAirport);
        dest.setSpan(new ForegroundColorSpan(Color.parseColor("#675F6D")), 0, dest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.append(dest);
        txt.append(String.format("（%s", arriveTime));
        if (days > 0) {
            txt.append("(+" + String.valueOf(days) + ")");
        }
        txt.append(")");
        return txt;
    }

    /**
     * Nothing to set up here; all view lookups happen in onViewCreated.
     */
    @Override
    protected final void initViews() {

    }

    @Override
    protected final void requestPay(String channel) {
        // Builds the pay request from the order id and the passengers held by the insurance
        // adapter, then adds the exclusive-coupon flag and the chosen coupon id. It is sent as
        // REALTIME_PAY through getPayAction, and this fragment receives the answer.
        PaymentRequest paymentRequest = new PaymentRequest(channel, orderId, insuranceAdapter.passengersByInsurance);
        paymentRequest.useExclusiveCoupon = useExclusiveCoupon;
        paymentRequest.couponId = couponId;
        RequestEnvelope<PaymentRequest> payRequestEnvelope = new RequestEnvelope<PaymentRequest>(paymentRequest);
        NetworkRequest networkRequest = new NetworkRequest<PaymentRequest>(ApplicationHolder.appContext, this);
        networkRequest.send(getPayAction(), payRequestEnvelope, getController().getPageData());
    }

    @Override
    public final void onConfigResult(BaseResponse response) {
        // The base class handles every response first; this override only adds the realtime parts.
        super.onConfigResult(response);
        if(response instanceof OrderPaymentDetail) {
            countdownText.setVisibility(View.VISIBLE);
            // Each pay-info answer starts a new 180000 ms (3 minute) payment countdown.
            countdownTimer = new PaymentCountdownTimer(180000L);
            countdownTimer.start();
            final OrderPaymentDetail orderPaymentDetail = (OrderPaymentDetail)response;
            // The hint is shown only for non-blank text; otherwise its visibility is left
            // unchanged.
            if(!StringUtil.isBlank(orderPaymentDetail.prestoreTips)) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(orderPaymentDetail.prestoreTips);
            }
            if(orderPaymentDetail.exclusiveCoupons != null && orderPaymentDetail.exclusiveCoupons.size() > 0) {
                specialOffLayout.setVisibility(View.VISIBLE);
                // Rows are rebuilt from scratch, so a repeated pay-info answer does not stack
                // them. A divider with a 10dp left margin goes above the first row.
                specialOffLayout.removeAllViews();
                View topSplitLine = new View(getActivity());
                topSplitLine.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
                LinearLayout.LayoutParams topSplitLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                topSplitLineParams.leftMargin = DisplayUtil.dipToPx(10.0F);
                specialOffLayout.addView(topSplitLine, topSplitLineParams);
                int index = 0;
                for(final Promotion p : orderPaymentDetail.exclusiveCoupons) {
                    SpecialOffItemView itemView = new SpecialOffItemView(getActivity());
                    itemView.setLeftLayoutPaddingLeft(DisplayUtil.dipToPx(10.0F));
                    // Rows by status: UNAVAILABLE shows the description struck in light grey with
                    // a full-quota note and no arrow. RECEIVED shows a tappable claim row,
                    // AVAILABLE shows title, description and amount, and any other status gets an
                    // empty description.
                    if(p.status == Promotion.TicketStatus.UNAVAILABLE) {
                        itemView.setPriceText(p.description, SpecialOffItemView.PriceStyle.STRIKE_LIGHT);
                        SpannableString description = new SpannableString("名额已满");
                        description.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d5d5")), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemView.setDescription(description, SpecialOffItemView.ArrowState.HIDDEN_ARROW);
                    } else {
                        switch (p.status) {
                            case Promotion.TicketStatus.RECEIVED:
                                itemView.setPriceText(p.description, SpecialOffItemView.PriceStyle.STRIKE_GRAY);
                                SpannableString description = new SpannableString("马上领取");
                                description.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                itemView.setDescription(description, SpecialOffItemView.ArrowState.SHOW_ARROW);
                                // Copied into finals so that the click listener keeps this
                                // coupon's own URL.
                                final String url = p.url;
                                final int activityId = p.activityId;
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Stores the URL and sends a validity check. The answer
                                        // comes back as a FlaggedOrder in onConfigResult, which
                                        // either opens the URL or shows a full-quota message.
                                        specialOffUrl = url;
                                        PlainRequest request = new PlainRequest();
                                        RequestEnvelope<PlainRequest> requestEnvelope = new RequestEnvelope<PlainRequest>(request);
                                        NetworkRequest networkRequest = new NetworkRequest<PlainRequest>(getActivity(), RealTimeSubmitOrderFragment.this);
                                        networkRequest.send(ApiConstants.RequestType.I_CHECK_SPECIAL_OFF_COUPON_VALIDITY, requestEnvelope, getController().getPageData());
                                        // Paired with the stopLoading call made once the
                                        // FlaggedOrder answer has been handled.
                                        startLoading();
                                    }
                                });
                                break;
                            case Promotion.TicketStatus.AVAILABLE:
                                itemView.setPriceText(p.title, SpecialOffItemView.PriceStyle.NORMAL);
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                SpannableString descriptionText = new SpannableString(p.description);
                                descriptionText.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, descriptionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // An amount of 50 gives " -￥50", coloured #fd7688 after the grey
                                // description.
                                SpannableString amount = new SpannableString(String.format(" -￥%d",p.amount));
                                amount.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(descriptionText);
                                spannableStringBuilder.append(amount);
                                itemView.setDescription(spannableStringBuilder, SpecialOffItemView.ArrowState.HIDE_ARROW);
                                // Showing any AVAILABLE coupon turns the flag on for the next pay
                                // request; nothing in this loop turns it off again.
                                useExclusiveCoupon = true;
                                break;
                            default:
                                itemView.setDescription((Spanned)null, SpecialOffItemView.ArrowState.HIDDEN_ARROW);
                        }
                    }
                    LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    specialOffLayout.addView(itemView, itemViewParams);
                    // A divider follows every row except the last. With 3 coupons index becomes 1,
                    // 2 and 3, so dividers follow only the first two rows.
                    index++;
                    if(index < orderPaymentDetail.exclusiveCoupons.size()) {
                        View splitLine = new View(getActivity());
                        splitLine.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
                        LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        splitLineParams.leftMargin = DisplayUtil.dipToPx(10.0F);
                        specialOffLayout.addView(splitLine, splitLineParams);
                    }
                }
            } else {
                // No exclusive coupons, or a null list, hides the whole section.
                specialOffLayout.setVisibility(View.GONE);
            }
        } else if(response instanceof FlaggedOrder) { //特价代金券的Check
            FlaggedOrder flaggedOrder = (FlaggedOrder) response;
            // Only an accepted check with a URL still set opens the instruction page, passing the
            // URL and the "pay_info" channel. That visit is counted in payCount, so the next state
            // save keeps resume info. Every other case shows the full-quota message.
            if(flaggedOrder.accepted && !StringUtil.isBlank(specialOffUrl)) {
                getController().putStringArgument("url", specialOffUrl);
                getController().putStringArgument("channel", "pay_info");
                getController().openDestination(BaseFlow.Destination.SPECIAL_OFF_INSTRUCTION, false, null);
                payCount ++;
            } else {
                showMessageDialog("很抱歉，这次专属代金券优惠使用人数已经满人，下次要尽早领取优惠!");
            }
            // The URL is cleared and loading stopped in both branches, so a later tap starts
            // fresh.
            specialOffUrl = null;
            stopLoading();
        }
    }

    @Override
    protected final void onErrorCode(int errorCode) {
        // Only code 20224 is handled: it clears the exclusive coupon flag so the next pay request
        // goes without it. Other codes do nothing here.
        switch (errorCode) {
            case 20224: //券给领完了
                useExclusiveCoupon = false;
        }
    }

    @Override
    public String getSourceName() {
        return "pay";
    }

    @Override
    protected final void setLoading(boolean loading) {
        // true hides the detail summary and logs open_ordering_detail; false shows it and logs
        // close_ordering_detail.
        if(loading) {
            detailAbstractLayout.setVisibility(View.GONE);
        }else {
            detailAbstractLayout.setVisibility(View.VISIBLE);
        }
        if (loading) {
            Analytics.trackEvent("pay", "open_ordering_detail", null);
        } else {
            Analytics.trackEvent("pay", "close_ordering_detail", null);
        }
    }

    @Override
    protected final int getExtraHeight() {
        // Measures the detail summary at most screen-wide and returns its height negated, so a 120
        // px summary yields -120. From API 18 the height spec uses AT_MOST, and on older versions
        // EXACTLY, both sized with the WRAP_CONTENT constant.
        int height;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            detailAbstractLayout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.AT_MOST));
        } else {
            detailAbstractLayout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
        }
        height = (int) -(detailAbstractLayout.getMeasuredHeight());
        return height;
    }

    /**
     * The query and pay request types the base class sends for this realtime flow.
     */
    @Override
    protected ApiConstants.RequestType getQueryAction() {
        return ApiConstants.RequestType.TICKETS_REALTIME_PAYINFO;
    }

    @Override
    protected ApiConstants.RequestType getPayAction() {
        return ApiConstants.RequestType.REALTIME_PAY;
    }

    @Override
    protected final Spannable getStatusText() {
        // Status line built from the realtime collapse string with the green collapse icon.
        return buildIconText(getActivity().getResources().getString(R.string.submit_order_collapse_realtime), R.drawable.green_collapse);
    }

    @Override
    protected InsurancePassengerFragment.Channel getInsuranceChannel() {
        return InsurancePassengerFragment.Channel.REALTIME;
    }

    @Override
    protected void onFinishCheck() {
        // Hands the order id and the flights to the submitted page; an ArrayList is Serializable,
        // so the cast holds.
        getController().putStringArgument("order_id", orderId);
        getController().putSerializableArgument("realtime_flight_infos", (Serializable) flightInfos);
        getController().openDestination(BaseFlow.Destination.REALTIME_ORDER_SUBMITTED, false, null);
    }

    @Override
    protected final String getHintImageUrl() {
        // This flow shows no hint image.
        return null;
    }

    @Override
    protected final void showPriceDetails(OrderPaymentDetail details) {
        // Rebuilds the price list in this order: total, then airline charge, service fee and
        // baggage rows, each shown only when positive and each followed by a divider, with the
        // coupon row last.
        infoLayout.removeAllViews();

        SubmitPageInfoView totalPriceInfo = new SubmitPageInfoView(getActivity());
        totalPriceInfo.setTitleText("机票总计（含税）");
        totalPriceInfo.setInfoText(buildPriceText(details));
        infoLayout.addView(totalPriceInfo);

        infoLayout.addView(createDivider());


        // The (int) cast truncates, so a charge of 0.6 is skipped while 1.4 is shown as "￥1". The
        // baggage row below follows the same rule.
        if((int)details.airlineCompanyCharge > 0) {
            SubmitPageInfoView airlineChargeInfo = new SubmitPageInfoView(getActivity());
            airlineChargeInfo.setTitleText("支付手续费(航司收取)");
            SpannableString airlineChargeTxt = new SpannableString(String.format("￥%.0f", details.airlineCompanyCharge));
            airlineChargeTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, airlineChargeTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            airlineChargeInfo.setInfoText(airlineChargeTxt);
            infoLayout.addView(airlineChargeInfo);

            infoLayout.addView(createDivider());
        }
        if(details.serviceFee > 0) {
            SubmitPageInfoView serviceFeeInfo = new SubmitPageInfoView(getActivity());
            serviceFeeInfo.setTitleText("服务费");
            SpannableString serviceFeeTxt = new SpannableString(String.format("￥%d", details.serviceFee));
            serviceFeeTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, serviceFeeTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceFeeInfo.setInfoText(serviceFeeTxt);
            infoLayout.addView(serviceFeeInfo);

            infoLayout.addView(createDivider());
        }
        if((int)details.baggagePrice > 0) {
            SubmitPageInfoView baggageInfo = new SubmitPageInfoView(getActivity());
            baggageInfo.setTitleText("行李总计");
            SpannableString baggagePriceTxt = new SpannableString(String.format("￥%.0f", details.baggagePrice));
            baggagePriceTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, baggagePriceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            baggageInfo.setInfoText(baggagePriceTxt);
            infoLayout.addView(baggageInfo);

            infoLayout.addView(createDivider());
        }
        //代金券
        SubmitPageInfoView couponInfo = new SubmitPageInfoView(getActivity());
        couponInfo.setTitleText("代金券");
        couponInfo.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));
        // Starts from the number of coupons the order has; tapping the row opens coupon selection,
        // whose mode comes from getNextPage.
        setCouponInfo(details.hasCouponNums, 0, couponInfo);
        couponInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCouponSelect();
            }
        });
        couponInfo.setArrowVisible(true);
        infoLayout.addView(couponInfo);
    }

    @Override
    protected final Spannable buildPriceText(OrderPaymentDetail details) {
        // Takes the base price text and colours all of it #32c47c, the same green as the fee rows.
        Spannable spnCashPrice = super.buildPriceText(details);
        spnCashPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, spnCashPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spnCashPrice;
    }

    @Override
    protected final void navigateToResult() {
        // Finishing goes straight to the submitted page through onFinishCheck.
        onFinishCheck();
    }


    /**
     * Takes back what onSaveInstanceState kept under "pay_info" (order, passengers, flights) and
     * asks for the pay info again.
     */
    public final void restorePayInfo() {
        // The order id, passengers and flights are all assigned before queryOrder is called, so
        // the new query runs with the restored values.
        OrderResumeEntity info = OrderResumeCache.getInstance().getPayInfo();
        orderId = info.orderNumber;
        passengers = info.tickets;
        flightInfos = info.products;
        queryOrder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Resume info is written only after the instruction page was opened since the last save,
        // and only if the cache map exists. payCount is reset in either case, so another save
        // needs a new visit.
        if (payCount > 0) {
            OrderResumeEntity orderResumeEntity = new OrderResumeEntity();
            orderResumeEntity.orderNumber = orderId;
            orderResumeEntity.tickets = passengers;
            orderResumeEntity.products = flightInfos;
            // Stamped with the save time so the cached entry records when it was written.
            orderResumeEntity.timestamp = System.currentTimeMillis();
            OrderResumeCache orderResumeCache = OrderResumeCache.getInstance();
            if (orderResumeCache.cache != null) {
                orderResumeCache.cache.put("pay_info", orderResumeEntity);
            }
            payCount = 0;
        }
    }

    @Override
    protected CouponListFragment.CouponSelectMode getNextPage() {
        return CouponListFragment.CouponSelectMode.REALTIME;
    }
}
