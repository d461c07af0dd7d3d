/*
 * Handles back from the coupon list when it is opened to pick a coupon for an order. The
 * destination, a CouponListFragment whether made here or supplied, is put in select mode. An
 * unhandled back press writes the chosen coupon onto the flow, then reopens the order page that
 * matches the page's mode.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.fragment.CouponListFragment;

public final class OrderSubmitBackHandler extends EventPageController {
    public OrderSubmitBackHandler(BaseFlow flow, Destination dest) {
        this(flow, dest, null);
    }

    public OrderSubmitBackHandler(BaseFlow flow, Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new CouponListFragment(dest);
        } else {
            this.destination = page;
        }
        ((CouponListFragment) this.destination).setSelectMode(true);
    }

    @Override
    public final boolean route(boolean isFromUser) {
        boolean res = super.route(isFromUser);
        if (!res) {
            CouponListFragment pPage = (CouponListFragment) destination;
            // hand the chosen coupon back to the order page
            if (pPage.selectMode) {
                // Written before openDestination, so both values are on the flow when the order
                // page opens.
                flow.putIntArgument("select_coupon_id", pPage.selectedCouponId);
                flow.putIntArgument("select_coupon_amount", pPage.selectedCouponAmount);
            }
            switch (pPage.mode) {
                case ONE_KEY:
                    flow.openDestination(Destination.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;
                case SWITCH_ONE_YUAN:
                    flow.openDestination(Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                    break;
                case ONE_YUAN_TO_ONE_KEY:
                    flow.openDestination(Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, true, null);
                    break;
                case REALTIME:
                    flow.openDestination(Destination.REAL_TIME_PAY, true, null);
                    break;
                // Any other mode opens nothing, yet the press is still reported as handled.
                default:
                    break;
            }
        }

        return true;
    }
}
