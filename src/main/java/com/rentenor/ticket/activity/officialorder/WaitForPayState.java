/*
 * Runs the real-time order payment page on top of BaseRealtimeDetailFragment, which gets its
 * layout, counter type and save request type from here. On view creation it either creates the
 * order from the special_offer_id list with REAL_TIME_CREATE_ORDER, whose OrderIdList reply
 * supplies orderId, or goes straight to refreshFlight. onConfigResult handles the price detail,
 * the new order ids and the coupon validity reply. showFlightInfo draws the exclusive coupons and
 * starts priceTimer. pendingSaveCount links a coupon redirect to onSaveInstanceState, which then
 * caches the passenger selection under "realtime_info".
 */
package com.rentenor.ticket.activity.officialorder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.widget.SpecialOffItemView;
import com.rentenor.ticket.cache.OrderResumeCache;
import com.rentenor.ticket.cache.OrderResumeEntity;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.booking.detail.FlaggedOrder;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Promotion;
import com.rentenor.ticket.entity.order2.FlightDetail;
import com.rentenor.ticket.entity.order2.OrderIdList;
import com.rentenor.ticket.entity.order2.PriceDetail;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.request.order2.CreateOrderRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Pay screen for a real-time order. When no order id is given, it first creates the order from
 * special-offer flight ids. It then loads the price, the detail and the exclusive coupons.
 */
public final class WaitForPayState extends BaseRealtimeDetailFragment {
    /**
     * Counts trips to the coupon instruction page since the last reset. A positive count makes
     * onSaveInstanceState store the passenger selection for resuming.
     */
    private int pendingSaveCount;

    /**
     * Hands the navigation destination to the base detail fragment.
     */
    public WaitForPayState(final BaseFlow.Destination destination) {
        super(destination);
    }

    /**
     * Empty constructor, which Android requires to recreate the fragment.
     */
    public WaitForPayState() {
        super();
    }

    @Override
    protected final String getCounterType() {
        // This is the same string that TimeoutOrderState accepts as a COUNTER_TYPE argument.
        return "counter_realtime";
    }

    @Override
    protected void checkFlightStatus() {
        // Any status check clears the pending save, so a later onSaveInstanceState stores nothing
        // until the next coupon redirect.
        super.checkFlightStatus();
        pendingSaveCount = 0;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_real_time_order;
    }

    @Override
    protected final ApiConstants.RequestType getRequestType() {
        // This save request is also one of the three types that onResponse2 counts toward stopping
        // the loading state.
        return ApiConstants.RequestType.REAL_TIME_SAVE_ORDER;
    }

    @Override
    public String getPageName() {
        return "RealTimeOrderDetailFragment";
    }

    @Override
    public String getSourceName() {
        return "wait_for_pay";
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("order_id")) {
            // An order_id argument replaces whatever orderId already held.
            orderId = getArguments().getString("order_id");
        }
        // A blank order id means the order does not exist yet. It is created first, and the detail
        // is loaded once the OrderIdsResponse arrives.
        if (StringUtil.isBlank(orderId)) {
            createOrderFromSpecialOffer();
        } else {
            if (getArguments() != null && getArguments().containsKey("special_offer_id")) {
                // Even when the order already exists, the flight ids are kept because
                // onSaveInstanceState stores them as seatIds.
                passengerIds = getArguments().getIntegerArrayList("special_offer_id");
            }
            refreshFlight();
        }
        // The ids to add are only selected and loaded when restoring, which is marked by
        // "from_recover", and only when the list is present.
        if (getArguments() != null &&
                getArguments().containsKey("from_recover") &&
                getArguments().get("key_passenger_to_add") != null) {
            final ArrayList<Integer> idToAdd = getArguments().getIntegerArrayList("key_passenger_to_add");
            loadPassengers(idToAdd);
        }
        // Reset so that a fresh page never saves the passenger state. needRefresh, which
        // restoreState checks, starts false.
        pendingSaveCount = 0;
        setNeedRefresh(false);
        Analytics.trackEvent("wait_for_pay", "open_page", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the price timer started in bindTicketDetail so it does not outlive the views.
        priceTimer.cancel();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only after the user left for the coupon instruction page. When the cache has no
        // store, nothing is written, but the count is still reset.
        if (pendingSaveCount > 0) {
            final OrderResumeEntity entity = new OrderResumeEntity();
            // The entity holds the selected passengers, the flight ids and the current time in
            // milliseconds.
            entity.passengerIds = passengersWidget.getSelectedPassengers();
            entity.seatIds = passengerIds;
            entity.timestamp = System.currentTimeMillis();
            final OrderResumeCache cache = OrderResumeCache.getInstance();
            if (cache.cache != null) {
                // The key matches the "channel" argument passed to the coupon instruction page.
                cache.cache.put("realtime_info", entity);
            }
            pendingSaveCount = 0;
        }
    }

