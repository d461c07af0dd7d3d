/*
 * Checks the coupon dialogs that show when the app is started again through SplashActivity. The
 * first test ties a seed coupon to an activity and an order. It then expects a claim dialog whose
 * "立刻前往" opens that order's pay page. The second test claims an exclusive coupon from a realtime
 * order, saves the activity's state as on leaving, and expects the next start to offer the coupon
 * again.
 */
package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.SplashActivity;
import com.rentenor.ticket.activity.order.RealTimeSubmitOrderFragment;
import com.rentenor.ticket.dispatch.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCouponTest {

    /** A signed-in user who opens the app gets the activity's coupon once, and "立刻前往" opens its order's pay page. */
    @Test
    public void anActivityCouponIsClaimedAtStartAndLeadsToItsOrdersPayPage() throws Exception {
        Activity first = AppDriver.start();
        AppDriver.login(first, "13800138000", "123456");
        // Setting actId and relatedOrderId on the seed coupon C3001 ties it to activity 7 and
        // order O5003. That tie makes the start offer it and lets "立刻前往" lead to O5003.
        StubServer.get().store.find("coupons", "couponId", "C3001").addProperty("actId", "7");
        StubServer.get().store.find("coupons", "couponId", "C3001").addProperty("relatedOrderId", "O5003");

        ConfigManager.getInstance().cityName = null; // a new process has no city until located
        // A new SplashActivity stands for a fresh start, and follow gives the activity it goes on
        // to open.
        Activity main = AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Dialog dialog = AppDriver.dialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("已成功领取专属代金券！\n马上去购票"));
        AppDriver.click(AppDriver.find(dialog.getWindow().getDecorView(), "立刻前往"));
        AppDriver.settle(main);
        // The pay page counts as opened when a RealTimeSubmitOrderFragment is found in the started
        // activity.
        assertTrue(AppDriver.fragment(main, RealTimeSubmitOrderFragment.class) != null);
    }

    /** A realtime order of a bargain route offers an exclusive coupon; once claimed, the next start offers to resume the order. */
    @Test
    public void aClaimedExclusiveCouponIsOfferedAgainAtTheNextStart() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800001111", "123456"); // a new user: the seed user's orders stay as they were
        // The link creates a realtime order for depart flight 2001, which brings up the
        // exclusive-coupon offer claimed by "马上领取".
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://homepage/realtime_order_create?departFlightId=2001");
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "马上领取"));
        AppDriver.settle(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle()); // the user leaves the app

        AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        boolean offered = false;
        // Every shown dialog is checked, not just the latest, so another dialog shown at start
        // can't hide the offer. The flag only needs one showing dialog with the exact text.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            offered |= shown.isShowing() && AppDriver.texts(shown.getWindow().getDecorView()).contains("已成功领取专属代金券！\n优惠仅限前200名下单有效，手快有手慢没！");
        }
        assertTrue(offered);
    }
}
