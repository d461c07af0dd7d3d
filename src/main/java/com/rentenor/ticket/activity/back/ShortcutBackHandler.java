/*
 * Handles back presses on the banner notice page. Its default fragment is a BannerNoticeFragment.
 * It resets that fragment on every back press. When the inherited routing declines, it returns to
 * a screen chosen by the fragment's channel string. It also inherits BaseBackHandler's login-time
 * refresh of user info.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.banner.BannerNoticeFragment;

public final class ShortcutBackHandler extends BaseBackHandler {

	public ShortcutBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	/**
	 * The parameter named fragment shadows the field, which is why the assignments use
	 * this.fragment.
	 */
	public ShortcutBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new BannerNoticeFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}
	
	/**
	 * The reset runs before the base routing, so it happens even when the base class handles the
	 * press.
	 */
	@Override
	public final boolean routeToScreen(boolean isBack) {
		((BannerNoticeFragment) this.fragment).reset();
		if(!super.routeToScreen(isBack)){
			// A switch on a String requires getChannel to return non-null here. A null channel
			// would throw NullPointerException.
			switch(fragment.getChannel()){
				case "mine":
					controller.navigateTo(Screen.START_MY, true, null);
					break;
				case "register":
					controller.navigateTo(Screen.LOGIN_MOBILE, true, null);
					break;
				case "hunt_search_result":
					controller.navigateTo(Screen.HUNT_SEARCH_RESULT, true, null);
					break;
				// Any unlisted channel goes to START_HOMEPAGE. For example, "mine" goes to
				// START_MY, but "MINE" falls through to here because the match is case-sensitive.
				default:
					controller.navigateTo(Screen.START_HOMEPAGE, true, null);
					break;
			}
		}
		return true;
	}
}
