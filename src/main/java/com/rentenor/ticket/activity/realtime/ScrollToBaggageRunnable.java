/*
 * Delayed task that scrolls the fragment's scroll view to its bottom; it is posted 500 ms after
 * passenger data with a selection arrives.
 */
package com.rentenor.ticket.activity.realtime;

import android.view.View;

final class ScrollToBaggageRunnable implements Runnable {
    final RealTimeDetailFragment fragment;

    ScrollToBaggageRunnable(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
