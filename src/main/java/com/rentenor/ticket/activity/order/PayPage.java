/*
 * Submit page for the switch-one-yuan flow, built only from overrides of
 * RealTimeSubmitOrderFragment. It supplies the request types for querying and paying, the
 * insurance channel, the coupon mode and the page and source names. When the base flow calls
 * onFinishCheck, it stores the order id, the flight list and a flow flag as controller arguments,
 * then opens REALTIME_ORDER_SUBMITTED.
 */
package com.rentenor.ticket.activity.order;

import java.io.Serializable;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.dispatch.ApiConstants;

/**
 * Submit screen for the switch-one-yuan flow. It only swaps the request types, page ids and coupon
 * channel that the real-time submit flow uses.
 */
public final class PayPage extends RealTimeSubmitOrderFragment {

    public PayPage(BaseFlow.Destination screen) {
        super(screen);
    }

    /**
     * The no-argument constructor leaves the destination to the superclass default.
     */
    public PayPage() {
    }

    @Override
    protected final String getPageName() {
        return "SwitchOneYuanSubmitOrderFragment";
    }

    @Override
    protected final InsurancePassengerFragment.Channel getInsuranceChannel() {
        return InsurancePassengerFragment.Channel.SWITCH_ONE_YUAN;
    }

    @Override
    public final String getSourceName() {
        return "pay_one_yuan";
    }

    @Override
    protected final ApiConstants.RequestType getPayAction() {
        return ApiConstants.RequestType.ORDER_PAY_ONE_YUAN_MATCH;
    }

    @Override
    protected final ApiConstants.RequestType getQueryAction() {
        return ApiConstants.RequestType.TICKETS_ONE_YUAN_MATCHED_PAYINFO;
    }

    @Override
    protected final CouponListFragment.CouponSelectMode getNextPage() {
        return CouponListFragment.CouponSelectMode.SWITCH_ONE_YUAN;
    }

    @Override
    protected final void onFinishCheck() {
        // Hands the order id and flight list to the submitted screen. The Serializable cast throws
        // ClassCastException if flightInfos does not implement it. The flag marks this flow for
        // that screen.
        getController().putStringArgument("order_id", orderId);
        getController().putSerializableArgument("realtime_flight_infos", (Serializable) flightInfos);
        getController().putBooleanArgument("is_switch_one_yuan", true);
        // All arguments are put before openDestination so that the submitted screen can read them.
        getController().openDestination(BaseFlow.Destination.REALTIME_ORDER_SUBMITTED, false, null);
    }
}
