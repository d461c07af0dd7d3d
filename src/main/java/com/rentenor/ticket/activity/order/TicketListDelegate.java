/*
 * Monitor list for one-key orders. It reuses the whole TicketListRefreshDelegate list and replaces
 * only the per-row hook, which hides each row's arrow.
 */
package com.rentenor.ticket.activity.order;

import android.view.View;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.entity.model.TicketOrder2;

/**
 * Monitor list for one-key orders, whose rows show no arrow.
 */
public final class TicketListDelegate extends TicketListRefreshDelegate {
    public TicketListDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    public TicketListDelegate() {
        super();
    }

    @Override
    protected String getPageName() {
        return "OneKeyMonitorTicketFragment";
    }

    @Override
    protected void bindFlightItem(TicketListRefreshDelegate.ViewHolder holder, TicketOrder2 flightItem) {
        // Only hides the arrow. super.bindFlightItem is not called, so any binding done there is
        // skipped.
        holder.listArrow.setVisibility(View.GONE);
    }
}
