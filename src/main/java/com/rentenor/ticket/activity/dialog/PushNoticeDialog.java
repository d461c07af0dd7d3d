/*
 * A BaseAlertDialog with a fixed message and button label, used when the push hint carries no text
 * of its own.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

/**
 * App-wide push hint without a message of its own (MainActivity.onShowPushHint with a blank
 * value): asks the user to let the app's notifications through, so ticket news reaches them.
 */
public final class PushNoticeDialog extends BaseAlertDialog {

    public PushNoticeDialog(Context context) {
        super(context, "请在系统设置中允许本应用发送通知，以便及时收到出票和降价提醒。", "我知道了");
    }
}
