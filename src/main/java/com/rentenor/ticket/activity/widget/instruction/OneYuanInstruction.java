/*
 * Reuses OneKeyInstruction's layout and detail text and changes only the title passed to the
 * protected constructor.
 */
package com.rentenor.ticket.activity.widget.instruction;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Instruction block of the 一元抢票 order on the hunt settings page: the one-key block with its own title.
 */
public final class OneYuanInstruction extends OneKeyInstruction {

    public OneYuanInstruction(Context context, AttributeSet attrs) {
        super(context, attrs, "一元抢票说明");
    }
}
