/*
 * Click handler that asks the owning fragment to open the order-confirm deep link with fromGrab
 * false, so the link carries innerfrom=realtime_detail.
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class BaggageClickListener implements View.OnClickListener {
    final RealTimeDetailFragment fragment;

    BaggageClickListener(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openOrderConfirm(false);
    }
}
