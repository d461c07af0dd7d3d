/*
 * Coupon instruction page that adds nothing to the banner web page it extends except its own page
 * name, CouponInstructionFragment.
 */
package com.rentenor.ticket.activity.fragment;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;

public final class CouponInstructionFragment extends BannerNoticeFragment {


    public CouponInstructionFragment() {

    }


    public CouponInstructionFragment(Destination destination) {
        super(destination);
    }
    @Override
    public String getPageName() {
        return "CouponInstructionFragment";
    }
}
