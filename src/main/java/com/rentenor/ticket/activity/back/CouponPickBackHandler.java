/*
 * Handles back from the coupon instruction page, a CouponInstructionFragment unless a page is
 * supplied. When the inherited route logic leaves the back press unhandled, the flow returns to
 * the coupon list; route returns true on both paths, so the press always counts as consumed.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.fragment.CouponInstructionFragment;

public final class CouponPickBackHandler extends EventPageController {
    public CouponPickBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public CouponPickBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new CouponInstructionFragment(dest);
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
