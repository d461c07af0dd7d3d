/*
 * Handles back for a web homepage on top of DefaultBackHandler. routeBack only shows the pending
 * dialog, and requestLogin hands off to the web fragment's login flow. postRouteEvent runs the
 * base step, then posts a task to the flow's handler when needsRestore is false.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.home.HomepageWebFragment;
import com.rentenor.ticket.activity.webview.BaseWebFragment;

/**
 * The default router is a HomepageWebFragment. requestLogin casts to BaseWebFragment, so a
 * fragment passed in must extend it.
 */
public final class TicketSummaryFlow extends DefaultBackHandler {
    public TicketSummaryFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HomepageWebFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public TicketSummaryFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void routeBack() {
        // No page is opened here; showing the pending dialog is the only action taken on back.
        destination.showPendingDialog();
    }

    @Override
    public void requestLogin() {
        // startLoginFlow answers the page after the base login step.
        super.requestLogin();
        ((BaseWebFragment) destination).startLoginFlow();
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        // The base step always runs first; the handler post is queued only for a route that is not
        // restoring.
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
