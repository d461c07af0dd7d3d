/*
 * Invite-friends share page that reuses ShareFragment and supplies only its page name, its page id
 * and an empty onConfirm, so a confirm does nothing here.
 */
package com.rentenor.ticket.activity.coupon;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.ShareFragment;

/**
 * 邀请好友
 */
public final class InviteFragment extends ShareFragment {

	public InviteFragment(NavigationController.Screen screen) {
		super(screen);
	}

	public InviteFragment() {
	}

	@Override
	protected final String getPageName() {
		return "InviteWebViewFragment";
	}

	@Override
	public final void onConfirm() {

	}

	@Override
	protected final String getPageId() {
		return "invite";
	}
}
