/*
 * Back handler that owns a CacheFragment. It shows the fragment's pending notice when destroyed,
 * and it reloads the cached list when a state ends with nothing loaded.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.banner.CacheFragment;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;

public final class CacheBackHandler extends DefaultBackHandler{

	public CacheBackHandler(TabNavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public CacheBackHandler(TabNavigationController controller, Screen screen,
			BaseFragment fragment) {
		super(controller, screen);
		// A null argument means a fresh CacheFragment for the screen, so fragment is non-null
		// after construction, and the casts below need a CacheFragment.
		if (fragment == null) {
            this.fragment = new CacheFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}

	@Override
	public final void onDestroy() {
        fragment.showPendingNotice();
	}
	
	@Override
	public final void onStateChange(boolean start, PageState stateTo) {
        // Runs only when the state ends (start false). A missing list or one with zero groups
        // counts as empty and calls refresh(): a group count of 0 refreshes, and a count of 3 does
        // not.
        if (!start && fragment != null) {
        	boolean isEmpty = ((CacheFragment)fragment).expandableList == null || ((CacheFragment)fragment).expandableList.getGroupCount() <= 0;
            if (isEmpty) {
            	((CacheFragment)fragment).refresh();
            }
        }
	}
}
