/*
 * Back handler around a BannerNoticeFragment. It resets the fragment on every back press, then, if
 * the parent does not consume the press, returns to a screen chosen by the current tab.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.banner.BannerNoticeFragment;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.TabNavigationController.TabType;

public final class OrderListBackHandler extends BaseBackHandler{

	public OrderListBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public OrderListBackHandler(NavigationController controller, Screen screen,
			BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
            this.fragment = new BannerNoticeFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}
	
	@Override
	public final boolean routeToScreen(boolean stop) {
		((BannerNoticeFragment)fragment).reset();
        // The reset above runs before the parent is asked, so it happens even when the parent
        // consumes the press.
        if (super.routeToScreen(stop)) {
            // 如果父类已处理，直接return
            return true;
        }

        if (navigator.getCurrentTab().equals(TabType.MY)) {
        	// On the My tab, only the "orderlist" channel (in any case) goes to the order list.
        	// Every other channel, null included, goes to messages.
        	if ("orderlist".equalsIgnoreCase(fragment.getChannel())) {
            	navigator.navigateTo(Screen.ORDER_LIST, true, null);
    		} else {
    			navigator.navigateTo(Screen.MESSAGE, true, null);
    		}
        } else if (navigator.getCurrentTab().equals(TabType.HOMEPAGE)) {
        	navigator.navigateTo(Screen.START_HOMEPAGE, true, null);
        } else if (navigator.getCurrentTab().equals(TabType.HUNT)) {
        	navigator.navigateTo(Screen.START_HUNT, true, null);
        }
        // Tabs other than My, Homepage and Hunt navigate nowhere, but the press is still reported
        // as handled.
        return true;
	}
}
