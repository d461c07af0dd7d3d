/*
 * A LinearLayout that holds a GestureDetector whose listener reports whether a scroll moves more
 * vertically than horizontally. Only the one- and two-argument constructors create the detector.
 * The three- and four-argument constructors leave it null.
 */
package com.rentenor.ticket.activity.widget.WebviewHomepage;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WVHomepageContainer extends LinearLayout {
    private GestureDetector gestureDetector;

    public WVHomepageContainer(@NonNull Context context) {
        // Delegating to the two-argument constructor makes this path create the detector as well.
        this(context, null);
    }

    public WVHomepageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new VerticalScrollDetector());
    }

    public WVHomepageContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // gestureDetector stays null on this path.
        super(context, attrs, defStyleAttr);
    }

    public WVHomepageContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each of the three touch overrides returns the LinearLayout result unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onScroll returns true when the vertical step is strictly larger than the horizontal one. For
     * example, distanceX 3 and distanceY -5 give 5 > 3, which is true. Equal steps give false.
     */
    final class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 垂直多过水平
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
