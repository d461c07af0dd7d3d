/*
 * A sold-out dialog that inflates its layout and exposes two buttons for the caller to wire up.
 * cancelButton is the view R.id.btn_one_yuan and confirmButton is R.id.btn_one_key.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.rentenor.ticket.R;

/**
 * Both buttons are public and get no listeners here. The caller must attach them before showing.
 */
public final class NoTicketDialog extends Dialog {

    public Button cancelButton;
    public Button confirmButton;

    public NoTicketDialog(Context context) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_one_yuan_ticket_sold_out);
        // The field names do not follow the view ids, so check the ids when changing the layout.
        cancelButton = (Button) findViewById(R.id.btn_one_yuan);
        confirmButton = (Button) findViewById(R.id.btn_one_key);
    }

}
