/*
 * Handles back from the voucher list, a CouponListFragment set to browse rather than select mode.
 * An unhandled back press ends the list's refresh state and returns to where the page was opened
 * from: the message page, the order detail, or else the MY start page. It also tracks a back
 * event. Both a completed login and a finished route refresh the list.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.track.Analytics;

public final class VoucherBackHandler extends EventPageController {
    public VoucherBackHandler(NavigationController nc, BaseFlow.Destination dest) {
        this(nc, dest, null);
    }

    public VoucherBackHandler(NavigationController nc, BaseFlow.Destination dest, BaseFragment page) {
        super(nc, dest);
        if (page == null) {
            this.destination = new CouponListFragment(dest);
        } else {
            this.destination = page;
        }

        ((CouponListFragment) this.destination).setSelectMode(false);
    }


    @Override
    public final boolean route(boolean isFromUser) {
        if (super.route(isFromUser)) {
            return true;
        }

        CouponListFragment pPage = (CouponListFragment) destination;

        if (pPage.listView != null) {
            pPage.listView.onRefreshComplete();
        }
        // Message origin is checked first, so a page marked as coming from both goes to MESSAGE.
        if (destination.isFromMessage()) {
            flow.openDestination(Destination.MESSAGE, true, null);
        } else if (destination.isFromOrderDetail()) {
            flow.openDestination(Destination.ORDER_DETAIL, true, null);
        } else {
            flow.openDestination(Destination.START_MY, true, null);
        }
        // Tracked on every fallback path, whichever page opens.
        Analytics.trackEvent("voucher_list", "back", null);

        return true;
    }

    @Override
    public final void requestLogin() {
        super.requestLogin();
        ((CouponListFragment) destination).refreshList();
    }


    @Override
    public final void postRouteEvent(boolean isDone, PageRouter from) {
        if(isDone){
            ((CouponListFragment) destination).refreshList();
        }

    }

}
