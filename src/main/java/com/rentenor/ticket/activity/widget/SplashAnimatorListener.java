/*
 * Tears the splash overlay down once its fade-out stops, whether the fade ends or is cancelled.
 * Both paths remove the view from the parent it was faded in, clear the fullscreen flag that show
 * set, and show the action bar again only when showActionBar records that it was visible before.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.Animator;
import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

final class SplashAnimatorListener implements Animator.AnimatorListener {
    final SplashView splashView;
    final ViewGroup parent;

    SplashAnimatorListener(SplashView splashView, ViewGroup parent) {
        this.splashView = splashView;
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.removeView(splashView);

        splashView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The AppCompat check comes first because an AppCompatActivity is also an Activity and
        // exposes its bar through getSupportActionBar; a missing bar is skipped.
        if (splashView.activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) splashView.activity).getSupportActionBar();
            if (actionBar != null) {

                if (splashView.showActionBar) {
                    actionBar.show();
                }
            }
        } else if (splashView.activity instanceof Activity) {
            android.app.ActionBar actionBar = splashView.activity.getActionBar();
            if (actionBar != null) {
                if (splashView.showActionBar) {
                    actionBar.show();
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel repeats the end cleanup, so the overlay and window state are restored even if the
        // fade stops early.
        parent.removeView(splashView);

        splashView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (splashView.activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) splashView.activity).getSupportActionBar();
            if (actionBar != null) {
                if (splashView.showActionBar) {
                    actionBar.show();
                }
            }
        } else if (splashView.activity instanceof Activity) {
            android.app.ActionBar actionBar = splashView.activity.getActionBar();
            if (actionBar != null) {
                if (splashView.showActionBar) {
                    actionBar.show();
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
