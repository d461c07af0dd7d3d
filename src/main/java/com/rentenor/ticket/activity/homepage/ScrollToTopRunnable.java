/*
 * Scrolls the fragment's route list smoothly so that list position 2 comes to rest 100dp below the
 * top of the list.
 */
package com.rentenor.ticket.activity.homepage;

import android.widget.ListView;

import com.rentenor.ticket.util.ViewUtil;

public final class ScrollToTopRunnable implements Runnable {
    final HomePageFragment fragment;
    public ScrollToTopRunnable(HomePageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        ((ListView) fragment.routeListView.getRefreshableView()).smoothScrollToPositionFromTop(2, ViewUtil.dpToPx(100));
    }
}
