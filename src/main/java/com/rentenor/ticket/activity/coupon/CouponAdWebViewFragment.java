/*
 * Web page for the coupon advert, built on BannerNoticeFragment. After the base view setup it
 * loads the COUPON_PAGE/AD_URL value from the channel config, and only when that value is not
 * null; with no value, the fragment loads nothing of its own.
 */
package com.rentenor.ticket.activity.coupon;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.banner.BannerNoticeFragment;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class CouponAdWebViewFragment extends BannerNoticeFragment {

    public CouponAdWebViewFragment() {
    }

    public CouponAdWebViewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    protected String getPageName() {
        return "CouponAdWebViewFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config is read twice, once for the null check and once for the URL passed to
        // loadPage.
        if (ConfigManager.getInstance().channelConfig.getValue("COUPON_PAGE", "AD_URL") != null) {
            loadPage(ConfigManager.getInstance().channelConfig.getValue("COUPON_PAGE", "AD_URL"));
        }
    }
}
