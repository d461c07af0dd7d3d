/*
 * A confirm dialog that shows passenger details under a title made of a resource string followed
 * by passengerDisplayInfo. The ignore button only dismisses the dialog. okButton is public and
 * gets no listener here, so the caller attaches the confirm action.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.R;

public final class SavePassengerConfirmDialog extends Dialog {

    public Button okButton;

    public SavePassengerConfirmDialog(final Context context, final String passengerInfoContent,
                                      final String passengerDisplayInfo) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_save_passenger_confirm);
        Button ignoreButton = (Button) findViewById(R.id.ignore);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Left without a listener, so a tap does nothing until a caller sets one.
        okButton = (Button) findViewById(R.id.ok);
        ((TextView) findViewById(R.id.passenger_content)).setText(passengerInfoContent);
        ((TextView) findViewById(R.id.passenger_info_title)).setText(getContext().getResources()
                .getString(R.string.save_passenger_confirm_detail_title) + passengerDisplayInfo);
    }

}
