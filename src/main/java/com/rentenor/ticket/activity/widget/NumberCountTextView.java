/*
 * A TextView whose setNumber keeps currentNumber and the shown text in step, so an animator on the
 * "number" property can drive it. endListener returns a listener that writes the final value once
 * the animation ends.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count that an ObjectAnimator runs up through setNumber ("number"); written from its callers
 * (the order detail page's helper count).
 */
public class NumberCountTextView extends TextView {
    public static final long DURATION = 1000;
    /**
     * Public, and written here only by setNumber; it holds the last value shown.
     */
    public int currentNumber;

    public NumberCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        currentNumber = number;
        setText(String.valueOf(number));
    }

    /** Shows the end value once a count animation stops, also when it is cut short. */
    public Animator.AnimatorListener endListener(final int number) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setNumber(number);
            }
        };
    }
}
