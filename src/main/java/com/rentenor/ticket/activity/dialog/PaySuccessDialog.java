/*
 * A two-button dialog on top of DialogButtonCallbacks. The base inflates the layout and renders
 * htmlMessage, then the constructor wires each button to report its own id and dismiss. The
 * dismissal in turn calls listener.resetSelection.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.rentenor.ticket.R;

/**
 * Two-button result dialog. Each button passes its own view id to the listener, which may be null,
 * and then dismisses.
 */
public final class PaySuccessDialog extends DialogButtonCallbacks {

    private Button unfinishedButton;
    private Button addSuccessButton;

    @Override protected int getContentLayoutId() {
        return R.layout.official_website_top_success;
    }

    public PaySuccessDialog(@NonNull Context context, Callback listener, String htmlMessage) {
        // The base inflates the layout, so both buttons can be found after this call.
        super(context, listener, htmlMessage);
        unfinishedButton = (Button) findViewById(R.id.unfinished_btn);
        addSuccessButton = (Button) findViewById(R.id.add_success_btn);

        addSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (PaySuccessDialog.this.listener != null) {
                    PaySuccessDialog.this.listener.onDialogButtonClick(R.id.add_success_btn);
                }
                // The base dismiss calls resetSelection, so a non-null listener gets
                // onDialogButtonClick first and resetSelection second.
                dismiss();
            }
        });

        unfinishedButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (PaySuccessDialog.this.listener != null) {
                    PaySuccessDialog.this.listener.onDialogButtonClick(R.id.unfinished_btn);
                }
                dismiss();
            }
        });
    }
}
