package com.rentenor.ticket.activity.realtime;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.SpecialOffItemView;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.EmptyRequest;
import com.rentenor.ticket.entity.api.request.booking.FlightIdsRequest;
import com.rentenor.ticket.entity.api.request.booking.OrderBaggageRequest;
import com.rentenor.ticket.entity.api.request.booking.OrderIdRequest;
import com.rentenor.ticket.entity.order.Activity2;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.response.FlaggedResponse;
import com.rentenor.ticket.entity.order2.OrderDetail;
import com.rentenor.ticket.entity.order2.OrderIdsResponse;
import com.rentenor.ticket.entity.order2.PriceBreakdown;
import com.rentenor.ticket.order.OrderResumeCache;
import com.rentenor.ticket.order.OrderResumeEntity;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Pay screen for a real-time order. When no order id is given, it first creates the order from
 * special-offer flight ids. It then loads the price, the detail and the exclusive coupons.
 */
public final class RealTimeOrderDetailFragment extends RealTimeDetailFragment {
    /**
     * Counts trips to the coupon instruction page since the last reset. A positive count makes
     * onSaveInstanceState store the passenger selection for resuming.
     */
    private int pendingSaveCount;

    public RealTimeOrderDetailFragment(final NavigationController.Screen screen) {
        super(screen);
    }

    public RealTimeOrderDetailFragment() {
        super();
    }

    @Override
    protected String getCounterType() {
        return "counter_realtime";
    }

    @Override
    protected void queryFlightStatus() {
        super.queryFlightStatus();
        pendingSaveCount = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_time_order;
    }

    @Override
    protected RequestCodes.RequestType getRequestType() {
        return RequestCodes.RequestType.REAL_TIME_SAVE_ORDER;
    }

    @Override
    protected String getPageName() {
        return "RealTimeOrderDetailFragment";
    }

