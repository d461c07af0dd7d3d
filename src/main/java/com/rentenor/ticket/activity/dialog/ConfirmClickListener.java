/*
 * Wraps an optional click listener so a dialog button runs the caller's action first and then
 * always closes the dialog.
 */
package com.rentenor.ticket.activity.dialog;

import android.view.View;

/**
 * A dialog button's click: runs the given listener, if any, then closes the dialog.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final View.OnClickListener listener;

    public ConfirmClickListener(ConfirmDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // Runs after the listener. If the listener throws, this line is not reached and the dialog
        // stays open.
        dialog.dismiss();
    }
}
