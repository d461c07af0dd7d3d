/*
 * Click handler that opens the order-confirm deep link with fromGrab true, which tags the link
 * with innerfrom=realtime_detail_main.
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class GrabClickListener implements View.OnClickListener {
    final RealTimeDetailFragment fragment;

    GrabClickListener(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openOrderConfirm(true);
    }
}
