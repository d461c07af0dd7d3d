/*
 * Banner web page for the coupon advert: once the parent has set up the view, it loads the
 * COUPON_PAGE/AD_URL city config value through loadUrlAndRefreshJs.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class CouponAdWebViewFragment extends BannerNoticeFragment {


    public CouponAdWebViewFragment() {

    }


    public CouponAdWebViewFragment(Destination destination) {
        super(destination);
    }

    @Override
    public String getPageName() {
        return "CouponAdWebViewFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The value is looked up twice; when it is null nothing is loaded and the page shows only
        // what the parent set up.
        if (ConfigManager.getInstance().cityConfig.getValue("COUPON_PAGE", "AD_URL") != null) {
            loadUrlAndRefreshJs(ConfigManager.getInstance().cityConfig.getValue("COUPON_PAGE", "AD_URL"));
        }
    }

}
