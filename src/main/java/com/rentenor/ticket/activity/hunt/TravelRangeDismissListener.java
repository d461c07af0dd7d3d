package com.rentenor.ticket.activity.hunt;

import android.view.View;

import com.rentenor.ticket.activity.dialog.BaseAlertDialog;

/**
 * Listener for the OK button of the travel-range explanation dialog: a click dismisses that
 * dialog. TravelRangeSpan creates one for each dialog it shows.
 */
final class TravelRangeDismissListener implements View.OnClickListener {
    final TravelRangeSpan span;
    final BaseAlertDialog dialog;

    TravelRangeDismissListener(TravelRangeSpan span, BaseAlertDialog dialog) {
        this.span = span;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
