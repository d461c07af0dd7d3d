/*
 * Shows a blocking update notice: a fixed intro string, a dashed divider and the caller's content,
 * with one button that calls the caller's listener directly. Neither an outside touch nor back
 * cancels it, and the button does not dismiss by itself, so closing the dialog depends entirely on
 * okListener.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.R;

public final class ForceUpdateDialog extends Dialog {

    public ForceUpdateDialog(Context context, View.OnClickListener okListener, String content) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_alert);

        TextView contentView = (TextView) findViewById(R.id.content);
        Button okButton = (Button) findViewById(R.id.ok);

        contentView.setText(
                context.getResources().getString(R.string.force_update_dialog_content) +
                "\n------------\n" +
                content);

        okButton.setText(context.getResources().getString(R.string.force_update_dialog_ok));
        okButton.setOnClickListener(okListener);


        setCanceledOnTouchOutside(false);
        setCancelable(false);

        contentView.setGravity(Gravity.LEFT);
    }

}
