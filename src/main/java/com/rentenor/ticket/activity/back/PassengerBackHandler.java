/*
 * Manages the discover web page, whose default fragment is a DiscoverWebviewFragment. On release
 * it shows any pending notice. On the first non-local page result, it loads the discover URL taken
 * from ConfigManager's app config. A loaded flag on the fragment stops later results from loading
 * the page again.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.web.DiscoverWebviewFragment;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class PassengerBackHandler extends DefaultBackHandler {

    public PassengerBackHandler(NavigationController2 controller, Screen screen) {
        this(controller, screen, null);
    }

    public PassengerBackHandler(NavigationController2 navController, Screen screen, BaseFragment baseFragment) {
        super(navController, screen);
        if (baseFragment == null) {
            fragment = new DiscoverWebviewFragment(screen);
        } else {
            fragment = baseFragment;
        }
    }

    /**
     * Release does not tear anything down here. It only asks the fragment to show its pending
     * notice.
     */
    @Override
    public final void release() {
        fragment.showPendingNotice();
    }

    @Override
    public final void onPageResult(boolean isLocal, PageState pageState) {
        // Local results and a null fragment both end the method before the config is read.
        if (isLocal || fragment == null) {
            return;
        }
        // The URL is read from the config before the loaded check, so the config chain is read
        // even when no load happens.
        String url = ConfigManager.getInstance().appConfig.discover.url;
        // This local variable shadows the field. The cast requires the fragment to be a
        // DiscoverWebviewFragment.
        DiscoverWebviewFragment fragment = (DiscoverWebviewFragment) this.fragment;
        // The page is loaded only once
        if (fragment.loaded) {
            return;
        }
        fragment.loadPage(url);
        // The flag is set only after loadPage returns, so a load that throws leaves it false and a
        // later result would try again.
        fragment.loaded = true;
    }
}
