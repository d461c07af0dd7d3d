/*
 * Banner carousel that keeps every ConvenientBanner constructor and adds one setter for the page
 * indicator's bottom margin.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.R;

public class CustomConvenientBanner extends ConvenientBanner {
    public CustomConvenientBanner(Context context) {
        super(context);
    }

    public CustomConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConvenientBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPageIndicatorMarginBottom(int pageIndicatorMargin) {
        ViewGroup pageTurningGroup = ((ViewGroup) findViewById(R.id.loPageTurningPoint));
        // Does nothing when the indicator group is absent. When it is present, its parent must be
        // a RelativeLayout, because the existing layout params are cast and only their
        // bottomMargin is changed.
        if (pageTurningGroup != null) {
            ((RelativeLayout.LayoutParams) pageTurningGroup.getLayoutParams()).bottomMargin = pageIndicatorMargin;
        }
    }
}
