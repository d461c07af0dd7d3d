/*
 * Drives navigation to and from the discover web page, whose DiscoverWebviewFragment is the
 * handler's destination. A pending dialog shows when a route starts. After a route not started by
 * the user, the page loads its URL at most once; with the session flag on, it also hides its back
 * button and posts a navigation event. A login request runs the inherited handling, then starts
 * the page's login flow.
 */
package com.rentenor.ticket.activity.back;

import android.view.View;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.webview.DiscoverWebviewFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;

public final class AccountBackHandler extends DefaultBackHandler {
    public AccountBackHandler(NavigationController nc, BaseFlow.Destination dest) {
        this(nc, dest, null);
    }

    /**
     * Without a page, a new DiscoverWebviewFragment for dest is used; a supplied page must be one,
     * since later casts assume it.
     */
    public AccountBackHandler(NavigationController nc, BaseFlow.Destination dest, BaseFragment page) {
        super(nc, dest);
        if (page == null) {
            this.destination = new DiscoverWebviewFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final void onRouteStart() {
        destination.showPendingDialog();
    }

    @Override
    public final void postRouteEvent(boolean isGofromUser, PageRouter from) {
        super.postRouteEvent(isGofromUser, from);

        if (!isGofromUser && null != destination) {
            DiscoverWebviewFragment uPage = (DiscoverWebviewFragment) destination;
            String url = AppUtil.getSessionInfo().enable ? AppUtil.getSessionInfo().special
                    : ConfigManager.getInstance().configStore.discoverChannel.url;

            // load the page only once
            if (!uPage.loaded && !StringUtil.isBlank(url)) {
                // A blank URL leaves loaded false, so a later non-user route tries again.
                uPage.loadUrlAndRefreshJs(DiscoverWebviewFragment.buildUrl(url, ""));
                uPage.loaded = true;
            }

            if (AppUtil.getSessionInfo().enable) {
                if (uPage.topBar != null) {
                    uPage.topBar.setBackBtnVisibility(View.INVISIBLE);
                }
                DiscoverWebviewFragment.postNavigationEvent(true);
            }
        }

    }

    @Override
    public final void requestLogin() {
        super.requestLogin();
        ((BaseWebFragment) destination).startLoginFlow();
    }
}
