/*
 * Checks that links arriving at PushReceiverActivity end on the right page inside the MainActivity
 * that is already running; the links come as a push extra, a dwf: URI or a web address. open
 * launches the receiver, takes the intent it starts and hands that to the running main activity as
 * a new intent. top then names the page on top, so each test compares by class name.
 */
package com.rentenor.ticket.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.push.PushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aPushExtraAndADwfDataUriOpenTheirPages() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        // Logs user 1 in directly with a fresh store session, because the coupon and order pages
        // need an account.
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, StubServer.get().store.newSession(user),
                user.mobile, null, "MOBILE", null, null));

        open(main, new Intent(main, PushReceiverActivity.class).putExtra(PushHelper.KEY_CONTENT, "dwf://mine/couponlist"));
        assertEquals("CouponListFragment", top(main));

        open(main, new Intent(Intent.ACTION_VIEW, Uri.parse("dwf://order/list"))
                .setClass(main, PushReceiverActivity.class));
        assertEquals("OrderListFragment", top(main));
    }

    /**
     * A pushed web address opens the page the app's h5_app_router maps it to (the order page's router is the
     * server's, stored at a start and read at the next); a push that follows one that opened an order detail
     * opens its page too.
     */
    @Test
    public void anHttpUrlOpensThePageItsConfiguredPatternMapsTo() throws Exception {
        AppDriver.start();
        Activity main = AppDriver.start();

        open(main, new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.get().baseUrl() + "/instr/city/1001"))
                .setClass(main, PushReceiverActivity.class));
        assertEquals("CityIntroFragment", top(main));

        // The order detail needs a signed-in user, so this test goes through the login pages.
        AppDriver.login(main, "13800138000", "123456");
        open(main, new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.get().baseUrl() + "/instr/order/O5001"))
                .setClass(main, PushReceiverActivity.class));
        assertEquals("OrderResultDelegate", top(main));
        open(main, new Intent(Intent.ACTION_VIEW, Uri.parse("dwf://order/list")).setClass(main, PushReceiverActivity.class));
        assertEquals("OrderListFragment", top(main));
    }

    /** The push activity forwards to MainActivity, which is singleTask: the running one gets the link. */
    private static void open(Activity main, Intent push) throws Exception {
        Activity receiver = AppDriver.launch(push);
        Intent forward = AppDriver.settle(receiver);
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        // Delivers the forwarded intent to the existing instance, as the system does for a
        // singleTask activity, so no second MainActivity is made.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, forward);
        AppDriver.settle(main);
        // Two settles, so work that the first one queues also runs before top is read.
        AppDriver.settle(main);
    }

    private static String top(Activity main) {
        me.b.a.e_2 top = ((me.b.a.d_2) main).f_3.a(((FragmentActivity) main).getSupportFragmentManager());
        // Null when no top page is found; otherwise only the simple class name is compared.
        return top == null ? null : top.getClass().getSimpleName();
    }
}
