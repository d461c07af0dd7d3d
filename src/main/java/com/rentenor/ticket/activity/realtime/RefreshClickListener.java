/*
 * Click handler that reloads the ticket detail with the loading indicator by calling the
 * fragment's reloadTicket().
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final RealTimeDetailFragment fragment;

    RefreshClickListener(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.reloadTicket();
    }
}
