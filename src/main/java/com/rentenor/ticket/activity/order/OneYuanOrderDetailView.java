/*
 * Ordering page for a prepaid one-yuan hunt that differs from OrderingPage only by showing the
 * switch-to-one-key button and reporting ONE_YUAN as its ordering type.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.view.View;

import com.rentenor.ticket.entity.order.TicketConfig;

/**
 * Order detail of a one-yuan (prepaid) order that is being hunted (PREPAYED): the one-key page's
 * board and monitor, with its one-yuan monitor list and the switch to one-key hunting shown.
 */
public final class OneYuanOrderDetailView extends OrderingPage {

    public OneYuanOrderDetailView(Context context, OrderActionListener listener, TicketConfig ticketConfig) {
        super(context, listener, ticketConfig);
        // Set after super returns, so this visibility is the one in effect.
        switchOneKeyButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getOrderingType() {
        return OrderResultDelegate.MonitorType.ONE_YUAN;
    }
}
