/*
 * Back handler for the messages page, holding a MessageFragment. When the base class does not
 * handle a back press and the controller is on the MY tab, it ends any pending list refresh and
 * returns to START_MY. On other tabs nothing navigates. A login reloads the message list.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.homepage.MessageFragment;

/**
 * 我的消息
 */
public final class MyPageBackHandler extends ActivityBackAction {

	public MyPageBackHandler(NavigationController controller, Screen screen) {
		this(controller, screen, null);
	}

	public MyPageBackHandler(NavigationController controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new MessageFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public boolean routeToScreen(boolean showUI) {
		if (!super.routeToScreen(showUI)) {

			// Only the MY tab has a fallback target, and the method still returns true on every
			// other tab.
			if (controller.getTabType().equals(NavigationController2.TabType.MY)) {

				MessageFragment page = (MessageFragment) this.fragment;
				if (page.listView != null) {
					page.listView.onRefreshComplete();
				}

				controller.navigateTo(NavigationController.Screen.START_MY, true, null);
			}

		}
		return true;
	}

	@Override
	public void trackLoginEvent() {
		super.trackLoginEvent();
		((MessageFragment) fragment).reloadList();
	}
}
