/*
 * End-to-end Robolectric tests of placing a hunt order against the stub server. A test either
 * walks the hunt tab from the city pickers through the results to SettingFragment, or jumps to the
 * settings by a dwf hunt link through open(). The settings are filled in (budget, passengers,
 * baggage, switches) and bought. The tests then check the stub store's orders table, the server's
 * last request or the shown texts. pick() drives the server-made city picker by fetching its HTML
 * and following the link for a city.
 */
package com.rentenor.ticket.activity.navigation.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.hunt.HuntSearchResultFragment;
import com.rentenor.ticket.activity.hunt.HuntStepOneFragment;
import com.rentenor.ticket.activity.navigation.MainTabFragment;
import com.rentenor.ticket.activity.officialorder.WaitForPayState;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.order.OrderResultDelegate;

import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.StubStore;

/** A phone tall enough for the hunt settings form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HuntOrderTest {

    /**
     * The seed user logged in, the app opened at a hunt link (as a banner or the realtime page's 去抢票 gives it):
     * the hunt settings with the route, the travel window from N days ahead to M days ahead and the budget.
     */
    private static SettingFragment open(Activity main, String from, String to, boolean round, int start, int end, int budget)
            throws Exception {
        // open() signs in first. The link carries the URL-encoded route, startFrom and startTo as
        // StubStore.day(start) and day(end), isRoundTrip YES or NO, a fixed durationMin 5 and
        // durationMax 8, and the budget. For example open(main, "广州", "曼谷", false, 2, 11, 1800)
        // asks for a one-way hunt from day(2) to day(11) with a budget of 1800.
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://homepage/hunt_ticket_order_confirm?from="
                + URLEncoder.encode(from, "utf-8") + "&to=" + URLEncoder.encode(to, "utf-8")
                + "&startFrom=" + StubStore.day(start) + "&startTo=" + StubStore.day(end)
                + "&isRoundTrip=" + (round ? "YES" : "NO") + "&durationMin=5&durationMax=8&recommendedPrice=" + budget);
        AppDriver.settle(main);
        return AppDriver.fragment(main, SettingFragment.class);
    }

    /** Each test starts from the seed orders. */
    @After
    public void stopServer() {
        // The tests look up their order in the orders table by route. Stopping the server after
        // each test means no order placed by an earlier test can match.
        StubServer.stop();
    }

    /** Taps the hunt tab's city field and, on the server's picker page it opens, the city's link. */
    private static void pick(Activity main, int field, String city) throws Exception {
        AppDriver.click(main.findViewById(field));
        AppDriver.settle(main);
        // The city field opens a dialog that holds the picker as a WebView.
        WebView page = AppDriver.first(AppDriver.dialog().getWindow().getDecorView(), WebView.class);
        // The picker's last loaded URL is fetched again with java.net.URL, and the \A delimiter
        // reads the whole HTML in one token.
        String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The city name must follow the link's closing quote and > directly, as in href="...">广州<.
        // When there is no such link, assertTrue prints the whole page.
        Matcher link = Pattern.compile("href=\"([^\"]*)\">" + city + "<").matcher(html);
        assertTrue(html, link.find());
        // Giving the href, with &amp; turned back into &, to the page's WebViewClient has the same
        // effect as tapping the link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
        AppDriver.settle(main);
    }

    /** No dialog is left open: none of the city pickers that open when their field takes the focus. */
    private static void noPickerOpens() {
        // dialog() can return null when nothing was opened, so both null and a dismissed dialog
        // pass.
        Dialog shown = AppDriver.dialog();
        assertTrue(String.valueOf(shown), shown == null || !shown.isShowing());
    }

    /**
     * A fresh install started once, the user signed in: the hunt tab's cities from the picker page, the dates
     * step's default window, 查询, the results (a cheaper offer nearby shows the low-price entry), a flight's realtime
     * order, 开始捡漏, the settings with the searched window, a passenger, submitted and paid.
     */
    @Test
    public void aNewUserHuntsFromTheHuntTabToASubmittedOrder() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        pick(main, R.id.fromLoc, "广州");
        pick(main, R.id.toLoc, "曼谷");
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.fragment(main, HuntStepOneFragment.class).getView().findViewById(R.id.next_btn));
        AppDriver.settle(main);
        // low_price_area shows because the server has a cheaper offer near the searched window.
        assertEquals(View.VISIBLE, main.findViewById(R.id.low_price_area).getVisibility());
        List<String> found = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(found.toString(), found.contains("已查询到 1个 航班") && found.toString().contains("往返含税 ￥1420"));
        AppDriver.click(main.findViewById(R.id.buy_area)); // the flight: its realtime order, priced for its passengers
        AppDriver.settle(main);
        List<String> realtime = AppDriver.texts(AppDriver.fragment(main, WaitForPayState.class).getView());
        // 乘机人(共0人) shows that the realtime order starts with no passenger chosen.
        assertTrue(realtime.toString(), realtime.contains("泰国国际航空") && realtime.toString().contains("￥1420") && realtime.contains("乘机人(共0人)"));
        // The first back leaves the realtime order for the results. The loop's two backs then pass
        // the dates step and reach the tab.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle(main);
        for (int i = 0; i < 2; i++) { // back to the tab: the search in its history opens its results again
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppDriver.settle(main);
            noPickerOpens(); // back on the dates step, then the tab: no city picker opens by itself
        }
        View history = main.findViewById(R.id.search_result);
        LocalDate today = LocalDate.now();
        // The first three texts of the tab's history row are the route and the start date of the
        // search. That date is today plus 2 days, the first day of the default window.
        assertEquals("[广州, 曼谷, " + today.plusDays(2) + "]", AppDriver.texts(history).subList(0, 3).toString());
        AppDriver.click(AppDriver.find(history, "曼谷"));
        AppDriver.settle(main);
        View results = AppDriver.fragment(main, HuntSearchResultFragment.class).getView();
        AppDriver.click(results.findViewById(R.id.next_btn));
        AppDriver.settle(main);
        SettingFragment settings = AppDriver.fragment(main, SettingFragment.class);
        // The settings keep the searched window, today+2 to today+11, written as start~end.
        assertTrue(AppDriver.texts(settings.getView()).contains(today.plusDays(2) + "~" + today.plusDays(11)));
        AppDriver.click(settings.getView().findViewById(R.id.flight_date)); // the window's calendar opens
        AppDriver.settle(main);
        assertTrue(settings.tripDateDialog.isShowing());
        settings.tripDateDialog.dismiss();
        // Tapping the budget opens an input dialog. The 1800 typed and confirmed there is later
        // stored on the order as expectedPrice.
        AppDriver.click(settings.getView().findViewById(R.id.input_budget));
        ((TextView) AppDriver.dialog().findViewById(R.id.input_budget)).setText("1800");
        AppDriver.click(AppDriver.dialog().findViewById(R.id.confirm_btn));
        AppDriver.click(settings.getView().findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        ((PullToRefreshBase<?>) main.findViewById(R.id.ptr_listView)).setRefreshing();
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "李明  男"));
        AppDriver.click(AppDriver.find(main, "确定"));
        AppDriver.settle(main);
        noPickerOpens(); // back on the settings: no city picker opens by itself
        assertTrue(AppDriver.texts(settings.getView()).contains("乘机人(共1人)"));
        AppDriver.click(settings.getView().findViewById(R.id.buy_btn));
        AppDriver.settle(main);

        JsonObject order = null;
        for (JsonElement e : StubServer.get().store.table("orders")) {
            // The loop keeps the last order from 广州 to 曼谷, which is the one this test placed
            // because the server is restarted after each test.
            if ("广州".equals(e.getAsJsonObject().get("fromLoc").getAsString())
                    && "曼谷".equals(e.getAsJsonObject().get("toLoc").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        assertNotNull(order);
        // The order must carry the window's bounds, the 1800 budget, one passenger id 2001 and the
        // contact 旅客一.
        assertEquals(today.plusDays(2) + "~" + today.plusDays(11), order.get("departureTimeStrMin").getAsString() + "~"
                + order.get("departureTimeStrMax").getAsString());
        assertEquals(1800, order.get("expectedPrice").getAsInt());
        assertEquals(2001, order.getAsJsonArray("pids").get(0).getAsInt());
        assertEquals("旅客一", order.getAsJsonObject("contact").get("contactName").getAsString());
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        // ￥1800x1人=￥1800 is the budget times one passenger.
        assertTrue(shown.toString(), shown.contains("￥1800x1人=￥1800"));

        // The next payment answers with 9000, and the test expects that answer to lead to
        // SubmitOrderFragment.
        PayTask.answerNextWith("9000");
        AppDriver.click(main.findViewById(R.id.pay_btn));
        AppDriver.settle(main);
        SubmitOrderFragment submitted = AppDriver.fragment(main, SubmitOrderFragment.class);
        assertNotNull(submitted);
        assertTrue(AppDriver.texts(submitted.getView()).toString().contains("订单已提交，预计抢票成功率"));
        AppDriver.click(AppDriver.find(main, "查看订单详情")); // the order list, then the order, over the main tab
        AppDriver.settle(main);
        // The order detail opens over the main tab, which stays added but hidden.
        assertTrue(AppDriver.fragment(main, MainTabFragment.class).isHidden());
        assertTrue(AppDriver.fragment(main, OrderResultDelegate.class).isVisible());
        // no go and back flights 9 days apart (its stay) lie in its window: no found flight (the route's cheapest showed)
        View detail = AppDriver.fragment(main, OrderResultDelegate.class).getView();
        assertEquals(View.GONE, detail.findViewById(R.id.monitor_ariline_area).getVisibility());
    }

    /**
     * Two passengers, 20公斤 of baggage chosen for 王芳, then 王芳 taken off the passenger list: the order is
     * submitted for 李明 alone, without 王芳's baggage in its price.
     */
    @Test
    public void aPassengerTakenOffTheListTakesTheirBaggageWithThem() throws Exception {
        Activity main = AppDriver.start();
        // A one-way hunt from day 2 to day 11 with a budget of 1800, reached by the link instead
        // of the tab.
        SettingFragment settings = open(main, "广州", "曼谷", false, 2, 11, 1800);
        AppDriver.click(settings.getView().findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        ((PullToRefreshBase<?>) main.findViewById(R.id.ptr_listView)).setRefreshing();
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "李明  男"));
        AppDriver.click(AppDriver.find(main, "王芳  女"));
        AppDriver.click(AppDriver.find(main, "确定"));
        AppDriver.settle(main);
        View baggage = settings.getView().findViewById(R.id.baggage_layout);
        AppDriver.click(baggage.findViewById(R.id.update_state));
        // The click goes to the parent of the WANG FANG text, the row that holds it, and opens a
        // wheel dialog for that passenger's baggage.
        AppDriver.click((View) AppDriver.find(baggage, "WANG FANG").getParent());
        AppDriver.first(AppDriver.dialog().getWindow().getDecorView(), WheelView.class).setCurrentItem(2); // 托运行李 20公斤
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        AppDriver.settle(main);
        // Opening the passenger list again and tapping 王芳 unchecks her, which leaves 李明 alone.
        AppDriver.click(settings.getView().findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "王芳  女"));
        AppDriver.click(AppDriver.find(main, "确定"));
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(settings.getView()).contains("乘机人(共1人)"));
        AppDriver.click(settings.getView().findViewById(R.id.buy_btn));
        AppDriver.settle(main);

        JsonObject order = null;
        for (JsonElement e : StubServer.get().store.table("orders")) {
            // order ends as the last 曼谷 order in the table. Its passengerNum 1 and totalAmount
            // 1800, the bare budget, show that 王芳's baggage was not priced in.
            order = "曼谷".equals(e.getAsJsonObject().get("toLoc").getAsString()) ? e.getAsJsonObject() : order;
        }
        assertEquals(1, order.get("passengerNum").getAsInt());
        assertEquals(1800, order.get("totalAmount").getAsInt());
    }

    @Test
    public void aHuntLikeAnOngoingOneShowsTheServersMessage() throws Exception {
        Activity main = AppDriver.start();
        // 上海-东京 one-way in days 21 to 24 with a budget of 1500 is the trip that the server answers
        // with the same-trip message for order O5001.
        SettingFragment settings = open(main, "上海", "东京", false, 21, 24, 1500);
        // No auto hunt: a one-yuan hunt needs no passengers.
        AppDriver.click(settings.getView().findViewById(R.id.auto_hunt_switch));
        AppDriver.click(settings.getView().findViewById(R.id.buy_btn));
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView())
                .contains("您已有相同行程的抢票订单（O5001）"));
    }

    @Test
    public void theSettingsAreSavedForTheResultsOfTheOngoingHunt() throws Exception {
        Activity main = AppDriver.start();
        SettingFragment settings = open(main, "上海", "东京", false, 21, 24, 1500);
        // With auto hunt off and direct flights on, buying brings up the same-trip dialog, and its
        // 立刻查看 opens HuntDetailFragment.
        AppDriver.click(settings.getView().findViewById(R.id.auto_hunt_switch));
        AppDriver.click(settings.getView().findViewById(R.id.direct_flight_selection));
        AppDriver.click(settings.getView().findViewById(R.id.buy_btn));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "立刻查看"));
        AppDriver.settle(main);
        // The flights of these settings: the results page searches with the budget and choices saved on leaving.
        assertNotNull(AppDriver.fragment(main, HuntDetailFragment.class));
        // The detail page's search carries the budget as unitPrice 1500, isDirect YES from the
        // toggle and roundTrip NO from the link.
        JsonObject asked = StubServer.get().lastRequest.getAsJsonObject("data");
        assertEquals("上海", asked.getAsJsonArray("fromLocs").get(0).getAsString());
        assertEquals(1500, asked.get("unitPrice").getAsInt());
        assertEquals("YES", asked.get("isDirect").getAsString());
        assertEquals("NO", asked.get("roundTrip").getAsString());
    }

    @Test
    public void aDepartureWithoutARouteToTheDestinationLeavesNoneForTheHunt() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        pick(main, R.id.fromLoc, "广州");
        pick(main, R.id.toLoc, "曼谷");
        pick(main, R.id.fromLoc, "北京"); // no route from 北京 to 曼谷: the destination field empties
        assertFalse(AppDriver.texts(main.findViewById(R.id.toLoc)).contains("曼谷"));
        AppDriver.click(main.findViewById(R.id.hunt_btn)); // the configured hunt page, given the route
        AppDriver.settle(main);
        // The web fragment's webView holds the WebView as its first child. That page is fetched
        // again to read its text.
        WebView web = (WebView) AppDriver.fragment(main, BaseWebFragment.class).webView.getChildAt(0);
        String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // 出发：北京 followed by an empty 到达 shows the hunt page got the new departure and no
        // destination.
        assertTrue(page, page.contains("出发：北京　到达：　"));
    }
}
