/*
 * Click handler that resends the flight-status query with current passengers and baggage, then
 * reloads the detail without a loading indicator.
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final RealTimeDetailFragment fragment;

    RetryClickListener(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.queryFlightStatus();
        fragment.reload(false);
    }
}
