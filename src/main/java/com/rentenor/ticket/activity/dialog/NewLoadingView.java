/*
 * Custom view that inflates a scene of four images and animates three of them with endless
 * ValueAnimators. The earth and sun share one rotation, the chicken moves up and down, and the
 * cloud drifts sideways. Nothing runs until startAnimations() is called, which LoadingDialog does
 * on show, and stopAnimations() ends all three on dismiss. The constructor takes an AttributeSet,
 * so the view is meant to be inflated from XML.
 */
package com.rentenor.ticket.activity.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.ViewUtil;

public class NewLoadingView extends FrameLayout {

    private ImageView bottomEarthView;
    private ImageView sunView;
    private ImageView chickenView;
    private ImageView cloudView;

    private ValueAnimator rotateAnimator;
    private ValueAnimator bobAnimator;
    private ValueAnimator cloudAnimator;

    public NewLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.new_loading_dialog_view, this);

        bottomEarthView = (ImageView) findViewById(R.id.bottom_earth);
        sunView = (ImageView) findViewById(R.id.sun);
        chickenView = (ImageView) findViewById(R.id.chicken);
        cloudView = (ImageView) findViewById(R.id.cloud);

        // Linear 0–359 degrees over 3 s, repeating forever, gives one steady turn every three
        // seconds for both the earth and the sun.
        rotateAnimator = ValueAnimator.ofFloat(0, 359);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                bottomEarthView.setRotation(value);
                sunView.setRotation(value);
                invalidate();
            }

        });
        // Reverse repeat makes the value run 0→1→0, so the chicken moves down 40 pixels and back
        // within each 2-second round trip.
        bobAnimator = ValueAnimator.ofFloat(0, 1);
        bobAnimator.setDuration(1000);
        bobAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bobAnimator.setRepeatCount(-1);
        bobAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                chickenView.setTranslationY(value * 40);
            }

        });

        // Restart mode snaps the cloud back to its starting offset after each 10-second linear
        // drift.
        cloudAnimator = ValueAnimator.ofFloat(0, 1);
        cloudAnimator.setDuration(10000);
        cloudAnimator.setRepeatCount(-1);
        cloudAnimator.setInterpolator(new LinearInterpolator());
        cloudAnimator.setRepeatMode(ValueAnimator.RESTART);
        cloudAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The offset grows from 0 to the full dpToPx(1358) pixel distance, converted at
                // each frame.
                cloudView.setTranslationX(value * ViewUtil.dpToPx(1358));
            }

        });
    }

    public void startAnimations() {
        rotateAnimator.start();
        bobAnimator.start();
        cloudAnimator.start();
    }

    /**
     * end() stops each animator at its end value rather than pausing where it was.
     */
    public void stopAnimations() {
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        if (bobAnimator != null) {
            bobAnimator.end();
        }
        if (cloudAnimator != null) {
            cloudAnimator.end();
        }
    }

}
