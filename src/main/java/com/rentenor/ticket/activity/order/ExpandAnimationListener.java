/*
 * Listens for the detail area expansion: animating is set for the run, so clicks are ignored, and
 * at the end the area is marked expanded, the status shows the expand text with a green icon, and
 * setLoading(true) is called.
 */
package com.rentenor.ticket.activity.order;

import android.view.animation.Animation;

import com.rentenor.ticket.R;

final class ExpandAnimationListener implements Animation.AnimationListener {
    final BasePaymentFragment owner;

    ExpandAnimationListener(BasePaymentFragment bpf) {
        owner = bpf;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.animating = false;
        owner.expanded = true;
        owner.statusText.setText(owner.buildIconText(
                owner.getActivity().getResources().getString(R.string.submit_order_expand), R.drawable.green_expand));
        owner.setLoading(true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
