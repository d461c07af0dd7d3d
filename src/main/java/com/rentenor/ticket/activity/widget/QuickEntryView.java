/*
 * A vertical, centred LinearLayout built in code, with a fixed-size icon above a centred title.
 * Both children are public final, so callers such as QuickEntryImageListener set their content
 * directly.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quick entry under the home banner: an icon above its title.
 */
public final class QuickEntryView extends LinearLayout {

    public final ImageView iconView;

    public final TextView titleView;

    public QuickEntryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 40 dp in pixels: at density 3.0 the icon is 120 × 120 px, and the cast drops any
        // fraction.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
