/*
 * A BaseAlertDialog that shows a pushed message with one fixed confirm label.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

/**
 * App-wide push message (MainActivity.onShowPushHint with a value): shows the pushed text with an
 * OK button that closes it.
 */
public final class PushMessageDialog extends BaseAlertDialog {

    public PushMessageDialog(Context context, String message) {
        // The second argument is the message body and the third is the single button's text.
        super(context, message, "确定");
    }
}
