/*
 * Hosts the four bottom tabs of the main screen: it builds the bottom bar, gets a fragment for
 * each slot from the activity's navigation controller on first creation, and keeps the bar, its
 * badges and the current tab in step with EventBus events. A tap on a new tab goes to the
 * controller's switchTab through navigateTo, except the fourth slot, which sends a logged-out user
 * to login instead. Slot 2 holds either the discover page or the today-special page, as chosen by
 * todaySpecial. That flag and the current tab's ordinal are saved in the instance state, so a
 * recreated fragment rebuilds the same tab set and returns to the tab that was on top.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.fragment.banner.BannerWebFragment;
import com.rentenor.ticket.activity.homepage.HomePageFragment;
import com.rentenor.ticket.activity.homepage.HuntStartFragment;
import com.rentenor.ticket.activity.homepage.MineFragment;
import com.rentenor.ticket.activity.web.DiscoverWebviewFragment;
import com.rentenor.ticket.activity.widget.bottombar.BottomBar;
import com.rentenor.ticket.activity.widget.bottombar.BottomBarItem;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.model.type.Counter;
import com.rentenor.ticket.model.type.Toggle;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

import me.a.a.e;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainTabFragment extends e
{
    /**
     * Items are added in the order home, hunt, slot 2, mine, and those positions are the indices
     * used by tabs and tabType.
     */
    BottomBar tabBar;
    /**
     * Slot fragments indexed by tab position 0 to 3; on first creation an entry is null when the
     * host activity is not a BaseActivity.
     */
    BaseFragment[] tabs = new BaseFragment[4];
    private View tabContainer;
    /**
     * True when slot 2 is the configured discover tab, false for the today-special tab. It is read
     * from config only on first creation and from the saved state afterwards, so a restored
     * fragment keeps the slot 2 choice it was built with.
     */
    boolean todaySpecial;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_root_container, container, false);
        // Registered here and unregistered in onDestroyView, so the event handlers below run only
        // while this view exists.
        EventBus.getDefault().register(this);

        tabBar = (BottomBar) view.findViewById(R.id.bottom_bar);
        // Slot 2 is labelled with the configured discover tab title whichever page todaySpecial
        // selects.
        tabBar.addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_home_icon, getString(R.string.rb_tab_homepage)))//
                .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_hunt_icon, getString(R.string.rb_tab_hunt)))//
                .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_today_special_icon, ConfigManager.getInstance().appConfig.discoverTab.title))//
                .addItem(new BottomBarItem(getActivity(), R.drawable.bottom_tab_mine_icon, getString(R.string.rb_tab_myinfo)));
        tabBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener()
        {
            @Override
            public final void onTabSelected(int tabPosition, int prePosition)
            {
                MainTabFragment.this.a(tabs[tabPosition], tabs[prePosition]);
                // Reselecting the current tab stops here, so navigation, tracking and badge
                // handling do not repeat.
                if (tabPosition != prePosition)
                {
                    // Slot 3 needs a signed-in account: a logged-out user is sent to login and
                    // navigateTo is skipped, but the tracking below still runs.
                    if (!AccountManager.getInstance().isLoggedIn() && tabPosition == 3)
                    {
                        if (W instanceof BaseActivity)
                        {
                            ((BaseActivity) W).getKeyHandler().goToLogin();
                        }
                    }
                    else
                    {
                        navigateTo(tabType(tabPosition));
                    }
                    switch (tabPosition)
                    {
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
                    if (tabPosition == 2)
                    {
                        // Mark discover as shown, so dot is gone.
                        boolean markShown = tabBar.getItem(2).badge.getVisibility() == View.VISIBLE;
                        if (markShown)
                        {
                            // The key matches the one checked at creation: the configured discover
                            // id, or "today_special" when that tab is in use. For example, with
                            // todaySpecial false, tapping slot 2 while the badge is visible stores
                            // "today_special" and hides the badge.
                            AppUtil.markDiscoverShown(todaySpecial ? ConfigManager.getInstance().appConfig.discoverTab.id : "today_special");
                            tabBar.getItem(2).showBadge("", false);
                        }
                    }
                }
            }
        });
        tabContainer = view.findViewById(R.id.fl_tab_container);
        // A null state means first creation: the flag comes from config, the slot fragments come
        // from the navigation controller, and slot 2 shows a "new" badge until its key has been
        // marked seen.
        if (savedInstanceState == null)
        {
            todaySpecial = ConfigManager.getInstance().appConfig.discoverTab.enabled;
            AppUtil.setRuntimeDiscover(todaySpecial);
            tabs[0] = createTabFragment(0);
            tabs[1] = createTabFragment(1);
            tabs[2] = createTabFragment(2);
            tabs[3] = createTabFragment(3);
            a(R.id.fl_tab_container, 0, tabs[0], tabs[1], tabs[2], tabs[3]);
            if (!AppUtil.isDiscoverShown(todaySpecial ? ConfigManager.getInstance().appConfig.discoverTab.id : "today_special"))
            {
                tabBar.getItem(2).showBadge("new", true);
            }
        }
        else
        {
            // On restore the flag must be read before tabType or the slot 2 class choice, since
            // both depend on it.
            todaySpecial = savedInstanceState.getBoolean(RESTORE_TODAY_SPECIAL);
            tabs[0] = a(HomePageFragment.class);
            tabs[1] = a(HuntStartFragment.class);
            tabs[2] = a(todaySpecial ? DiscoverWebviewFragment.class : BannerWebFragment.class);
            tabs[3] = a(MineFragment.class);
            // Restore current fragment to top.
            if (savedInstanceState.containsKey(RESTORE_SERVICE_TYPE))
            {
                // The stored value is the ordinal of the controller's current TabType, so it
                // indexes values() directly; a saved 0 selects the first declared constant.
                int previouslySelectedIndex = savedInstanceState.getInt(RESTORE_SERVICE_TYPE);
                NavigationController2.TabType tabType = NavigationController2.TabType.values()[previouslySelectedIndex];
                navigateTo(tabType);
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomTabBarVisibilityEvent(Toggle visibilityEvent)
    {
        if (tabBar != null)
        {
            // Showing the bar sets the tab container's bottom margin to the bar height, and hiding
            // the bar sets it to 0, so container and bar do not overlap.
            if (visibilityEvent.enabled)
            {
                // Set margin for fragment container.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabContainer.getLayoutParams();
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_tab_height);
                tabBar.setBarVisible(true, true, false);
            }
            else
            {
                tabBar.setBarVisible(false, true, false);
                // Set margin for fragment container.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabContainer.getLayoutParams();
                layoutParams.bottomMargin = 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomBarBadgeEvent(ItemInfo info)
    {
        // info.count picks the badge style and info.type the tab position: TEXT shows info.name,
        // DOT only toggles a dot, and any other style is ignored.
        if (info.count == ItemInfo.BadgeStyle.TEXT)
        {
            tabBar.getItem(info.type).showBadge(info.name, info.enabled);
        }
        else if (info.count == ItemInfo.BadgeStyle.DOT)
        {
            tabBar.getItem(info.type).setDot(info.enabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBottomBarIndexSelectedEvent(Counter counter)
    {
        tabBar.setCurrentItem(counter.count);
    }

    /**
     * Returns null when the host is not a BaseActivity; otherwise it asks the activity's key
     * handler, cast to NavigationController2, for the base fragment of this slot's TabType.
     */
    private BaseFragment createTabFragment(int tabIndex)
    {
        NavigationController2.TabType tabType = tabType(tabIndex);
        return W instanceof BaseActivity ? ((NavigationController2) ((BaseActivity) W).getKeyHandler())
                .getTabBase(tabType) : null;

    }

    /**
     * Slot 2 depends on todaySpecial, so the flag must be set before this is called; a position
     * outside 0 to 3 falls back to HOMEPAGE.
     */
    final NavigationController2.TabType tabType(int tabIndex)
    {
        NavigationController2.TabType tabType;
        switch (tabIndex)
        {
            case 0:
                tabType = NavigationController2.TabType.HOMEPAGE;
                break;
            case 1:
                tabType = NavigationController2.TabType.HUNT;
                break;
            case 2:
                tabType = todaySpecial ? NavigationController2.TabType.DISCOVER : NavigationController2.TabType.TODAY_SPECIAL;
                break;
            case 3:
                tabType = NavigationController2.TabType.MY;
                break;
            default:
                tabType = NavigationController2.TabType.HOMEPAGE;
                break;
        }
        return tabType;
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    private void navigateTo(NavigationController2.TabType tabType)
    {
        if (W instanceof BaseActivity)
        {
            ((BaseActivity) W).getKeyHandler().switchTab(tabType);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreateView. The current tab is saved only for a
        // BaseActivity host, which is why restore checks for its key.
        outState.putBoolean(RESTORE_TODAY_SPECIAL, todaySpecial);
        if (W instanceof BaseActivity)
        {

            outState.putInt(RESTORE_SERVICE_TYPE, ((BaseActivity) W).getKeyHandler().getCurrentTab().ordinal());
        }
    }

    /**
     * Key to restore last displayed service.
     */
    private static final String RESTORE_SERVICE_TYPE = "restore_busi_type";

    /**
     * Key to restore the slot 2 tab choice.
     */
    private static final String RESTORE_TODAY_SPECIAL = "restore_today_special";

}
