/*
 * Runnable that calls setRefreshing on the given pull-to-refresh swipe list view when it runs, so
 * it can be posted to start a refresh later.
 */
package com.rentenor.ticket.activity.navigation;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

public final class RefreshRunnable implements Runnable {
  final PullToRefreshSwipeListView listView;
  final BaseFragment fragment;

  public RefreshRunnable(BaseFragment fragment, PullToRefreshSwipeListView listView) {
    this.fragment = fragment;
    this.listView = listView;
  }

  @Override
  public final void run() {
    this.listView.setRefreshing();
  }
}
