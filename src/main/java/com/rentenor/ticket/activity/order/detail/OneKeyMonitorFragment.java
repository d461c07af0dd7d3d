package com.rentenor.ticket.activity.order.detail;

import android.view.View;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.entity.order.TicketOrder2;

/**
 * Monitor list for one-key orders, whose rows show no arrow.
 */
public final class OneKeyMonitorFragment extends MonitorFragment {
    public OneKeyMonitorFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OneKeyMonitorFragment() {
        super();
    }

    @Override
    protected String getPageName() {
        return "OneKeyMonitorTicketFragment";
    }

    @Override
    protected void bindFlightItem(MonitorFragment.ViewHolder holder, TicketOrder2 flightItem) {
        // Only hides the arrow. super.bindFlightItem is not called, so any binding done there is
        // skipped.
        holder.listArrow.setVisibility(View.GONE);
    }
}
