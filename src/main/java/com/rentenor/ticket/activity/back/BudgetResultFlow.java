/*
 * Handles back navigation for the budget result page, backed by a HuntSearchResultFragment unless
 * one is supplied. When the base route returns false, route chooses the next page by origin:
 * webview first, then push intent, then the channel string. Each such fallback is logged as a
 * "budget_back" event, and route returns true on every path.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.hunt.HuntSearchResultFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

public final class BudgetResultFlow extends EventPageController {

    public BudgetResultFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HuntSearchResultFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public BudgetResultFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void onRouteEnd() {

    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            if (destination.isFromWebview()) {
                flow.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, true, null);
            } else if (destination.isFromPushIntent()) {
                // The session info's enable flag picks START_HOMEPAGE_WEBVIEW when set and plain
                // START_HOMEPAGE when not.
                if (AppUtil.getSessionInfo().enable) {
                    flow.openDestination(BaseFlow.Destination.START_HOMEPAGE_WEBVIEW, true, null);
                } else {
                    flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
                }
            } else {
                // The channel maps to a page: "introduce" opens CITY_INTRO, and an unlisted
                // channel such as "abc" falls to HUNT_STEP_ONE. Matching is exact and
                // case-sensitive, unlike the check in DateFlow.
                switch (destination.getChannel()) {
                    case "hunt_start":
                        // Only this branch passes the flow itself as the third argument; every
                        // other branch passes null.
                        flow.openDestination(BaseFlow.Destination.START_HUNT, true, this);
                        break;
                    case "introduce":
                        flow.openDestination(BaseFlow.Destination.CITY_INTRO, true, null);
                        break;
                    case "one_yuan_save":
                        flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
                        break;
                    case "one_yuan_modify":
                        flow.openDestination(BaseFlow.Destination.ORDER_MODIFY, true, null);
                        break;
                    default:
                        flow.openDestination(BaseFlow.Destination.HUNT_STEP_ONE, true, null);
                        break;
                }
            }
            Analytics.trackEvent("result", "budget_back", null);
        }
        return true;
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        // Adds nothing to the base post-route step.
        super.postRouteEvent(needsRestore, previouslyCaptured);
    }
}
