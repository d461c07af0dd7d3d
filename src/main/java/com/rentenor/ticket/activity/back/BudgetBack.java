/*
 * Handles back navigation for a SearchRecommendResultFragment. When the inherited routeToScreen
 * returns false, the handler picks the previous screen from how the fragment was opened: the
 * banner URL screen after a web view, the start homepage after a push intent, and otherwise the
 * hunt search result. It then records a budget_back event. onShow refreshes the fragment's current
 * tab only when its flag is true.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.hunt.SearchRecommendResultFragment;
import com.rentenor.ticket.track.Analytics;

public final class BudgetBack extends ActivityBackAction
{
    public BudgetBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    /**
     * A null fragment makes the handler build a new SearchRecommendResultFragment for the screen.
     * A passed fragment is kept instead, and it must be of that type because onShow casts it.
     */
    public BudgetBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new SearchRecommendResultFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        // Navigation and the analytics event happen only when the base call returns false; the
        // method returns true in both cases.
        if (!super.routeToScreen(b)) {
            if (this.screenType.isFromWebview()) {
                this.controller.navigateTo(Screen.BANNER_URL_NAVIGATION, true, null);
            }
            else if (this.screenType.isFromPushIntent()) {
                this.controller.navigateTo(Screen.START_HOMEPAGE, true, null);
            }
            else {
                this.controller.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
            }
            Analytics.trackEvent("result", "budget_back", null);
        }
        return true;
    }
    
    @Override
    public final void onShow(final boolean b, final PageState pageState) {
        if (b) {
            ((SearchRecommendResultFragment)this.screenType).refreshCurrentTab();
        }
    }
    
    @Override
    public final void requestLogin() {
    }
}
