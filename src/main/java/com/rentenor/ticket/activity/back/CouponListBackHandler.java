/*
 * Handles back from the coupon ad web page, a CouponAdWebViewFragment unless a page is supplied.
 * If the inherited route logic does not take the back press, the flow opens the coupon list
 * instead; either way route reports the press as handled.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.fragment.CouponAdWebViewFragment;

public final class CouponListBackHandler extends EventPageController {
    public CouponListBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public CouponListBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new CouponAdWebViewFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        if (super.route(isFromUser)) {
            return true;
        }
        flow.openDestination(Destination.COUPON_LIST, true, null);

        return true;
    }

}
