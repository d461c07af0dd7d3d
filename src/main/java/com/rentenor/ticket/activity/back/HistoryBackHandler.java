/*
 * Handles back navigation for banner and notice web pages while keeping its own stack of pages, so
 * getDestination reports the top of that stack rather than the destination field. Each
 * routeCurrent pushes a page before the inherited routing. Each route pops one after handling the
 * back press, falling back to a start page chosen from the flow's start state.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.util.AppUtil;
import java.util.Stack;

public final class HistoryBackHandler extends WebBackHandler {
    // pages shown through this handler; the top one is the current destination
    private Stack<BaseFragment> pageStack = new Stack<>();

    public HistoryBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public HistoryBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new BannerNoticeFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final void routeCurrent() {
        // The first push reuses the constructor's destination; any later push, or a push with a
        // null destination, adds a new BannerNoticeFragment for BANNER_URL_NAVIGATION. Example:
        // two calls leave 2 pages, the new one on top.
        if (null != destination && pageStack.size() == 0) {
            pageStack.push(destination);
        } else {
            pageStack.push(new BannerNoticeFragment(Destination.BANNER_URL_NAVIGATION));
        }

        super.routeCurrent();
    }


    @Override
    public final boolean route(boolean toRoot) {
        ((BannerNoticeFragment) destination).clearArguments();

        // Arguments were just cleared on the destination field, not on the stack top, before the
        // inherited route runs.
        boolean isSucessful = super.route(toRoot);
        if (!isSucessful) {
            // Start states not listed here open nothing, though the press is still reported as
            // handled.
            if (flow.getStartState().equals(NavigationController.PageType.MY)) {
                // From MY, the page's channel picks the target and is matched without case, so
                // "OrderList" also opens the order list.
                if ("orderlist".equalsIgnoreCase(destination.getChannel())) {
                    flow.openDestination(Destination.ORDER_LIST, true, null);
                } else {
                    flow.openDestination(Destination.MESSAGE, true, null);
                }
            } else if (flow.getStartState().equals(NavigationController.PageType.HOMEPAGE)) {
                if (AppUtil.getSessionInfo().enable) {
                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                } else {
                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                }

            } else if (flow.getStartState().equals(NavigationController.PageType.HUNT)) {
                flow.openDestination(Destination.START_HUNT, true, null);

            } else if (flow.getStartState().equals(NavigationController.PageType.DISCOVER_OR_V3SPECIAL)) {
                flow.openDestination(Destination.START_DISCOVER, true, null);
            }
        }

        // drop the page that is being left
        if (pageStack.size() > 0) {
            pageStack.pop();
        }
        return true;
    }

    @Override
    public final BaseFragment getDestination() {
        if (pageStack.size() == 0) {
            return super.getDestination();
        }

        BaseFragment baseFragment = pageStack.peek();
        return baseFragment;
    }

}
