/*
 * A RelativeLayout that is also its own View.OnClickListener, with an onClick that does nothing,
 * so it can be registered as a listener with no effect unless a subclass overrides it; every
 * constructor just forwards to RelativeLayout.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * @Description 实现OnClickListener的RelativeLayout。
 */
public class ClickableRelativeLayout extends RelativeLayout implements View.OnClickListener {

    public ClickableRelativeLayout(Context context) {
        super(context);
    }

    public ClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

    }

}
