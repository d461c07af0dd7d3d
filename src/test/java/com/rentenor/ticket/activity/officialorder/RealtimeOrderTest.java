package com.rentenor.ticket.activity.officialorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.SplashActivity;
import com.rentenor.ticket.activity.dialog.FlightFoundDialog;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.activity.navigation.webview.WebsiteSuccessFragment;
import com.rentenor.ticket.activity.order.PayPage;
import com.rentenor.ticket.activity.order.RealTimeSubmitOrderFragment;
import com.rentenor.ticket.activity.order.TicketListRefreshDelegate;
import com.rentenor.ticket.activity.webview.SpecialOffWebviewFragment;
import com.rentenor.ticket.dispatch.ConfigManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class RealtimeOrderTest {

    /** The app opened at a realtime-order link, logged in: the page of the new order, settled. */
    private static Activity open(String mobile, String link) throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, mobile, "123456");
        AppDriver.fragment(main, HomePageFragment.class).openUrl(link);
        AppDriver.settle(main);
        return main;
    }

    @Test
    public void aRealtimeOrderIsCreatedFromAFlightAndShowsItsFlight() throws Exception {
        StubStore.User user = StubServer.start().store.addUser("13800001111");
        user.name = "张三"; // the contact the page fills in
        user.email = "zhangsan@example.com";
        Activity main = withZhangSan(user.uid, user.mobile, "dwf://homepage/realtime_order_create?departFlightId=2001&returnFlightId=2002");
        WaitForPayState page = AppDriver.fragment(main, WaitForPayState.class);
        assertNotNull(page);
        JsonObject order = StubServer.get().store.find("orders", "orderId", page.orderId);
        assertNotNull(order);
        assertEquals("WAITPAY", order.get("status").getAsString());
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("南方航空"));
        assertTrue(shown.toString().contains("￥1520"));
        // The route's exclusive coupon, claimed: 我的红包 lists it for this trip.
        AppDriver.click(AppDriver.find(main, "马上领取"));
        AppDriver.settle(main);
        assertNotNull(AppDriver.fragment(main, SpecialOffWebviewFragment.class));
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://mine/couponlist");
        AppDriver.settle(main);
        shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("32") && shown.toString().contains("专属代金券\n限广州 - 曼谷 往返"));
        // The user leaves; at the next start 立刻前往 opens the flights again for 张三, a new order: the coupon is claimed for it.
        new Instrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        AppDriver.newProcess();
        Activity again = AppDriver.follow(AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "立刻前往"));
        AppDriver.settle(again);
        WaitForPayState resumed = AppDriver.fragment(again, WaitForPayState.class);
        assertNotEquals(page.orderId, resumed.orderId);
        List<String> reopened = AppDriver.texts(resumed.getView());
        assertTrue(reopened.toString(), reopened.contains("下单立减") && reopened.contains("乘机人(共1人)") && reopened.contains("张三  男"));
        AppDriver.click(resumed.getView().findViewById(R.id.next_btn)); // 去支付: the seat check runs
        AppDriver.settle(again);
        assertEquals("CHECKING", StubServer.get().store.find("orders", "orderId", resumed.orderId).get("seatCheck").getAsString());
    }

    @Test
    public void aConnectingFlightShowsItsStopAndItsRulesNameTheAirline() throws Exception {
        Activity main = open("13800001111", "dwf://homepage/realtime_order_create?departFlightId=2013");
        View page = AppDriver.fragment(main, WaitForPayState.class).getView();
        AppDriver.click(page.findViewById(R.id.summary_line));
        assertTrue(AppDriver.texts(page).toString(), AppDriver.texts(page).contains("上海中转"));
        AppDriver.click(page.findViewById(R.id.rule));
        AppDriver.settle(main);
        WebView rules = AppDriver.first(AppDriver.dialog().getWindow().getDecorView(), WebView.class);
        String html = new Scanner(new URL(shadowOf(rules).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("航司 日本航空"));
    }

    /** A realtime order of flight 2001 for a new passenger 张三, submitted from its page: the seat check runs. */
    private static Activity submit() throws Exception {
        Activity main = withZhangSan(1, "13800138000", "dwf://homepage/realtime_order_create?departFlightId=2001");
        WaitForPayState page = AppDriver.fragment(main, WaitForPayState.class);
        assertTrue(AppDriver.texts(page.getView()).contains("总计:1人(含税)"));
        AppDriver.click(page.getView().findViewById(R.id.next_btn));
        AppDriver.settle(main);
        return main;
    }

    /** The user's new passenger 张三, chosen on the page of a new order at the link. */
    private static Activity withZhangSan(long uid, String mobile, String link) throws Exception {
        JsonObject passenger = JsonParser.parseString("{\"id\":301,\"uid\":" + uid + ",\"cnName\":\"张三\",\"familyName\":\"ZHANG\","
                + "\"firstName\":\"SAN\",\"gender\":\"male\",\"nation\":\"CN\",\"email\":\"zhangsan@example.com\","
                + "\"credentials\":[{\"type\":\"PASSPORT\",\"number\":\"E12345678\",\"expireDate\":\"2030-01-01\"}]}").getAsJsonObject();
        StubServer.start().store.table("passengers").add(passenger);
        Activity main = open(mobile, link);
        AppDriver.click(main.findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        ((PullToRefreshBase<?>) main.findViewById(R.id.ptr_listView)).setRefreshing();
        AppDriver.settle(main);
        choosePassenger(main, "张三  男");
        return main;
    }

    @Test
    public void payingStartsTheSeatCheckAndOtherHuntsPause() throws Exception {
        StubServer.start().store.table("orders").add(JsonParser.parseString("{\"orderId\":\"S6001\",\"uid\":1,\"type\":"
                + "\"SPECIALSELL\",\"status\":\"PAYED\",\"fromLoc\":\"广州\",\"toLoc\":\"曼谷\",\"roundTrip\":\"YES\"}")); // a paid 机+酒, no hunt
        Activity main = submit();
        JsonObject order = StubServer.get().store.find("orders", "orderId", AppDriver.fragment(main, WaitForPayState.class).orderId);
        assertEquals(1, order.get("passengerNum").getAsInt());
        assertEquals("CHECKING", order.get("seatCheck").getAsString());
        assertEquals("WAITPAY", order.get("status").getAsString()); // unpaid: the order list opens its pay page
        TimeoutOrderState pause = AppDriver.fragment(main, TimeoutOrderState.class);
        assertNotNull(pause);
        assertEquals(1, AppDriver.texts(pause.getView()).stream().filter("抢票中"::equals).count()); // the hunt O5001 alone
        AppDriver.click(pause.getView().findViewById(R.id.update_state));
        AppDriver.settle(main);
        assertEquals("STOP", StubServer.get().store.find("orders", "orderId", "O5001").get("status").getAsString());
        assertTrue(AppDriver.texts(pause.getView()).contains("暂停抢票"));
    }

    @Test
    public void pollingPicksUpSeatsSoldOnTheServer() throws Exception {
        Activity main = submit();
        AppDriver.click(AppDriver.fragment(main, TimeoutOrderState.class).getView().findViewById(R.id.confirm_btn));
        AppDriver.settle(main);
        assertNotNull(AppDriver.fragment(main, RealTimeSubmitOrderFragment.class));
        JsonObject order = StubServer.get().store.find("orders", "orderId", AppDriver.fragment(main, WaitForPayState.class).orderId);
        assertEquals("CHECKING", order.get("seatCheck").getAsString());
        StubServer.get().store.find("flights", "flightId", "F2001").addProperty("seats", 0);
        Thread.sleep(1500); // the next poll is due 1.5 s after the last one, on the wall clock
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView())
                .contains("CZ361 仅剩0个座位，可以继续购买或去抢票"));
        AppDriver.dialog().dismiss();
        // the pay page's top-bar back leaves it for the order's page, which stays
        AppDriver.click(AppDriver.fragment(main, RealTimeSubmitOrderFragment.class).getView().findViewById(R.id.back_btn));
        AppDriver.settle(main);
        assertEquals(WaitForPayState.class, ((me.b.a.d_2) main).f_3.a(((FragmentActivity) main).getSupportFragmentManager()).getClass());
    }

    /**
     * The seller list of a new order of the 广州-东京 trip (the airline's flights are sold on its site and a
     * provider's), bought from the city page of the route, which the server has buy directly.
     */
    private static Activity sellers() throws Exception {
        JsonObject config = StubServer.start().store.object("doc-config");
        config.addProperty("synVerTime", "2026-12-14 08:00:00"); // a new version of the config
        for (JsonElement module : config.getAsJsonArray("modules")) {
            for (JsonElement detail : module.getAsJsonObject().getAsJsonArray("details")) {
                if ("CITY_PAGE_NAVIGATE_TO_SEARCH".equals(detail.getAsJsonObject().get("keyText").getAsString())) {
                    detail.getAsJsonObject().addProperty("valueText", "NO");
                }
            }
        }
        Activity main = AppDriver.start();
        ConfigManager.getInstance().fetchDocConfig(); // as on a reply saying the config changed (this process loaded it before)
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.fragment(main, HomePageFragment.class).routeAdapter.getView(1, null, null));
        AppDriver.settle(main);
        ListView tickets = ((PullToRefreshListView) main.findViewById(R.id.flightlines)).getRefreshableView();
        AppDriver.click(tickets.getAdapter().getView(tickets.getHeaderViewsCount(), null, tickets).findViewById(R.id.buy));
        AppDriver.settle(main);
        return main;
    }

    @Test
    public void theOfficialSellerListShowsTheServersSellers() throws Exception {
        Activity main = sellers();
        List<String> shown = AppDriver.texts(AppDriver.fragment(main, OfficialRealtimeOrderDetailFragment.class).getView());
        assertTrue(shown.contains("日本航空官网"));
        assertTrue(shown.contains("樱花旅行社"));
        assertEquals(2, shown.stream().filter("去官网购买"::equals).count());
    }

    @Test
    public void buyingOnTheAirlinesSiteReportsThePayment() throws Exception {
        Activity main = sellers();
        AppDriver.click(AppDriver.find(main, "去官网购买"));
        AppDriver.click(AppDriver.find(main, "预订"));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.confirm_btn));
        AppDriver.settle(main);
        OfficialWebsiteOrderFragment web = AppDriver.fragment(main, OfficialWebsiteOrderFragment.class);
        WebView site = (WebView) web.webView.getChildAt(0);
        String url = shadowOf(site).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.get().baseUrl() + "/official/pay?orderId=") && url.endsWith("&adults=1&children=0&infants=0"));
        String orderId = url.substring(url.indexOf('=') + 1, url.indexOf('&'));
        // the user pays on the seller's page, whose link leads to its paid page
        shadowOf(site).getWebViewClient().onPageFinished(site, StubServer.get().baseUrl() + "/official/paid");
        AppDriver.settle(main);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.add_success_btn));
        AppDriver.settle(main);
        assertEquals("PAYED", StubServer.get().store.find("orders", "orderId", orderId).get("status").getAsString());
        WebView paid = (WebView) AppDriver.fragment(main, WebsiteSuccessFragment.class).webView.getChildAt(0);
        assertEquals(StubServer.get().baseUrl() + "/official/paid?orderId=" + orderId, shadowOf(paid).getLastLoadedUrl());
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://order/list"); // the round trip's stay: 6 days
        AppDriver.settle(main);
        ListView list = (ListView) AppDriver.fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains("游玩天数 6天"));
    }

    @Test
    public void aOneYuanMatchOpensFromTheMonitorListWithTheMatchedFlight() throws Exception {
        JsonObject oneYuan = StubServer.start().store.find("orders", "orderId", "O5001");
        oneYuan.addProperty("status", "PREPAYED"); // one-yuan, ￥1 paid; MU523 is under its price
        oneYuan.addProperty("hasPayedMoney", 1);
        oneYuan.addProperty("departureTimeStrMin", StubStore.day(14)); // and in its window: day 14, 13:25
        oneYuan.add("departureTimeArray", JsonParser.parseString("[\"12:00~18:59\"]"));
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.openOrder(main, "东京"); // from 我的, where the passenger list leads back to the match
        FlightFoundDialog found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            found = shown instanceof FlightFoundDialog ? (FlightFoundDialog) shown : found;
        }
        ShadowDialog.reset();
        AppDriver.click(found.button);
        AppDriver.settle(main);
        assertTrue(ShadowDialog.getShownDialogs().contains(((BaseActivity) main).loadingDialog)); // while the list was asked
        assertFalse(((BaseActivity) main).loadingDialog.isShowing());
        View monitor = AppDriver.fragment(main, TicketListRefreshDelegate.class).getView();
        assertTrue(AppDriver.texts(monitor).toString(), AppDriver.texts(monitor).toString().matches("(?s).*已为您监控\\d+天，.*"));
        AppDriver.click(AppDriver.find(monitor, "上海"));
        AppDriver.settle(main);
        List<String> shown = AppDriver.texts(AppDriver.fragment(main, OneYuanMatchRealTimeOrderFragment.class).getView());
        assertTrue(shown.contains("东方航空"));
        assertTrue(shown.toString(), shown.toString().contains("￥920"));
        // for 李明, 去支付: the pay page asks the matched ticket's price, less the ￥1 paid
        AppDriver.click(main.findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        choosePassenger(main, "李明  男");
        View next = AppDriver.fragment(main, OneYuanMatchRealTimeOrderFragment.class).getView().findViewById(R.id.next_btn);
        assertTrue(next.getGlobalVisibleRect(new Rect())); // the page scrolled to its bottom, 去支付 still in sight
        AppDriver.click(next);
        AppDriver.settle(main);
        View pay = AppDriver.fragment(main, PayPage.class).getView();
        assertTrue(AppDriver.texts(pay).toString(), AppDriver.texts(pay).contains("￥920x1人=￥920"));
        assertEquals("￥919", ((TextView) pay.findViewById(R.id.price_area)).getText().toString());
        PayTask.answerNextWith("9000"); // paid: the order is ticketed (出票中), no longer hunting
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.settle(main);
        assertEquals("TICKETING", oneYuan.get("status").getAsString());
        assertEquals(StubStore.day(14), oneYuan.get("departureTimeStrMax").getAsString()); // its dates are MU523's
    }

    /** Taps the passenger's row in the passenger list (its passport is what an international flight asks) and confirms the list. */
    private static void choosePassenger(Activity main, String row) throws InterruptedException {
        AppDriver.click(AppDriver.find(main, row));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "确定"));
        AppDriver.settle(main);
    }

    @After
    public void stopServer() {
        StubServer.stop(); // the next test starts from the seed flights and orders
    }
}
