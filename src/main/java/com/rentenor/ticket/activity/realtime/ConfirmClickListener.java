/*
 * Click handler that calls the owning fragment's inherited refresh() twice in a row when a dialog
 * button is pressed.
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final RealTimeDetailFragment fragment;

    ConfirmClickListener(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.refresh();
        fragment.refresh();
    }
}
