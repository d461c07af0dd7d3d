/*
 * Manages the home page, whose default fragment is a HomePageFragment. The handler reports that
 * fragment's header color as its type. On release it shows any pending notice. For non-local page
 * results, it runs the base handling and then posts a Runnable to the controller's handler.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.homepage.HomePageFragment;

public final class PostBackHandler extends DefaultBackHandler {

    public PostBackHandler(NavigationController2 controller, Screen screen) {
        this(controller, screen, null);
    }

    public PostBackHandler(NavigationController2 navController, Screen screen, BaseFragment baseFragment) {
        super(navController, screen);
        if (baseFragment == null) {
        	this.fragment = new HomePageFragment(screen);
        } else {
        	this.fragment = baseFragment;
        }
    }

    /**
     * The type is the HomePageFragment's header color, so the fragment must be that class for the
     * cast to succeed.
     */
    @Override
	public final int getType() {
        return ((HomePageFragment) this.fragment).headerColor;
	}

    /**
     * Release only asks the fragment to show a pending notice.
     */
    @Override
    public final void release() {
        fragment.showPendingNotice();
    }

    @Override
    public final void onPageResult(boolean isLocal, PageState pageState) {
        // The base handling runs for every result, local or not. Only non-local results go on to
        // the post below.
        super.onPageResult(isLocal, pageState);

        if (isLocal) {
        	return;
        }
        controller.handler.post(new Runnable() {
			@Override
			public final void run() {
			}
		});
	}
}
