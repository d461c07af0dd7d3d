/*
 * Refreshes the user info of the page's fragment, which must be a BaseWebFragment, whenever the
 * base class tracks a login.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.web.BaseWebFragment;

public class BaseBackHandler extends ActivityBackAction {

	public BaseBackHandler(NavigationController controller, Screen screen) {
		super(controller, screen);
	}
	
	/**
	 * This method is final, so no subclass can drop the refresh. The cast fails at runtime if a
	 * subclass installs a fragment that is not a BaseWebFragment.
	 */
	@Override
	public final void trackLoginEvent() {
		super.trackLoginEvent();
		((BaseWebFragment) fragment).userInfoHandler.refresh();
	}
}
