/*
 * Handles back navigation for PassengerListFragment. When the inherited routeToScreen returns
 * false, it ends any running pull-to-refresh. Then, for the controller's start tab, it returns the
 * selection and navigates by the adapter's mode. Under each of the five listed tabs, realtime mode
 * leads to the realtime order detail; the hunt, modify-order, mine and realtime one-yuan modes
 * lead to their screens only under the tabs that list them. A passengers_list event is sent when
 * the list came from the My section, and both onShow and trackLoginEvent re-run onPassengerAdded.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.adapter.PassengerAdapter;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.fragment.TabNavigationController.TabType;
import com.rentenor.ticket.activity.coupon.PassengerListFragment;
import com.rentenor.ticket.track.Analytics;

public final class PassengerListBack extends ActivityBackAction
{
    public PassengerListBack(final TabNavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public PassengerListBack(final TabNavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new PassengerListFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            final PassengerListFragment passengerListFragment = (PassengerListFragment)this.screenType;
            // pullRefreshList may be null, so refresh completion is only signalled when the view
            // exists.
            if (passengerListFragment.pullRefreshList != null) {
                passengerListFragment.pullRefreshList.onRefreshComplete();
            }
            // the target screen depends on the current tab and the mode the passenger list was opened in
            if (TabType.HOMEPAGE.equals(this.controller.getStartScreen())) {
                ((PassengerListFragment)this.screenType).returnSelection();
                // Under the homepage tab, a mode other than realtime or hunt navigates nowhere,
                // yet the passenger back event is still tracked; no other tab sends that event.
                final int mode = ((PassengerListFragment)this.screenType).adapter.getMode();
                if (mode == PassengerAdapter.Mode.REALTIME) {
                    this.controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                }
                else if (mode == PassengerAdapter.Mode.HUNT) {
                    this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                }
                Analytics.trackEvent("passenger", "back", null);
            }
            else if (TabType.MY.equals(this.controller.getStartScreen())) {
                ((PassengerListFragment)this.screenType).returnSelection();
                // The My tab alone handles the modify-order, mine and realtime one-yuan modes, and
                // hunt mode leads nowhere here.
                final int mode = ((PassengerListFragment)this.screenType).adapter.getMode();
                if (mode == PassengerAdapter.Mode.REALTIME) {
                    this.controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                }
                else if (mode == PassengerAdapter.Mode.MODIFY_ORDER) {
                    this.controller.navigateTo(Screen.ORDER_MODIFY, true, null);
                }
                else if (mode == PassengerAdapter.Mode.MINE) {
                    this.controller.navigateTo(Screen.START_MY, true, null);
                }
                else if (mode == PassengerAdapter.Mode.REALTIME_ONE_YUAN) {
                    this.controller.navigateTo(Screen.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
                }
            }
            else if (TabType.HUNT.equals(this.controller.getStartScreen())) {
                ((PassengerListFragment)this.screenType).returnSelection();
                // The hunt, discover and today-special tabs share one mapping: realtime goes to
                // the realtime order detail, hunt goes to hunt detail, and any other mode causes
                // no navigation.
                final int mode = ((PassengerListFragment)this.screenType).adapter.getMode();
                if (mode == PassengerAdapter.Mode.REALTIME) {
                    this.controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                }
                else if (mode == PassengerAdapter.Mode.HUNT) {
                    this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                }
            }
            else if (TabType.DISCOVER.equals(this.controller.getStartScreen())) {
                ((PassengerListFragment)this.screenType).returnSelection();
                final int mode = ((PassengerListFragment)this.screenType).adapter.getMode();
                if (mode == PassengerAdapter.Mode.REALTIME) {
                    this.controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                }
                else if (mode == PassengerAdapter.Mode.HUNT) {
                    this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                }
            }
            else if (TabType.TODAY_SPECIAL.equals(this.controller.getStartScreen())) {
                ((PassengerListFragment)this.screenType).returnSelection();
                final int mode = ((PassengerListFragment)this.screenType).adapter.getMode();
                if (mode == PassengerAdapter.Mode.REALTIME) {
                    this.controller.navigateTo(Screen.REAL_TIME_ORDER_DETAIL, true, null);
                }
                else if (mode == PassengerAdapter.Mode.HUNT) {
                    this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                }
            }
            // This check runs after the tab branches whichever one matched, so the event also
            // fires when no navigation happened.
            if (((PassengerListFragment)this.screenType).isFromMine) {
                Analytics.trackEvent("passengers_list", "back", null);
            }
        }
        return true;
    }
    
    /**
     * onShow ignores both the flag and the previous page state and calls onPassengerAdded on every
     * show.
     */
    @Override
    public final void onShow(final boolean b, final PageState pageState) {
        ((PassengerListFragment)this.screenType).onPassengerAdded();
    }
    
    @Override
    public final void trackLoginEvent() {
        // After the base login tracking, the list runs the same onPassengerAdded call that onShow
        // uses.
        super.trackLoginEvent();
        ((PassengerListFragment)this.screenType).onPassengerAdded();
    }
}
