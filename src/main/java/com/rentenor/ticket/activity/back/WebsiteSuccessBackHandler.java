/*
 * Handles back from the website success page, a WebsiteSuccessFragment unless one is supplied.
 * When the inherited route logic does not take the back press, a flow started from MY opens the
 * order list. Any other flow opens the native homepage without checking the session flag.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.webview.WebsiteSuccessFragment;
import com.rentenor.ticket.track.Analytics;

public final class WebsiteSuccessBackHandler extends WebBackHandler {
    public WebsiteSuccessBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public WebsiteSuccessBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new WebsiteSuccessFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        if (!super.route(isFromUser)) {
            if (NavigationController.PageType.MY.equals(flow.getStartState())) {
                flow.openDestination(Destination.ORDER_LIST, true, null);
            } else {
                flow.openDestination(Destination.START_HOMEPAGE, true, null);
            }
        }
        // Tracked on every back press, whether the base class or the fallback handled it.
        Analytics.trackEvent("website_success", "back", null);
        return true;
    }
}
