/*
 * Handles back navigation for a HuntSearchResultFragment. When the inherited routeToScreen returns
 * false, the handler chooses a target by origin: the banner URL screen after a web view, the start
 * homepage after a push intent. Otherwise the fragment's channel string selects order modify, hunt
 * detail, start hunt or hunt step one. A budget_back event is recorded after any of these
 * navigations. onShow refreshes the fragment only when its flag is true.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.hunt.HuntSearchResultFragment;
import com.rentenor.ticket.track.Analytics;

public final class HuntStepBack extends ActivityBackAction
{
    public HuntStepBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public HuntStepBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new HuntSearchResultFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            if (this.screenType.isFromWebview()) {
                this.controller.navigateTo(Screen.BANNER_URL_NAVIGATION, true, null);
            }
            else if (this.screenType.isFromPushIntent()) {
                this.controller.navigateTo(Screen.START_HOMEPAGE, true, null);
            }
            else {
                // A switch on a String needs a non-null channel; any value not listed below falls
                // to HUNT_STEP_ONE.
                final String channel = this.screenType.getChannel();
                switch (channel) {
                    case "one_yuan_modify": {
                        this.controller.navigateTo(Screen.ORDER_MODIFY, true, null);
                        break;
                    }
                    case "one_yuan_save": {
                        this.controller.navigateTo(Screen.HUNT_DETAIL, true, null);
                        break;
                    }
                    case "hunt_start": {
                        // Only the hunt_start branch passes this handler as the third argument;
                        // every other branch passes null.
                        this.controller.navigateTo(Screen.START_HUNT, true, this);
                        break;
                    }
                    default: {
                        this.controller.navigateTo(Screen.HUNT_STEP_ONE, true, null);
                        break;
                    }
                }
            }
            Analytics.trackEvent("result", "budget_back", null);
        }
        return true;
    }
    
    @Override
    public final void onShow(final boolean b, final PageState pageState) {
        if (b) {
            ((HuntSearchResultFragment)this.screenType).refreshOnShow();
        }
    }
    
    @Override
    public final void requestLogin() {
    }
}
