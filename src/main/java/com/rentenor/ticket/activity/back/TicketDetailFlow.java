/*
 * Handles back for a page whose router is, by default, a HomePageFragment, on top of
 * DefaultBackHandler. Its page code comes from the fragment's titleColor. routeBack only shows the
 * pending dialog, and postRouteEvent posts a task to the flow's handler when no restore is needed.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.home.HomePageFragment;

public final class TicketDetailFlow extends DefaultBackHandler {
    public TicketDetailFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HomePageFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public TicketDetailFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public int getPageCode() {
        // The cast needs a HomePageFragment; any other fragment passed to the constructor throws
        // ClassCastException here.
        return ((HomePageFragment) destination).titleColor;
    }

    @Override
    public void routeBack() {
        destination.showPendingDialog();
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        // The base step always runs first; the handler post happens only when needsRestore is
        // false.
        super.postRouteEvent(needsRestore, previouslyCaptured);
        if (!needsRestore) {
            flow.handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
