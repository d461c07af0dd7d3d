/*
 * Checks the home tab's banner and its server notice. The first test builds the list header from
 * the route list's adapter and taps the first banner image, expecting the hunt tab to become
 * visible. The second test starts from a fresh server and settles until a NoticeDialog is latest.
 * It then checks the notice's image and that the server recorded the notice as delivered to this
 * device.
 */
package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.dispatch.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    @Test
    public void aBannerOpensItsPage() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        ListView list = AppDriver.first(home.getView(), ListView.class);
        // The header is built from adapter position 0 with no view to recycle. The banner tapped
        // is in that new view, not in the list's own laid-out row.
        View header = list.getAdapter().getView(0, null, list);
        ConvenientBanner banner = AppDriver.first(header, ConvenientBanner.class);
        assertFalse(AppDriver.fragment(main, HuntTab.class).isVisible());
        // The first banner of the home page leads to the booking (hunt) tab.
        AppDriver.click(AppDriver.first(banner, ImageView.class));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, HuntTab.class).isVisible());
    }

    /** The home tab pulls the server's notice: the seed's ACTIVITY notice shows its image, handed to this device once. */
    @Test
    public void theServersActivityNoticeShowsItsImage() throws Exception {
        StubServer.stop(); // from the seed: the notice not yet handed out
        EventDispatcher.getInstance().listenersByType.clear(); // no page of an earlier test
        Activity main = AppDriver.start();
        // Settles until the latest dialog is a NoticeDialog, at most 10 rounds. A notice that
        // never shows then fails the assert below instead of looping forever.
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof NoticeDialog); i++) {
            AppDriver.settle(main); // shown once its image has loaded
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        // A BitmapDrawable background on activity_bg shows the notice image was loaded and
        // applied.
        assertTrue(notice.findViewById(R.id.activity_bg).getBackground() instanceof BitmapDrawable);
        // The server's delivered record for this device id must list notice N5001, so it won't be
        // handed out again.
        assertTrue(StubServer.get().store.delivered.get("device:a1b2c3d4e5f60718").contains("N5001"));
    }
}
