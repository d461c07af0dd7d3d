/*
 * Reacts to bottom bar selection by converting bar positions to page indexes and switching the
 * shown page. On a real change it records analytics, updates navigation state or redirects a
 * logged-out user, clears the discover badge and resets page 0's margin. It reads tabPages,
 * tabBar, tabContainer and both special flags from MainTabFragment as filled in onCreateView.
 */
package com.rentenor.ticket.activity.navigation;

import android.view.View;
import android.widget.FrameLayout;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.widget.bottombar.BottomBar;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

/**
 * 主页监听器
 */
final class TabSelectedListener implements BottomBar.OnTabSelectedListener {
    final MainTabFragment fragment;

    TabSelectedListener(MainTabFragment mainTabFragment) {
        this.fragment = mainTabFragment;
    }

    @Override
    public final void onTabSelected(int position, int previousPosition) {
        // 中间占位 tab 不可选中，回到之前的 tab
        if (ConfigManager.getInstance().configStore.globalFlight.enable && position == 2) {
            // Position 2 is the placeholder under the floating button, so the bar snaps back and
            // the previous page stays shown.
            fragment.tabBar.setCurrentItem(previousPosition);
        } else {
            // Bar positions become page indexes; for example, with the floating slot, position 4
            // maps to page 3.
            final int index = MainTabFragment.adjustIndex(position, -1);
            final int previousIndex = MainTabFragment.adjustIndex(previousPosition, -1);
            this.fragment.a(fragment.tabPages[index], this.fragment.tabPages[previousIndex]);
            // Reselecting the current tab stops here.
            if (index != previousIndex) {
                // Logged-out users opening page 3 are sent to the startup screen instead of
                // changing navigation state; analytics below still run.
                if (!AccountManager.getInstance().isLoggedIn() && index == 3) {
                    if (fragment.aa instanceof BaseActivity) {
                        ((BaseActivity) fragment.aa).getBackKeyHandler().startStartupActivity();
                    }
                } else {
                    fragment.setBusiType(fragment.getPageTypeFor(index));
                }

                MainTabFragment.adjustIndex(index, -1);
                switch (index) {
                    case 0:
                        Analytics.trackEvent("tapbar", "homepage", null);
                        break;
                    case 1:
                        Analytics.trackEvent("tapbar", "ticket", null);
                        break;
                    case 2:
                        Analytics.trackEvent("tapbar", "sale", null);
                        break;
                    case 3:
                        Analytics.trackEvent("tapbar", "mine", null);
                        break;
                }

                // 标记为已访问
                if (index == 2 && fragment.tabBar.getItem(position).badge.getVisibility() == View.VISIBLE) {
                    // Uses the same key that MainTabFragment checks before adding the "new" badge;
                    // the badge is looked up by bar position, not page index.
                    AppUtil.markDiscoverShown(fragment.isV3Special ?
                            ConfigManager.getInstance().configStore.ver3Switch.special : (fragment.isSpecialDefault ? ConfigManager.getInstance().configStore.discoverChannel.url : "today_special"));
                    fragment.tabBar.getItem(position).showBadge("", false);
                }

                // 切回首页时先去掉底部边距，稍后重新布局
                if (index == 0) {
                    // Only when the stored session flag is enabled: the margin is zeroed at once
                    // and TabRelayoutTask lays the container out again 200 ms later.
                    if (AppUtil.getSessionInfo().enable) {
                        ((FrameLayout.LayoutParams) fragment.tabContainer.getLayoutParams()).bottomMargin = 0;
                        fragment.tabContainer.postDelayed(new TabRelayoutTask(this), 200);
                    }
                }
            }
        }
    }
}
