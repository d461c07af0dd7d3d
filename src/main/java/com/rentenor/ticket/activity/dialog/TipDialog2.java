/*
 * Wraps a WebViewDialog and keeps the page address in the public title field. Each show copies
 * title into the dialog's url before showing, so a caller can change title and setMessage between
 * showings and reuse one instance.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

/**
 * Web tip: the page at the address in title, in a WebViewDialog headed by the message, with one
 * button that closes it. The page reuses one tip and sets its address and heading again before
 * each showing.
 */
public final class TipDialog2 {

    public String title;
    private final WebViewDialog dialog;

    public TipDialog2(Context context, String title, String okText) {
        dialog = new WebViewDialog(context, title, okText);
        // The same string is also the WebViewDialog's initial title, until setMessage replaces it.
        this.title = title;
    }

    public void setMessage(String message) {
        // Changes the dialog's heading only. The address still comes from title.
        dialog.setTitle(message);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Read at each show, so a title changed after construction takes effect at the next show.
        dialog.url = title;
        dialog.show();
    }
}