    @Override
    protected String getPageId() {
        return "wait_for_pay";
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
        }
        // A blank order id means the order does not exist yet. It is created first, and the detail
        // is loaded once the OrderIdsResponse arrives.
        if (StringUtil.isBlank(orderId)) {
            createOrderFromSpecialOffer();
        } else {
            if (getArguments() != null && getArguments().containsKey("special_offer_id")) {
                selectedPassengerIds = getArguments().getIntegerArrayList("special_offer_id");
            }
            reloadTicket();
        }
        // The ids to add are only handed to the passenger widget when restoring, which is marked
        // by "from_recover", and only when the list is present.
        if (getArguments() != null &&
                getArguments().containsKey("from_recover") &&
                getArguments().get("key_passenger_to_add") != null) {
            final ArrayList<Integer> idToAdd = getArguments().getIntegerArrayList("key_passenger_to_add");
            passengerWidget.passengerIdsToAdd = idToAdd;
        }
        pendingSaveCount = 0;
        setRetrieveOnBack(false);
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
            entity.seatIds = passengerWidget.getSelectedPassengers();
            entity.categoryIds = selectedPassengerIds;
            entity.updateTime = System.currentTimeMillis();
            final OrderResumeCache cache = OrderResumeCache.getInstance();
            if (cache.store != null) {
                cache.store.put("realtime_info", entity);
            }
            pendingSaveCount = 0;
        }
    }

    private void createOrderFromSpecialOffer() {
        // Without "special_offer_id" there is nothing to create the order from, so refresh() runs
        // and an error toast is shown.
        if (getArguments() != null && getArguments().containsKey("special_offer_id")) {
            selectedPassengerIds = getArguments().getIntegerArrayList("special_offer_id");
            final ApiRequester<JsonObject> requester = new ApiRequester<>(AppContext.appContext, this);
            final FlightIdsRequest request = new FlightIdsRequest(selectedPassengerIds);
            requester.send(RequestCodes.RequestType.REAL_TIME_CREATE_ORDER,
                    new SignedRequest<>(request), getController().getFragmentData());
            onRefresh();
        } else {
            refresh();
            Toast.makeText(AppContext.appContext, "获取航班信息id出错", Toast.LENGTH_SHORT).show();
        }
    }

    // asks the server whether the exclusive coupon can still be claimed
    private void onGrabCoupon() {
        final ApiRequester<JsonObject> requester = new ApiRequester<>(getActivity(), this);
        final EmptyRequest request = new EmptyRequest();
        requester.send(RequestCodes.RequestType.I_CHECK_SPECIAL_OFF_COUPON_VALIDITY,
                new SignedRequest<>(request), getController().getFragmentData());
        onRefresh();
    }

    @Override
    public void restoreState() {
        // With retrieveOnBack set and still no order id, order creation is retried instead of the
        // normal restore.
        if (retrieveOnBack && StringUtil.isBlank(orderId)) {
            createOrderFromSpecialOffer();
        } else {
            super.restoreState();
        }
    }

    @Override
    protected void reload(final boolean reloadPrice) {
        if (reloadPrice) {
            onRefresh();
            setLoaded(RequestCodes.RequestType.REAL_TIME_FLIGHT_INFO);
        }
        final ApiRequester<JsonObject> requester = new ApiRequester<>(getActivity(), this);
        final OrderBaggageRequest request = new OrderBaggageRequest();
        request.orderId = orderId;
        requester.send(RequestCodes.RequestType.REAL_TIME_FLIGHT_INFO,
                new SignedRequest<>(request), getController().getFragmentData());
    }

    @Override
    protected void onResponse2(final JsonObject json, final RequestCodes.RequestType type, final Exception e) {
        super.onResponse2(json, type, e);
        // REAL_TIME_CHECK has its own progress bar and is not part of the tracked loading set
        // below.
        if (type == RequestCodes.RequestType.REAL_TIME_CHECK) {
            progressBar.setVisibility(View.GONE);
        }
        switch (type) {
            case I_PASSENGER_LIST:
            case REAL_TIME_SAVE_ORDER:
            case REAL_TIME_FLIGHT_INFO:
                setUnloaded(type);
                if (allLoaded()) {
                    onCancel2();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onConfigLoaded(final UserResponse response) {
        super.onConfigLoaded(response);

        if (response instanceof OrderIdsResponse) {
            final ArrayList<String> ids = ((OrderIdsResponse) response).orderIds;
            // An empty id list yields "", and reloadTicket then runs with a blank order id.
            orderId = ids.size() > 0 ? ids.get(0) : "";
            reloadTicket();
        } else if (response instanceof PriceBreakdown) {
            final PriceBreakdown priceBreakdown = (PriceBreakdown) response;
            titleTextView.setText(buildPriceSpan(priceBreakdown.ticketPrice, priceBreakdown.fee, priceBreakdown.totalPrice));
            // The per-passenger total times the number of selected passengers. For example, 1200
            // with 2 passengers gives "2400". The %d format needs an integer product.
            final String totalPrice = String.format("%d", priceBreakdown.totalPrice * passengerWidget.getSelectedPassengers().size());
            payWidget.setTotalPrice(totalPrice);
            // ticketInfo may still be null if the price arrives before the detail. In that case
            // only the display is updated.
            if (ticketInfo != null) {
                ticketInfo.fee = priceBreakdown.fee;
                ticketInfo.ticketPrice = priceBreakdown.ticketPrice;
                ticketInfo.totalPrice = priceBreakdown.totalPrice;
            }
        } else if (response instanceof FlaggedResponse) {
            final FlaggedResponse flaggedResponse = (FlaggedResponse) response;
            // Redirects only when the server allows it and a tapped coupon left its URL in
            // extraInfo. Otherwise the coupon is reported as full, and the detail reloads when the
            // dialog is confirmed.
            if (flaggedResponse.enabled && !StringUtil.isBlank(extraInfo)) {
                getController().putArgument("url", extraInfo);
                getController().putArgument("channel", "realtime_info");
                getController().navigateTo(NavigationController.Screen.SPECIAL_OFF_INSTRUCTION, false, null);
                pendingSaveCount += 1;
            } else {
                final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), "很抱歉，这次专属代金券优惠使用人数已经满人，下次要尽早领取优惠!", "我知道了");
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadTicket();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // The URL is cleared so it serves a single validity check. onCancel2 ends the loading
            // state started in onGrabCoupon.
            extraInfo = null;
            onCancel2();
        }
    }

    @Override
    protected void bindTicketDetail(OrderDetail orderDetail) {
        super.bindTicketDetail(orderDetail);
        // The coupon section is hidden when the list is null or empty.
        if (ticketInfo.exclusiveCoupons != null && ticketInfo.exclusiveCoupons.size() > 0) {
            specialOffLayout.setVisibility(View.VISIBLE);
            specialOffLayout.removeAllViews();
            int i = 0;
            for (Activity2 activity2 : ticketInfo.exclusiveCoupons) {
                final SpecialOffItemView view = new SpecialOffItemView(getActivity());
                // Ended coupons are shown in gray with no click handler.
                if (activity2.status != Activity2.Status.ENDED) {
                    view.setTitle(activity2.description, SpecialOffItemView.PriceStyle.NORMAL);
                    switch (activity2.status) {
                        case NOT_STARTED:
                            final SpannableString span = new SpannableString("马上领取");
                            span.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            view.setDesc(span, SpecialOffItemView.ArrowMode.SHOWN);
                            final int activityId = activity2.activityId;
                            final String actionUrl = activity2.actionUrl;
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

                        case ONGOING:
                            final SpannableString ongoingSpan = new SpannableString("下单立减");
                            ongoingSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, ongoingSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            view.setDesc(ongoingSpan, SpecialOffItemView.ArrowMode.HIDDEN);
                            break;

                        default:
                            view.setDesc((Spanned) null, SpecialOffItemView.ArrowMode.HIDDEN_EMPHASIS);
                            break;
                    }
                } else {
                    view.setTitle(activity2.description, SpecialOffItemView.PriceStyle.DISABLED);
                    SpannableString gray = new SpannableString("名额已满");
                    gray.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d5d5")), 0, gray.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setDesc(gray, SpecialOffItemView.ArrowMode.HIDDEN_EMPHASIS);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                specialOffLayout.addView(view, layoutParams);
                i++;
                // split line between items, not after the last one
                if (i < ticketInfo.exclusiveCoupons.size()) {
                    final View splitLine = new View(getActivity());
                    splitLine.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = ViewUtil.dpToPx(10.0F);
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
    public void onIdsSelected(final ArrayList<Integer> ids) {
        // A second REAL_TIME_CHECK is not sent while loading is true. super.onIdsSelected runs in
        // both cases.
        if (!loading) {
            loading = true;
            final ApiRequester<JsonObject> requester = new ApiRequester<>(getActivity(), this);
            final OrderIdRequest request = new OrderIdRequest(orderId);
            requester.send(RequestCodes.RequestType.REAL_TIME_CHECK,
                    new SignedRequest<>(request),
                    getController().getFragmentData());
        }
        super.onIdsSelected(ids);
    }
}
