/*
 * Handles back from the transaction records page, a TransactionPage unless one is supplied. An
 * unhandled back press first ends the list's refresh state. Then, only when the flow started from
 * MY, it opens a page chosen by the page's channel. A completed login reloads the transactions.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.TransactionPage;
import com.rentenor.ticket.track.Analytics;

public final class TransactionBackHandler extends EventPageController {
    public TransactionBackHandler(NavigationController nc, BaseFlow.Destination dest) {
        this(nc, dest, null);
    }

    public TransactionBackHandler(NavigationController nc, BaseFlow.Destination dest, BaseFragment page) {
        super(nc, dest);
        if (page == null) {
            this.destination = new TransactionPage(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        if (super.route(isFromUser)) {
            return true;
        }

        TransactionPage pPage = (TransactionPage) destination;

        // The list view may not exist yet, so it is checked before its refresh is ended.
        if (pPage.listView != null) {
            pPage.listView.onRefreshComplete();
        }
        NavigationController.PageType main = flow.getStartState();
        // Other start states open no page, though route still returns true.
        if (NavigationController.PageType.MY.equals(main)) {
            // The channel is lowercased first, so "Order_Detail" matches order_detail. An unknown
            // channel also opens START_MY, but only transaction_list sends the tracking event.
            switch (destination.getChannel().toLowerCase()) {
                case "transaction_list":
                    flow.openDestination(Destination.START_MY, true, null);
                    Analytics.trackEvent("transaction_records_list", "back", null);
                    break;
                case "order_detail":
                    flow.openDestination(Destination.ORDER_DETAIL, true, null);
                    break;
                default:
                    flow.openDestination(Destination.START_MY, true, null);
                    break;
            }
        }

        return true;
    }

    @Override
    public final void requestLogin() {
        super.requestLogin();
        ((TransactionPage) destination).loadTransactions();
    }

}
