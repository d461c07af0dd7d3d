/*
 * Tab-level page state for HuntStartFragment. onEnter shows any pending notice and reloads search
 * history once data has been requested. trackLoginEvent ensures the maps after the base work.
 * onShow reads an optional reset flag and two order detail maps from the arguments, then restores
 * the search state when a previous page state is given. It may also post a homepage tab event and
 * always posts Toggle(true) on the EventBus.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.homepage.HuntStartFragment;
import com.rentenor.ticket.model.type.Toggle;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class OrderDetailReset extends TabBackHandler
{
    public OrderDetailReset(final TabNavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public OrderDetailReset(final TabNavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new HuntStartFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final void onEnter() {
        this.screenType.showPendingNotice();
        if (((HuntStartFragment)this.screenType).isDataRequested) {
            ((HuntStartFragment)this.screenType).loadSearchHistory();
        }
    }
    
    @Override
    public final void trackLoginEvent() {
        super.trackLoginEvent();
        ((HuntStartFragment)this.screenType).ensureMaps();
    }
    
    @Override
    public final void onShow(final boolean b, final PageState pageState) {
        super.onShow(b, pageState);
        if (b && this.screenType != null) {
            // should_reset defaults to true when the key is missing or there are no arguments at
            // all; both maps default to null in the same cases.
            boolean b2 = true;
            HashMap map = null;
            HashMap map2;
            if (this.getArguments() != null) {
                if (this.getArguments().containsKey("should_reset")) {
                    b2 = this.getArguments().getBoolean("should_reset");
                }
                if (this.getArguments().containsKey("order_detail_actual_value")) {
                    map2 = (HashMap)this.getArguments().get("order_detail_actual_value");
                }
                else {
                    map2 = null;
                }
                if (this.getArguments().containsKey("order_detail_show_value")) {
                    map = (HashMap)this.getArguments().get("order_detail_show_value");
                }
            }
            else {
                map2 = null;
            }
            // Restoring the search state and reloading history happen only when a previous
            // PageState is passed in, so a first show skips them.
            if (pageState != null) {
                ((HuntStartFragment)this.screenType).restoreSearchState(b2, map2, map);
                ((HuntStartFragment)this.screenType).loadSearchHistory();
            }
            // The homepage tab event is posted only when the fragment is the homepage and the
            // reset flag is true; for example, should_reset=false in the arguments suppresses it.
            if (((HuntStartFragment)this.screenType).isHomepage && b2) {
                TabNavigationController.postTabEvent(TabNavigationController.TabType.HOMEPAGE);
            }
        }
        // This post sits outside the flag check, so Toggle(true) goes out on every onShow call,
        // even when b is false or screenType is null.
        EventBus.getDefault().post(new Toggle(true));
    }
}
