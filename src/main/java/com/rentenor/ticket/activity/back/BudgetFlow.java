/*
 * Handles back navigation for the budget page, whose fragment is a BudgetFragment unless one is
 * passed in. route asks the base class first; when that returns false it picks a page from where
 * this page was opened and logs a "budget_back" event. postRouteEvent refreshes the fragment's
 * result after a restore.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.hunt.BudgetFragment;
import com.rentenor.ticket.track.Analytics;

public final class BudgetFlow extends EventPageController {

    public BudgetFlow(BaseFlow activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        // A null fragment means none was supplied, so a fresh BudgetFragment is built from the
        // same destination.
        if (fragment == null) {
            this.destination = new BudgetFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public BudgetFlow(BaseFlow activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void onRouteEnd() {

    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {
            // A webview origin is tested before a push intent; any other origin returns to the
            // hunt search result.
            if (destination.isFromWebview()) {
                flow.openDestination(BaseFlow.Destination.BANNER_URL_NAVIGATION, true, null);
            } else if (destination.isFromPushIntent()) {
                flow.openDestination(BaseFlow.Destination.START_HOMEPAGE, true, null);
            } else {
                flow.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, true, null);
            }
            Analytics.trackEvent("result", "budget_back", null);
        }
        // Returns true on every path, whatever the base route returned.
        return true;
    }

    @Override
    public void postRouteEvent(boolean needsRestore, PageRouter previouslyCaptured) {
        super.postRouteEvent(needsRestore, previouslyCaptured);
        // Runs only on restore; the cast needs the constructor's fragment to be a BudgetFragment.
        if (needsRestore) {
            ((BudgetFragment) destination).refreshResult();
        }
    }
}
