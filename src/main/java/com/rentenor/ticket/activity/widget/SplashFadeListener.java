/*
 * Fades the splash out: the animator runs from 0 to 0.5, so the alpha 1 - 2v falls from 1 to 0;
 * for example, 0.25 gives 0.5.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.ValueAnimator;

final class SplashFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final SplashView splashView;

    SplashFadeListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        splashView.setAlpha((1 - value * 2));
    }

}
