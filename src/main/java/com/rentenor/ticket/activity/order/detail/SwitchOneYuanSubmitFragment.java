package com.rentenor.ticket.activity.order.detail;

import java.io.Serializable;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.dispatch.RequestCodes;

/**
 * Submit screen for the switch-one-yuan flow. It only swaps the request types, page ids and coupon
 * channel that the real-time submit flow uses.
 */
public final class SwitchOneYuanSubmitFragment extends RealTimeSubmitOrderFragment {

    public SwitchOneYuanSubmitFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public SwitchOneYuanSubmitFragment() {
    }

    @Override
    protected final String getPageName() {
        return "SwitchOneYuanSubmitOrderFragment";
    }

    @Override
    protected final SubmitOrderFragment.SubmitMode getInsuranceChannel() {
        return SubmitOrderFragment.SubmitMode.SWITCH_ONE_YUAN;
    }

    @Override
    public final String getPageId() {
        return "pay_one_yuan";
    }

    @Override
    protected final RequestCodes.RequestType getPayRequest() {
        return RequestCodes.RequestType.ORDER_PAY_ONE_YUAN_MATCH;
    }

    @Override
    protected final RequestCodes.RequestType getOrderDetailRequest() {
        return RequestCodes.RequestType.TICKETS_ONE_YUAN_MATCHED_PAYINFO;
    }

    @Override
    protected final CouponListFragment.CouponChannel getPageSource() {
        return CouponListFragment.CouponChannel.SWITCH_ONE_YUAN;
    }

    @Override
    protected final void refreshUi() {
        // Hands the order id and flight list to the submitted screen. The Serializable cast throws
        // ClassCastException if flightInfos does not implement it. The flag marks this flow for
        // that screen.
        getController().putArgument("order_id", orderId);
        getController().putArgument("realtime_flight_infos", (Serializable) flightInfos);
        getController().putArgument("is_switch_one_yuan", true);
        getController().navigate(NavigationController.Screen.REALTIME_ORDER_SUBMITTED, false, null);
    }
}
