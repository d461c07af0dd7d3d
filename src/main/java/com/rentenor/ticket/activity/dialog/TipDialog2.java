package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import com.rentenor.ticket.util.StringUtil;

/**
 * Tip with a title, a message and one button that closes it. The page reuses one tip and sets its
 * title and message again before each showing.
 */
public final class TipDialog2 extends BaseAlertDialog {

    public String title;

    public TipDialog2(Context context, String title, String okText) {
        super(context, "", okText);
        this.title = title;
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    public void show() {
        if (!StringUtil.isBlank(title)) {
            setTitle(title);
        }
        super.show();
    }
}
