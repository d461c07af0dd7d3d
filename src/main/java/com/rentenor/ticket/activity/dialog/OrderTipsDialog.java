/*
 * A DialogButtonCallbacks that only names its layout. The base sizes the window below the top bar
 * and renders the third constructor argument as HTML.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentenor.ticket.R;

/**
 * Supplies only its layout; the title is passed straight to BaseHtmlDialog.
 */
public final class OrderTipsDialog extends DialogButtonCallbacks {
    @Override protected int getContentLayoutId() {
        return R.layout.official_website_top_hint;
    }

    public OrderTipsDialog(@NonNull Context context, Callback listener, String title) {
        // title becomes the base's htmlContent. If it is blank, the content view stays empty.
        super(context, listener, title);
    }
}
