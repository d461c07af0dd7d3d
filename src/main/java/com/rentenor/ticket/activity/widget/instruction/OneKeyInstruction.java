/*
 * Vertical LinearLayout built in code with two TextViews: a title from the constructor argument
 * and a fixed detail text, of which only the detail can be hidden. The public constructor supplies
 * the one-key title; the protected one lets subclasses pass their own title while keeping the same
 * detail.
 */
package com.rentenor.ticket.activity.widget.instruction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Instruction block of the 一键抢票 order on the hunt settings page: a title line and a detail text
 * that the page shows or hides.
 */
public class OneKeyInstruction extends LinearLayout {

    private final TextView detail;

    public OneKeyInstruction(Context context, AttributeSet attrs) {
        this(context, attrs, "一键抢票说明");
    }

    protected OneKeyInstruction(Context context, AttributeSet attrs, String titleText) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(titleText);
        addView(title);
        detail = new TextView(context);
        detail.setText("设置出行时间和预算后，系统将持续为您监控航班，出现符合条件的机票时为您抢票。");
        addView(detail);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden detail takes no space and the block shrinks to its
     * title.
     */
    public void setDetailVisibility(boolean visible) {
        detail.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
