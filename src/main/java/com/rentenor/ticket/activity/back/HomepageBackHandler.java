/*
 * Back behaviour for the home page, backed by a MineFragment unless one is given. On a state
 * change it first runs the default behaviour, then asks the fragment's view to lay out again. When
 * going back while logged out it switches to the HOMEPAGE tab, and on every state change it posts
 * a Toggle(true) event on the default EventBus. After login it refreshes user info one second
 * later, and release reloads data only for a logged-in user.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.homepage.MineFragment;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.model.type.Toggle;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页回退行为控制类
 */
public final class HomepageBackHandler extends DefaultBackHandler {

	public HomepageBackHandler(NavigationController2 controller, Screen screen) {
		this(controller, screen, null);
	}

	public HomepageBackHandler(NavigationController2 controller, Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
			this.fragment = new MineFragment(screen);
		} else {
			this.fragment = fragment;
		}
	}

	@Override
	public void onStateChange(boolean isBack, PageState previous) {

		super.onStateChange(isBack, previous); // perform default behaviour

		if (fragment != null) {
			// The view can be null, so a layout pass is requested only when a view exists.
			if (fragment.getView() != null) {
				fragment.getView().requestLayout(); // refresh fragment's view
			}
		}

		// The HOMEPAGE tab is forced only on a back move by a user who is not logged in.
		if (isBack && !AccountManager.getInstance().isLoggedIn()) {
			NavigationController2.switchTab(NavigationController2.TabType.HOMEPAGE);
		}
		EventBus.getDefault().post(new Toggle(true));
	}

	@Override
	public void trackLoginEvent() {
		super.trackLoginEvent();
		if (controller != null) {
			// The refresh runs 1000 ms later through the controller and casts fragment to
			// MineFragment, so a fragment given to the constructor must be a MineFragment or this
			// throws ClassCastException.
			controller.postDelayed(new Runnable() {
				@Override public void run() {
					((MineFragment) fragment).refreshUserInfo();
				}
			}, 1000L);
		}
	}

	@Override
	public void release() {
		if (AccountManager.getInstance().isLoggedIn()) {
			fragment.refreshData();
		}
	}

	@Override
	public void requestLogin() {
		NavigationController2.switchTab(NavigationController2.TabType.HOMEPAGE);
	}
}
