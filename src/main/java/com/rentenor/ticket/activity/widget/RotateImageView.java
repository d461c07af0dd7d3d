/*
 * Image view that owns an ObjectAnimator on its rotation property, turning 0 to 359 degrees every
 * 5 seconds at a linear rate and repeating with no end. The constructor only configures the
 * animator; it is public so callers can start and stop it.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {


    public ObjectAnimator animator;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        animator = ObjectAnimator.ofFloat(this, "rotation", 0.0F, 359.0F);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each listener callback is empty, so attaching it changes nothing about how the animation
        // runs.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

}
