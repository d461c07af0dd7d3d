/*
 * Listens for the detail area collapse: it blocks further toggles while running, then marks the
 * area collapsed, restores the status text from getStatusText and calls setLoading(false).
 */
package com.rentenor.ticket.activity.order;

import android.view.animation.Animation;

final class CollapseAnimationListener implements Animation.AnimationListener {
    final BasePaymentFragment owner;

    CollapseAnimationListener(BasePaymentFragment bpf) {
        owner = bpf;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.animating = false;
        owner.expanded = false;
        owner.statusText.setText(owner.getStatusText());
        owner.setLoading(false);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