    private void createOrderFromSpecialOffer() {
        // Without "special_offer_id" there is nothing to create the order from, so refresh() runs
        // and an error toast is shown.
        if (getArguments() != null && getArguments().containsKey("special_offer_id")) {
            passengerIds = getArguments().getIntegerArrayList("special_offer_id");
            final NetworkRequest<JsonObject> requester = new NetworkRequest<>(ApplicationHolder.appContext, this);
            final CreateOrderRequest request = new CreateOrderRequest(passengerIds);
            // The reply is an OrderIdList, whose first id becomes orderId before refreshFlight
            // runs.
            requester.send(ApiConstants.RequestType.REAL_TIME_CREATE_ORDER,
                    new RequestEnvelope<>(request), getController().getPageData());
            startLoading();
        } else {
            goBack();
            // The toast uses the application context because the page is already leaving.
            Toast.makeText(ApplicationHolder.appContext, "获取航班信息id出错", Toast.LENGTH_SHORT).show();
        }
    }

    // asks the server whether the exclusive coupon can still be claimed
    private void onGrabCoupon() {
        final NetworkRequest<JsonObject> requester = new NetworkRequest<>(getActivity(), this);
        final EmptyRequest request = new EmptyRequest();
        // The request is empty because the server checks validity on its own. The reply is the
        // FlaggedOrder handled in onConfigResult.
        requester.send(ApiConstants.RequestType.I_CHECK_SPECIAL_OFF_COUPON_VALIDITY,
                new RequestEnvelope<>(request), getController().getPageData());
        startLoading();
    }

    @Override
    public void restoreState() {
        // With retrieveOnBack set and still no order id, order creation is retried instead of the
        // normal restore.
        if (needRefresh && StringUtil.isBlank(orderId)) {
            createOrderFromSpecialOffer();
        } else {
            super.restoreState();
        }
    }

    @Override
    protected final void loadFlightData(final boolean reloadPrice) {
        // With reloadPrice false, the request goes out silently, with no spinner and without being
        // registered through markRequestStarted.
        if (reloadPrice) {
            startLoading();
            markRequestStarted(ApiConstants.RequestType.REAL_TIME_FLIGHT_INFO);
        }
        final NetworkRequest<JsonObject> requester = new NetworkRequest<>(getActivity(), this);
        // Uses the current orderId. After the create path, this is the first id returned by the
        // server.
        final OrderIdRequest request = new OrderIdRequest(orderId);
        requester.send(ApiConstants.RequestType.REAL_TIME_FLIGHT_INFO,
                new RequestEnvelope<>(request), getController().getPageData());
    }

