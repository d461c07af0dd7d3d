/*
 * Posted 200 ms after the tab container's bottom margin is zeroed; it requests a new layout of the
 * container so the margin change is applied.
 */
package com.rentenor.ticket.activity.navigation;

final class TabRelayoutTask implements Runnable {
    final TabSelectedListener listener;

    TabRelayoutTask(TabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fragment.tabContainer.requestLayout();
    }

}
