/*
 * Runnable that starts the refresh indicator on a swipe pull-to-refresh list when it runs, so a
 * caller can post it to fire later; the list must be non-null.
 */
package com.rentenor.ticket.activity.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

public final class RefreshRunnable implements Runnable {
  final BaseFragment fragment;
  final PullToRefreshSwipeListView listView;

  public RefreshRunnable(BaseFragment fragment, PullToRefreshSwipeListView listView) {
    this.fragment = fragment;
    this.listView = listView;
  }

  @Override public final void run() {
    listView.setRefreshing();
  }
}
