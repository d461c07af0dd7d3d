/*
 * Handles back presses on the first hunt step. Its default fragment is a HuntStepOneFragment. A
 * back press leaves the page only when no start or end date is stored. Otherwise it only re-runs
 * ensureMaps.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.hunt.HuntStepOneFragment;
import com.rentenor.ticket.track.Analytics;

public final class DateBackHandler extends ActivityBackAction {

	public DateBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public DateBackHandler(NavigationController controller, Screen screen, BaseFragment baseFragment) {
		super(controller, screen);
		if (baseFragment == null) {
			fragment = new HuntStepOneFragment(screen);
		} else {
			fragment = baseFragment;
		}
	}

	@Override
	public final boolean routeToScreen(boolean isBack) {
	    // Both date values must be null for the press to leave the page. If either date is set,
	    // the code skips to ensureMaps and stays on the page.
	    if (((HuntStepOneFragment) fragment).getObject("value_start_date") == null && ((HuntStepOneFragment) fragment).getObject("value_end_date") == null) {
	        if (!super.routeToScreen(isBack)) {
		        // Calling equalsIgnoreCase on the literal means a null channel simply yields
		        // false. That case routes to START_HUNT.
		        if ("city_page".equalsIgnoreCase(fragment.getChannel())) {
		            controller.navigateTo(Screen.CITY_INTRO, true, null);
		        } else {
		            // Unlike the city branch, this call passes this handler as the third argument.
		            controller.navigateTo(Screen.START_HUNT, true, this);
		        }
		        // The date_back event is logged only when this class navigates, not when the base
		        // routing handled the press.
		        Analytics.trackEvent("date", "date_back", null);
	        }
			return true;
	    }
	    ((HuntStepOneFragment) fragment).ensureMaps();
		// For example, with only value_start_date set, ensureMaps runs and true is returned
		// without any navigation.
		return true;
	}
}
