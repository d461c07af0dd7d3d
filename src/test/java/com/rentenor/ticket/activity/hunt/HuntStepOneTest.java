/*
 * Robolectric tests of the hunt tab's first step. huntTab() seeds the remembered route 广州-曼谷 into
 * shared preferences, starts the app and opens the tab. The tests then press 查询 twice, or once and
 * then go through the login prompt. Both paths must end on HuntStepOneFragment showing the tab's
 * cities, and the first also checks the stub server's last request and the day prices. The login
 * path uses LoginTest's signIn and its static opened list, which the @After method empties through
 * LoginTest.closeLoginPages.
 */
package com.rentenor.ticket.activity.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.navigation.login.LoginTest;
import com.rentenor.ticket.dispatch.AccountManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HuntStepOneTest {

    @After
    public void closeLoginPages() {
        // A new LoginTest instance is enough because opened is static. The call unregisters the
        // WeChat listeners of login pages this class added and resets AppUtil's WeChat flags.
        new LoginTest().closeLoginPages();
    }

    /** Starts the app on the hunt tab, which shows the cities the user chose last time (kept in its own storage). */
    private static Activity huntTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HUNT_START_CITIES", 0).edit()
                .putStringSet("from", new HashSet<String>(Arrays.asList("广州")))
                .putStringSet("to", new HashSet<String>(Arrays.asList("曼谷"))).commit();
        app.getSharedPreferences("HUNT_START_CITIES_TYPE", 0).edit().putInt("from", 1).putInt("to", 1).commit();

        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        // The tab is settled twice before the city names are checked, and the assertion below
        // fails when the remembered cities are not shown.
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("广州", "曼谷")));
        return main;
    }

    @Test
    public void theHuntTabsQueryOpensTheDatesStepWithTheServersDayPricesForTheRoute() throws Exception {
        Activity main = huntTab();
        // The first tap only offers the login (once); the second goes on.
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);

        HuntStepOneFragment step = AppDriver.fragment(main, HuntStepOneFragment.class);
        assertNotNull(step);
        // This is the request the dates step sent for its day prices, and it must carry the tab's
        // route.
        JsonObject asked = StubServer.get().lastRequest.getAsJsonObject("data");
        assertEquals("广州", asked.getAsJsonArray("fromLocs").get(0).getAsString());
        assertEquals("曼谷", asked.getAsJsonArray("toLocs").get(0).getAsString());
        List<String> shown = AppDriver.texts(step.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("广州", "曼谷", "往返")));
        // Any text starting with ￥ counts. The prices' values come from the server, so only their
        // presence is checked.
        boolean prices = false;
        for (String t : shown) {
            prices |= t.startsWith("￥");
        }
        assertTrue(shown.toString(), prices);
    }

    @Test
    public void signingInFromTheQuerysLoginPromptGoesOnToTheDatesStepWithTheTabsCities() throws Exception {
        Activity main = huntTab();
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        // 前往登录 in the prompt makes the page start the login activity. The Intent that settle
        // returns is both launched here and later passed to receiveResult as the request being
        // answered.
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "前往登录"));
        Intent asked = AppDriver.settle(main);
        Activity login = AppDriver.launch(asked);
        // Listing the page in LoginTest.opened lets the @After method unregister its WeChat
        // listener.
        LoginTest.opened.add(login);
        // A null code makes signIn use the code the stub server stored for LoginTest.MOBILE.
        LoginTest.signIn(login, null);
        AppDriver.settle(login);
        // The login page is finishing, which shows the sign-in went through and its result was
        // set.
        assertTrue(login.isFinishing());
        // the host hands the login page's result back to the page that asked for it
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.settle(main);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        // After the result arrives the query goes on by itself: the dates step is open with the
        // tab's cities, and there was no second tap.
        HuntStepOneFragment step = AppDriver.fragment(main, HuntStepOneFragment.class);
        assertNotNull(step);
        List<String> shown = AppDriver.texts(step.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("广州", "曼谷")));
    }
}
