/*
 * Handles back navigation from the city introduction page, a CityIntroFragment. When the inherited
 * route logic does not take the back press, the flow opens a start page picked from the state it
 * started in. After a finished route the page refreshes its values. A completed login resumes
 * whatever the page left pending: either a page to pop or offers to buy.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.cityintro.CityIntroFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;

public final class CityBackHandler extends EventPageController {
    public CityBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    /**
     * A supplied page must be a CityIntroFragment, since postRouteEvent and requestLogin cast the
     * destination to it.
     */
    public CityBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new CityIntroFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean isFromUser) {
        if (super.route(isFromUser)) {
            return true;
        }
        // Reached only when super.route returns false. HOMEPAGE, and every state not named below,
        // lands on a homepage: the web-view one when the session flag is on, the native one
        // otherwise.
        if (flow.getStartState().equals(NavigationController.PageType.HOMEPAGE)) {
            if (AppUtil.getSessionInfo().enable) {
                flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
            } else {
                flow.openDestination(Destination.START_HOMEPAGE, true, null);
            }
        } else if (flow.getStartState().equals(NavigationController.PageType.DISCOVER_OR_V3SPECIAL)) {
            flow.openDestination(Destination.START_DISCOVER, true, null);
        } else if (flow.getStartState().equals(NavigationController.PageType.TODAY_SPECIAL)) {
            flow.openDestination(Destination.START_TODAY_SPECIAL, true, null);
        } else {
            // Openings from a push intent and other openings take the same homepage choice.
            if (this.destination.isFromPushIntent()) {
                if (AppUtil.getSessionInfo().enable) {
                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                } else {
                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                }
            } else {
                if (AppUtil.getSessionInfo().enable) {
                    flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                } else {
                    flow.openDestination(Destination.START_HOMEPAGE, true, null);
                }


            }
        }
        return true;
    }

    /**
     * Left empty, so a back-flow request does nothing for this page.
     */
    @Override
    public final void routeBackFlow() {
    }

    @Override
    public final void postRouteEvent(boolean isDone, PageRouter from) {
        super.postRouteEvent(isDone, from);
        if (isDone) {
            ((CityIntroFragment) destination).ensureValues();
        }

    }

    @Override
    public final void requestLogin() {
        super.requestLogin();

        // The config switch picks how a finished login resumes: either pop the page named by
        // pendingTag and then blank the tag, so a second login pops nothing, or buy the offers in
        // pendingOfferIds.
        if (ConfigManager.getInstance().cityConfig.isEnabled("SEARCH_PAGE", "CITY_PAGE_NAVIGATE_TO_SEARCH")) {
            if (StringUtil.isBlank(((CityIntroFragment) destination).pendingTag)) {
                return;
            }
            ((NavigationController) flow).popPageByName(((CityIntroFragment) destination).pendingTag);
            ((CityIntroFragment) destination).pendingTag = "";
        } else {
            // A null or empty list means no purchase waits on login.
            if (((CityIntroFragment) destination).pendingOfferIds == null
                    || ((CityIntroFragment) destination).pendingOfferIds.size() <= 0) {
                return;
            }
            ((CityIntroFragment) destination).buySpecialOffer(((CityIntroFragment) destination).pendingOfferIds);
        }

    }

}
