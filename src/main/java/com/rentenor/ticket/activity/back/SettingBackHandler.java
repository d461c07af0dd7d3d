/*
 * Handles back presses on the hunt detail page. Its default fragment is a HuntDetailFragment. The
 * handler restores passengers when a local page result arrives, and it ignores login requests.
 * When the inherited routing declines, it picks the return screen from where the page was opened
 * and logs a setting back event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.hunt.HuntDetailFragment;
import com.rentenor.ticket.track.Analytics;

public final class SettingBackHandler extends ActivityBackAction {

	public SettingBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public SettingBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new HuntDetailFragment(screen);
		} else {
			fragment = baseFragment;
		}
	}
	
    /**
     * Only local results trigger restorePassengers. Non-local results are ignored.
     */
    @Override
    public final void onPageResult(boolean isLocal, PageState pageState) {
        if (isLocal) {
    		((HuntDetailFragment) fragment).restorePassengers();
        }
    }

	@Override
	public final boolean routeToScreen(boolean isBack) {
		// The origins are checked in a fixed order, and the first match wins. For example, a
		// fragment opened both from a webview and from the hunt start returns to
		// BANNER_URL_NAVIGATION.
		if (!super.routeToScreen(isBack)) {
		    if (fragment.isFromWebview()) {
		    	controller.navigateTo(Screen.BANNER_URL_NAVIGATION, true, null);
		    } else if (((HuntDetailFragment) fragment).isFromHuntStart()) {
		    	controller.navigateTo(Screen.START_HUNT, true, null);
		    } else if (((HuntDetailFragment) fragment).fromHomepage) {
	            // Opening from the homepage and opening from a push intent both lead to
	            // START_HOMEPAGE.
	            controller.navigateTo(Screen.START_HOMEPAGE, true, null);
		    } else if (fragment.isFromPushIntent()) {
	            controller.navigateTo(Screen.START_HOMEPAGE, true, null);
		    } else {
				// This fallback applies when no origin flag matches.
				controller.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
		    }
		    // The event is logged only when this class chose the destination.
		    Analytics.trackEvent("setting", "back", null);
		}
		return true;
	}

	/**
	 * The override leaves login requests without any action for this page.
	 */
	@Override
	public final void requestLogin() {
		// don't do anything if login occurred
	}
}
