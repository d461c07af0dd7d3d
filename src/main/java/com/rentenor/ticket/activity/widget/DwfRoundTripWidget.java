/*
 * Round-trip versus one-way switch built on a RadioGroup, with two overlay layers whose alphas
 * show which option is selected. The starting state comes from the radio button checked in the
 * inflated layout. A user change updates isRoundTrip, starts a 300 ms cross-fade and notifies the
 * listener. setRoundTrip sets the same state directly without animating.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.rentenor.ticket.R;

public class DwfRoundTripWidget extends FrameLayout {

    /**
     * Public and read each animation frame, so the fade always moves toward whichever option is
     * currently selected.
     */
    public boolean isRoundTrip;
    private View roundTripLayer, oneWayLayer;
    private RadioGroup radioGroup;
    private ValueAnimator switchAnimator;
    /**
     * True while the cross-fade runs, or briefly inside setRoundTrip; a check change seen while it
     * is true does not start the animator.
     */
    private boolean animating;
    private RoundTripListener callback;

    public DwfRoundTripWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dwf_roundtrip_widget, this);
        roundTripLayer = findViewById(R.id.round_trip_selected_layer);
        oneWayLayer = findViewById(R.id.one_way_selected_layer);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        animating = false;
        isRoundTrip = true;
        // If neither radio button is checked in the layout, isRoundTrip stays true and both layers
        // keep their layout alpha.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.round_trip:
                oneWayLayer.setAlpha(0);
                isRoundTrip = true;
                break;
            case R.id.one_way:
                roundTripLayer.setAlpha(0);
                isRoundTrip = false;
                break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isRoundTrip = checkedId == R.id.round_trip;
                // The animator is created after this listener is registered; the else branch sets
                // alphas directly for any change that arrives before it exists.
                if (switchAnimator != null) {
                    // A second change during a running fade does not restart it; the running fade
                    // switches target on its next frame because each update reads isRoundTrip.
                    if (!animating) {
                        switchAnimator.start();
                    }
                } else {
                    if (isRoundTrip) {
                        oneWayLayer.setAlpha(0);
                        roundTripLayer.setAlpha(1);
                    } else {
                        oneWayLayer.setAlpha(1);
                        roundTripLayer.setAlpha(0);
                    }
                }
                // The listener is told about every check change, including ones caused by
                // setRoundTrip.
                if (callback != null)
                  callback.onRoundTripChanged(isRoundTrip);
            }

        });
        switchAnimator = ValueAnimator.ofFloat(0, 1);
        switchAnimator.setDuration(300);
        switchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: at animated value 0.25 the selected layer has alpha 0.25 and the other
                // 0.75; at the end they are 1 and 0.
                float currentAlpha = (float) animation.getAnimatedValue();
                float otherAlpha = 1 - currentAlpha;
                if (isRoundTrip) {
                    roundTripLayer.setAlpha(currentAlpha);
                    oneWayLayer.setAlpha(otherAlpha);

                } else {
                    roundTripLayer.setAlpha(otherAlpha);
                    oneWayLayer.setAlpha(currentAlpha);
                }
            }
        });
        switchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a fade runs, this returns false without asking FrameLayout; otherwise the default
        // intercept logic applies.
        return animating ? false : super.onInterceptTouchEvent(ev);
    }

    public void setRoundTrip(boolean b) {
        isRoundTrip = b;
        // Raising animating before radioGroup.check makes the triggered listener skip the
        // animator; the alphas are then set immediately below, and the listener callback still
        // fires if the selection changed.
        animating = true;
        if (isRoundTrip) {
            radioGroup.check(R.id.round_trip);
            roundTripLayer.setAlpha(1);
            oneWayLayer.setAlpha(0);
        } else {
            radioGroup.check(R.id.one_way);
            roundTripLayer.setAlpha(0);
            oneWayLayer.setAlpha(1);
        }
        animating = false;
    }

    public void setCallback(RoundTripListener callback) {
        this.callback = callback;
    }

    public interface RoundTripListener {
        public void onRoundTripChanged(boolean isRoundTrip);
    }
}
