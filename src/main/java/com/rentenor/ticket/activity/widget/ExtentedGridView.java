package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Using a simple trick, we’ll have our grid view “lie” about how big it should be:
 * it will tell its parent view that it needs a huge height. For this trick, it uses the special constant View.MEASURED_SIZE_MASK
 */
public class ExtentedGridView extends GridView {

    public ExtentedGridView(Context context) {
        super(context);
    }

    public ExtentedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtentedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size lets the grid measure every row instead of
        // scrolling inside a limited height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
        // Writing the measured height into the layout params makes the parent size to the full
        // content. The grid must already have layout params.
        this.getLayoutParams().height = this.getMeasuredHeight();
    }
}
