package com.rentenor.ticket.activity.widget.instruction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Instruction block of the 一元抢票 order on the hunt settings page: a title line and a detail text
 * that the page shows or hides.
 */
public final class OneYuanInstruction extends LinearLayout {

    private final TextView detail;

    public OneYuanInstruction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("一元抢票说明");
        addView(title);
        detail = new TextView(context);
        detail.setText("设置出行时间和预算后，系统将持续为您监控航班，出现符合条件的机票时为您抢票。");
        addView(detail);
    }

    public void setDetailVisibility(boolean visible) {
        detail.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
