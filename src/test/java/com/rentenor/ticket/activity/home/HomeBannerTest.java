package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    @Test
    public void aBannerOpensItsPage() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        ListView list = AppDriver.first(home.getView(), ListView.class);
        View header = list.getAdapter().getView(0, null, list);
        ConvenientBanner banner = AppDriver.first(header, ConvenientBanner.class);
        assertFalse(AppDriver.fragment(main, HuntTab.class).isVisible());
        // The first banner of the home page leads to the booking (hunt) tab.
        AppDriver.click(AppDriver.first(banner, ImageView.class));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, HuntTab.class).isVisible());
    }
}
