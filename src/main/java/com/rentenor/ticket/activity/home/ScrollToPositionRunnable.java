/*
 * Smoothly scrolls the fragment's route list so list position 2 settles 100 dp below the top; run
 * it on the UI thread.
 */
package com.rentenor.ticket.activity.home;

import android.widget.ListView;

import com.rentenor.ticket.util.DisplayUtil;

public final class ScrollToPositionRunnable implements Runnable {
    final HomePageFragment fragment;

    public ScrollToPositionRunnable(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ((ListView) fragment.routeListView.getRefreshableView()).smoothScrollToPositionFromTop(2, DisplayUtil.dipToPx(100));
    }
}
