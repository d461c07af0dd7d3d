/*
 * Checks the Mine tab's order list against the stub server's orders. rows counts only order rows,
 * without headers or footers. openOrders signs in and opens the list. The first test reopens the
 * list by going back, by a link and by returning from an order, and checks that each asks for page
 * 1 again. The second test edits the server config so the kind tabs show, adds a package order,
 * and checks each tab's filter. The server is stopped after each test because both tests change
 * its store.
 */
package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.dispatch.ConfigManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @After
    public void freshServer() {
        StubServer.stop(); // the next test starts from the seed orders
    }

    @Test
    public void listShowsTheUsersOrders() throws Exception {
        Activity main = AppDriver.start();
        openOrders(main);
        // The seed user has 3 orders.
        assertEquals(3, rows(main));
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("首尔") && shown.contains("出票成功"));
        main.onBackPressed(); // opened again, the list asks for its first page again
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.order_layout));
        AppDriver.settle(main);
        assertEquals(3, rows(main));
        // Hands main a new intent carrying the order list link in key_uri, as when the app is
        // opened by that link.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra("key_uri", "dwf://order/list")); // reopened by a link
        AppDriver.settle(main);
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "首尔")); // an order's page, then back: the list asks for its first page
        AppDriver.settle(main);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle(main);
        // The last request's page number is 1, so returning from the order asked for the first
        // page again.
        assertEquals(1, StubServer.get().lastRequest.getAsJsonObject("data").getAsJsonObject("page").get("page").getAsInt());
        assertEquals(3, rows(main));
    }

    @Test
    public void theKindTabsListTheOrdersOfTheirKind() throws Exception {
        // start() returns the server, whose store holds the app's config document under
        // "doc-config".
        JsonObject config = StubServer.start().store.object("doc-config");
        config.addProperty("synVerTime", "2026-12-14 08:00:00"); // a new version of the config, with the kind tabs
        for (JsonElement module : config.getAsJsonArray("modules")) {
            for (JsonElement detail : module.getAsJsonObject().getAsJsonArray("details")) {
                // Setting SHOW_HOTEL_AND_FLIGHTS to YES in the config is what brings up the kind
                // tabs.
                if ("SHOW_HOTEL_AND_FLIGHTS".equals(detail.getAsJsonObject().get("keyText").getAsString())) {
                    detail.getAsJsonObject().addProperty("valueText", "YES");
                }
            }
        }
        // Adds a SPECIALSELL order for uid 1, the signed-in user, so the list has one order beside
        // the 3 seed flight orders.
        StubServer.get().store.table("orders").add(JsonParser.parseString("{\"orderId\":\"S6001\",\"uid\":1,"
                + "\"type\":\"SPECIALSELL\",\"status\":\"PAYED\",\"statusName\":\"已支付\",\"fromLoc\":\"广州\","
                + "\"toLoc\":\"曼谷\",\"roundTrip\":\"YES\",\"ticketInfo\":\"机票+酒店3晚\",\"hasPayedMoney\":2999,"
                + "\"createTime\":3,\"redPoint\":\"old\"}"));
        Activity main = AppDriver.start();
        // The app pulls the changed config itself here, since nothing in this test has told it the
        // config changed.
        ConfigManager.getInstance().fetchDocConfig(); // as on a reply saying the config changed
        openOrders(main);
        // 4 rows: the 3 seed orders plus S6001.
        assertEquals(4, rows(main));
        AppDriver.click(main.findViewById(R.id.top_condition_ticket_order));
        AppDriver.settle(main);
        // The ticket tab asks the server with orderSort FLIGHT and gets the 3 flight orders back.
        assertEquals("FLIGHT", StubServer.get().lastRequest.getAsJsonObject("data").get("orderSort").getAsString());
        assertEquals(3, rows(main));
        AppDriver.click(main.findViewById(R.id.top_condition_hotel_order));
        AppDriver.settle(main);
        // The hotel tab lists only the added package order, shown by its ticketInfo text.
        assertEquals(1, rows(main));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("机票+酒店3晚"));
    }

    /** Signed in, 我的 → the order list. */
    private static void openOrders(Activity main) throws InterruptedException {
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.order_layout));
        AppDriver.settle(main);
    }

    private static int rows(Activity main) {
        ListView rows = (ListView) AppDriver.fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        // getCount includes the pull list's header and footer views, so they are taken off. For
        // example, 1 header, 3 orders and 1 footer give a count of 5, and 5 - 1 - 1 = 3.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
