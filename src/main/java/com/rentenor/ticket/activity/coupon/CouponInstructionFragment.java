/*
 * Coupon rules page that supplies only its own page name; view setup and loading come entirely
 * from BannerNoticeFragment, which receives the screen through the one-argument constructor.
 */
package com.rentenor.ticket.activity.coupon;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.banner.BannerNoticeFragment;

public final class CouponInstructionFragment extends BannerNoticeFragment {

    public CouponInstructionFragment() {

    }

    public CouponInstructionFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    protected String getPageName() {
        return "CouponInstructionFragment";
    }
}