    @Override
    public void onResponse2(final JsonObject json, final ApiConstants.RequestType type, final Exception e) {
        super.onResponse2(json, type, e);
        // REAL_TIME_CHECK has its own progress bar and is not part of the tracked loading set
        // below.
        if (type == ApiConstants.RequestType.REAL_TIME_CHECK) {
            progressBar.setVisibility(View.GONE);
        }
        switch (type) {
            case I_PASSENGER_LIST:
            case REAL_TIME_SAVE_ORDER:
            case REAL_TIME_FLIGHT_INFO:
                // Loading stops only when every tracked request is done. For example, if the
                // passenger list and flight info were both started, the first reply alone leaves
                // the spinner on.
                markRequestDone(type);
                if (isAllRequestsDone()) {
                    stopLoading();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigResult(final BaseResponse response) {
        super.onConfigResult(response);

        if (response instanceof OrderIdList) {
            // Only the first id is used, even if the server returns several.
            final ArrayList<String> ids = ((OrderIdList) response).orderIds;
            // An empty id list yields "", and refreshFlight then runs with a blank order id.
            orderId = ids.size() > 0 ? ids.get(0) : "";
            refreshFlight();
        } else if (response instanceof PriceDetail) {
            final PriceDetail priceBreakdown = (PriceDetail) response;
            ticketDetailContent.setText(buildPriceSpan(priceBreakdown.ticketPrice, priceBreakdown.fee, priceBreakdown.totalPrice));
            // The per-passenger total times the number of selected passengers. For example, 1200
            // with 2 passengers gives "2400". The %d format needs an integer product.
            final String totalPrice = String.format("%d", priceBreakdown.totalPrice * passengersWidget.getSelectedPassengers().size());
            // Shown as a whole number. With no passengers selected, the total is "0".
            payWidget.setTotalPrice(totalPrice);
            // flightInfo may still be null if the price arrives before the detail. In that case
            // only the display is updated.
            if (flightInfo != null) {
                // Copying the new prices into flightInfo keeps later reads of it in step with what
                // is displayed.
                flightInfo.fee = priceBreakdown.fee;
                flightInfo.ticketPrice = priceBreakdown.ticketPrice;
                flightInfo.totalPrice = priceBreakdown.totalPrice;
            }
        } else if (response instanceof FlaggedOrder) {
            final FlaggedOrder flaggedResponse = (FlaggedOrder) response;
            // Redirects only when the server allows it and a tapped coupon left its URL in
            // extraInfo. Otherwise the coupon is reported as full, and the detail reloads when the
            // dialog is confirmed.
            if (flaggedResponse.accepted && !StringUtil.isBlank(extraInfo)) {
                getController().putStringArgument("url", extraInfo);
                // Tells the instruction page which cache key this flow uses.
                getController().putStringArgument("channel", "realtime_info");
                getController().openDestination(BaseFlow.Destination.SPECIAL_OFF_INSTRUCTION, false, null);
                // Counts this redirect so that leaving for the instruction page triggers the save
                // in onSaveInstanceState.
                pendingSaveCount += 1;
            } else {
                final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), "很抱歉，这次专属代金券优惠使用人数已经满人，下次要尽早领取优惠!", "我知道了");
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloading the detail after the dialog brings the coupon statuses up to
                        // date.
                        refreshFlight();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // The URL is cleared so it serves a single validity check. onCancel2 ends the loading
            // state started in onGrabCoupon.
            extraInfo = null;
            stopLoading();
        }
    }

    @Override
    protected void showFlightInfo(FlightDetail orderDetail) {
        super.showFlightInfo(orderDetail);
        // The coupon section is hidden when the list is null or empty.
        if (flightInfo.exclusiveCoupons != null && flightInfo.exclusiveCoupons.size() > 0) {
            specialOffLayout.setVisibility(View.VISIBLE);
            specialOffLayout.removeAllViews();
            // Counts the items added so far, which decides whether a separator follows.
            int i = 0;
            for (Promotion activity2 : flightInfo.exclusiveCoupons) {
                final SpecialOffItemView view = new SpecialOffItemView(getActivity());
                // Ended coupons are shown in gray with no click handler.
                if (activity2.status != Promotion.TicketStatus.UNAVAILABLE) {
                    view.setPriceText(activity2.description, SpecialOffItemView.PriceStyle.NORMAL);
                    switch (activity2.status) {
                        case Promotion.TicketStatus.AVAILABLE:
                            final SpannableString span = new SpannableString("马上领取");
                            span.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            view.setDescription(span, SpecialOffItemView.ArrowState.SHOW_ARROW);
                            // Copied into finals per item so each click handler uses its own
                            // coupon's URL.
                            final int activityId = activity2.activityId;
                            final String actionUrl = activity2.url;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL is kept in extraInfo until the validity response
                                    // decides whether to open it.
                                    extraInfo = actionUrl;
                                    onGrabCoupon();
                                }
                            });
                            break;

                        case Promotion.TicketStatus.RECEIVED:
                            final SpannableString ongoingSpan = new SpannableString("下单立减");
                            ongoingSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, ongoingSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            view.setDescription(ongoingSpan, SpecialOffItemView.ArrowState.HIDE_ARROW);
                            break;

                        default:
                            // Any other status shows the price with no action text and no arrow.
                            view.setDescription((Spanned) null, SpecialOffItemView.ArrowState.HIDDEN_ARROW);
                            break;
                    }
                } else {
                    // A full coupon keeps its description but shows it struck through in gray.
                    view.setPriceText(activity2.description, SpecialOffItemView.PriceStyle.STRIKE_GRAY);
                    SpannableString gray = new SpannableString("名额已满");
                    gray.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d5d5")), 0, gray.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setDescription(gray, SpecialOffItemView.ArrowState.HIDDEN_ARROW);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                specialOffLayout.addView(view, layoutParams);
                i++;
                // split line between items, not after the last one
                if (i < flightInfo.exclusiveCoupons.size()) {
                    final View splitLine = new View(getActivity());
                    splitLine.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // Each separator is 1 px high and inset 10 dp from the left.
                    params.leftMargin = DisplayUtil.dipToPx(10.0F);
                    specialOffLayout.addView(splitLine, params);
                }
            }
        } else {
            specialOffLayout.setVisibility(View.GONE);
        }
        // The timer is started on every bind, including when no coupons are shown.
        priceTimer.start();
    }

    @Override
    public void onSelectionChanged(final ArrayList<Integer> ids) {
        // A second REAL_TIME_CHECK is not sent while loading is true. super.onIdsSelected runs in
        // both cases.
        if (!isLoading) {
            isLoading = true;
            final NetworkRequest<JsonObject> requester = new NetworkRequest<>(getActivity(), this);
            // Checks the current orderId, which is blank while order creation is still pending.
            final OrderIdRequest request = new OrderIdRequest(orderId);
            requester.send(ApiConstants.RequestType.REAL_TIME_CHECK,
                    new RequestEnvelope<>(request),
                    getController().getPageData());
        }
        // The base class still receives every selection change, including those made while a check
        // is in flight.
        super.onSelectionChanged(ids);
    }
}
