package com.rentenor.ticket.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.request.UserAuthInfo;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void eachHostOpensItsPage() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        // The account is given a new stub-store session before any link is sent.
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, StubServer.get().store.newSession(user),
                user.mobile, null, "MOBILE", null, null));
        Map<String, String> links = new LinkedHashMap<String, String>();
        links.put("dwf://redirect?goToUrl=" + URLEncoder.encode(StubServer.get().baseUrl() + "/help", "UTF-8"), "BannerNoticeFragment");
        links.put("dwf://message/list", "MessageFragment");
        links.put("dwf://order/list", "OrderListFragment");
        links.put("dwf://order/detail?id=O5001", "OrderResultDelegate");
        links.put("dwf://mine/couponlist", "CouponListFragment");
        links.put("dwf://mine/transactionlist", "TransactionPage");
        links.put("dwf://mine/passengerlist", "PassengerListFragment");
        links.put("dwf://homepage/search_condition?fromloc=SHA&toloc=PEK", "HuntStepOneFragment");
        links.put("dwf://homepage/ticket?from=成都&to=曼谷", "HuntStepOneFragment");
        links.put("dwf://homepage/city_page?airlineId=1001", "CityIntroFragment");
        links.put("dwf://homebottomtab?index=1", "MainTabFragment");
        for (Map.Entry<String, String> link : links.entrySet()) {
            // MainActivity is singleTask: a link reaches the running one
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                    new Intent(main, MainActivity.class).putExtra("key_uri", link.getKey()));
            // Settled twice before the top page is checked.
            AppDriver.settle(main);
            AppDriver.settle(main);
            // The link is the assertion message, so a failure names the link that opened the wrong
            // page.
            assertEquals(link.getKey(), link.getValue(), top(main));
        }
        assertNotNull(AppDriver.find(main, "开始捡漏")); // the hunt tab
    }

    private static String top(Activity main) {
        // Casts main to me.b.a.d_2, passes the support fragment manager to f_3.a, and reports the
        // simple class name of what comes back, or null.
        me.b.a.e_2 top = ((me.b.a.d_2) main).f_3.a(((FragmentActivity) main).getSupportFragmentManager());
        return top == null ? null : top.getClass().getSimpleName();
    }
}
