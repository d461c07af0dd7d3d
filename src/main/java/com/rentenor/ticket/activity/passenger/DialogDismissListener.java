/*
 * Wraps another click listener for a dialog button. It runs the wrapped listener first, when one
 * was given, and then always dismisses the dialog, so a null listener simply closes the dialog.
 */
package com.rentenor.ticket.activity.passenger;

import android.view.View;

import com.rentenor.ticket.activity.dialog.ConfirmDialog;

final class DialogDismissListener implements View.OnClickListener{

    final PassengerSelectAdapter selectAdapter;
    final View.OnClickListener listener;
    final ConfirmDialog dialog;

    DialogDismissListener(PassengerSelectAdapter adapter,View.OnClickListener editListener, ConfirmDialog d){
        selectAdapter = adapter;
        listener = editListener;
        dialog = d;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null){
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
