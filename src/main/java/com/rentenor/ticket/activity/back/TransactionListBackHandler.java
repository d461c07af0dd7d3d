/*
 * Back handler around a TransactionListFragment. A back press the parent does not consume calls
 * the list's onRefreshComplete and, on the My tab, returns to a screen chosen by channel. After
 * login the list is reloaded.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.coupon.TransactionListFragment;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.TabNavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.TabNavigationController.TabType;
import com.rentenor.ticket.track.Analytics;

public final class TransactionListBackHandler extends ActivityBackAction {
	public TransactionListBackHandler(TabNavigationController controller, Screen screen) {
		this(controller, screen, null);
	}
	
	public TransactionListBackHandler(TabNavigationController controller,
			Screen screen, BaseFragment fragment) {
		super(controller, screen);
		if (fragment == null) {
            this.fragment = new TransactionListFragment(screen);
        } else {
            this.fragment = fragment;
        }
	}
	
	@Override
	public final boolean routeToScreen(boolean stop) {
		if (super.routeToScreen(stop)) {
            return true;
        }
		TransactionListFragment listFragment = ((TransactionListFragment)fragment); 
        // onRefreshComplete is called only when listView is set; a null list goes straight to
        // routing.
        if (listFragment.listView != null) {
            listFragment.listView.onRefreshComplete();
        }
        
        // The constant is the receiver, so a null current tab is simply false. Off the My tab no
        // navigation happens, yet true is returned.
        if (TabType.MY.equals(navigator.getCurrentTab())) {
			// The channel must be non-null since it is lowercased. Only "transaction_list" logs an
			// event, but it and unknown channels both go to START_MY; "ORDER_DETAIL" goes to
			// ORDER_DETAIL.
			switch (fragment.getChannel().toLowerCase()) {
				case "transaction_list": 
					navigator.navigateTo(Screen.START_MY, true, null);
					Analytics.trackEvent("transaction_records_list", "back", null);
					break;
				case "order_detail":
					navigator.navigateTo(Screen.ORDER_DETAIL, true, null);
					break;
				default:
					navigator.navigateTo(Screen.START_MY, true, null);
					break;
			}
        }
        return true;
	}
	
	@Override
	public final void trackLoginEvent() {
		super.trackLoginEvent();
        ((TransactionListFragment) fragment).refreshList();
	}
}
