/*
 * Handles back and route events for the one-yuan payment page, a PayPage unless a page is
 * supplied. A finished route restores the page's insurance and coupon choices. The end of a route
 * shows the timeout hint after the inherited handling. An unhandled back press returns to the
 * one-yuan match detail page.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.order.PayPage;
import com.rentenor.ticket.track.Analytics;

public final class OneYuanPayBackHandler extends EventPageController {
    public OneYuanPayBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public OneYuanPayBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new PayPage(dest);
        } else {
            this.destination = page;
        }
    }


    @Override
    public final void postRouteEvent(boolean isDone, PageRouter from) {
        super.postRouteEvent(isDone, from);
        if (isDone) {
            ((PayPage) destination).restoreInsurance();
            ((PayPage) destination).restoreCoupon();
        }

    }

    @Override
    public final void onRouteEnd() {
        super.onRouteEnd();
        ((PayPage) destination).showTimeoutHint();
    }

    @Override
    public final boolean route(boolean isFromUser) {
        boolean res = super.route(isFromUser);
        if (!res) {
            flow.openDestination(Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
            // The back event is tracked only when this fallback runs, not when the base class
            // handled the press.
            Analytics.trackEvent("pay_one_yuan", "back", null);
        }

        return true;
    }
}
