/*
 * Click listener for the prestore tips dialog's OK button, which dismisses the owner fragment's
 * current messageDialog.
 */
package com.rentenor.ticket.activity.order;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final BasePaymentFragment owner;

    DismissClickListener(BasePaymentFragment bpf) {
        owner = bpf;
    }

    @Override
    public final void onClick(View view) {
        owner.messageDialog.dismiss();
    }
}
