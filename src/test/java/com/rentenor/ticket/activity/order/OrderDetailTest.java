package com.rentenor.ticket.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CouponShareDialog;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.navigation.order.OrderShareFragment;
import com.rentenor.ticket.activity.officialorder.TimeoutOrderState;
import com.rentenor.ticket.activity.officialorder.WaitForPayState;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private Activity main;

    /** Logs in, opens the MY tab's order list and taps the order whose row shows this destination. */
    private OrderResultDelegate open(String toCity) throws Exception {
        if (main == null) {
            main = AppDriver.start();
            AppDriver.login(main, "13800138000", "123456");
        }
        AppDriver.openOrder(main, toCity);
        return AppDriver.fragment(main, OrderResultDelegate.class);
    }

    private static JsonObject order(String id) {
        return StubServer.get().store.find("orders", "orderId", id);
    }

    private static void clickInDialog(String text) {
        Dialog dialog = AppDriver.dialog();
        View found = null;
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                found = v;
            }
        }
        AppDriver.click(found);
    }

    @After
    public void freshServer() {
        StubServer.stop(); // the next test starts from the seed orders
    }

    @Test
    public void detailShowsTheOrdersState() throws Exception {
        OrderResultDelegate detail = open("东京");
        assertTrue(detail.currentPage instanceof OrderingPage);
        assertEquals("PAYED", detail.orderStatus);
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.toString().contains("￥1200(含航司支付手续费)")); // its 1200 paid
        assertTrue(shown.contains("每日最低价")); // the entry of the daily lowest prices
    }

    @Test
    public void cancellingChangesTheOrderOnServerAndScreen() throws Exception {
        OrderResultDelegate detail = open("东京");
        AppDriver.click(main.findViewById(R.id.cancel_btn));
        AppDriver.settle(main);
        clickInDialog("确定取消");
        AppDriver.settle(main);
        assertEquals("CANCEL", order("O5001").get("status").getAsString());
        assertTrue(detail.currentPage instanceof OrderCancelPage);
    }

    @Test
    public void anOrderPausedForARealtimeOrderResumes() throws Exception {
        // Paying a realtime order offers to pause the other hunts (the app's only pause): the user pauses them.
        main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://homepage/realtime_order_create?departFlightId=2001");
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        ((PullToRefreshBase<?>) main.findViewById(R.id.ptr_listView)).setRefreshing();
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "王芳  女")); // her passport, as the international flight asks
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "确定"));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.fragment(main, WaitForPayState.class).getView().findViewById(R.id.next_btn));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.fragment(main, TimeoutOrderState.class).getView().findViewById(R.id.update_state));
        AppDriver.settle(main);
        assertEquals("STOP", order("O5001").get("status").getAsString());
        main.onBackPressed(); // the realtime order's page
        AppDriver.settle(main);
        main.onBackPressed(); // the home tab
        AppDriver.settle(main);
        OrderResultDelegate detail = open("东京");
        assertTrue(detail.currentPage instanceof OrderTimeoutPage);
        AppDriver.click(main.findViewById(R.id.resume_btn));
        AppDriver.settle(main);
        AppDriver.settle(main);
        assertEquals("PAYED", order("O5001").get("status").getAsString());
        assertTrue(detail.currentPage instanceof OrderingPage);
    }

    @Test
    public void modifyReSearchesWithTheOrdersRoute() throws Exception {
        open("东京");
        AppDriver.click(main.findViewById(R.id.modify_btn));
        AppDriver.settle(main);
        OrderModifyFragment modify = AppDriver.fragment(main, OrderModifyFragment.class);
        assertTrue(modify != null);
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("上海") && shown.contains("东京"));
    }

    /** A one-yuan order, prepaid before its passengers were named, switched to one-key with passenger 王芳: its pay page. */
    private OneYuanToOneKeySubmitOrderFragment switchToOneKey() throws Exception {
        StubServer.start();
        order("O5001").addProperty("status", "PREPAYED");
        order("O5001").addProperty("payMode", "PREPAY");
        order("O5001").add("pids", new JsonArray());
        open("东京");
        AppDriver.click(main.findViewById(R.id.switch_one_key));
        AppDriver.settle(main);
        View choose = AppDriver.fragment(main, OneYuanToOneKeyChoosePassengerFragment.class).getView();
        ((PullToRefreshBase<?>) choose.findViewById(R.id.ptr_listView)).setRefreshing(); // pulls the passenger list
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(choose, "王芳  女"));
        AppDriver.click(AppDriver.find(main, "下一步"));
        AppDriver.settle(main);
        return AppDriver.fragment(main, OneYuanToOneKeySubmitOrderFragment.class);
    }

    @Test
    public void aOneYuanOrderSwitchesToOneKey() throws Exception {
        assertNotNull(switchToOneKey());
        assertEquals("[2002]", order("O5001").get("pids").toString());
        // paid, 订单已提交 → 查看订单详情: the order's detail
        PayTask.answerNextWith("9000");
        AppDriver.click(main.findViewById(R.id.pay_btn));
        AppDriver.settle(main);
        assertEquals("ALLPAY", order("O5001").get("payMode").getAsString()); // paid in full
        AppDriver.click(AppDriver.find(main, "查看订单详情"));
        AppDriver.settle(main);
        assertEquals(OrderResultDelegate.class, ((me.b.a.d_2) main).f_3.a(((FragmentActivity) main).getSupportFragmentManager()).getClass());
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).toString().contains("WANGFANG"));
    }

    @Test
    public void theInsurancePageInsuresTheChosenPassenger() throws Exception {
        ListView insurances = (ListView) switchToOneKey().getView().findViewById(R.id.insurance_list);
        AppDriver.click(insurances.getAdapter().getView(0, null, insurances));
        AppDriver.settle(main);
        View page = AppDriver.fragment(main, InsurancePassengerFragment.class).getView();
        AppDriver.click(((ListView) page.findViewById(R.id.insurance_list)).getChildAt(0).findViewById(R.id.insurance_layout));
        AppDriver.click(page.findViewById(R.id.back_btn));
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(insurances.getAdapter().getView(0, null, insurances)).contains("￥30/份 x 1 = ￥30"));
    }

    @Test
    public void moreSpecialDealsListTheServersBargains() throws Exception {
        StubServer.start();
        order("O5001").addProperty("expectedPrice", 500); // nothing found under it: the page offers special deals
        open("东京");
        TextView more = (TextView) main.findViewById(R.id.more_special);
        Spanned link = (Spanned) more.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(more);
        AppDriver.settle(main);
        ListView deals = (ListView) ((PullToRefreshBase<?>) AppDriver.fragment(main, OrderDetailDelegate.class).getView()
                .findViewById(R.id.ptr_listView)).getRefreshableView();
        assertEquals(4, deals.getAdapter().getCount() - deals.getHeaderViewsCount() - deals.getFooterViewsCount());
        List<String> shown = AppDriver.texts(deals.getAdapter().getView(deals.getHeaderViewsCount(), null, deals));
        shown.addAll(AppDriver.texts(deals.getAdapter().getView(deals.getHeaderViewsCount() + 1, null, deals)));
        assertTrue(shown.toString(), shown.contains("时段相近") && shown.contains("航线相近"));
    }

    @Test
    public void sharingAnOrderSendsItToWeChatAndEarnsItsReward() throws Exception {
        open("首尔");
        Dialog offer = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            offer = shown instanceof CouponShareDialog ? shown : offer;
        }
        AppDriver.click(offer.findViewById(R.id.btn));
        AppDriver.settle(main);
        WXAPIFactory.sentRequests.clear();
        AppDriver.click(AppDriver.fragment(main, OrderShareFragment.class).getView().findViewById(R.id.right_btn));
        AppDriver.settle(main);
        WXAPIFactory.answerNextWith(BaseResp.ErrCode.ERR_OK, null);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.wx_share_friend));
        AppDriver.follow(main); // WeChat's answer comes back through WXEntryActivity
        AppDriver.settle(main);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals("我在首尔的机票出票了", sent.message.title);
        assertEquals(10, StubServer.get().store.find("coupons", "couponId", "C5002").get("price").getAsInt()); // the reward
    }

    @Test
    public void aTicketedOrderShowsEachPassengersInsurance() throws Exception {
        StubServer.start();
        order("O5002").add("payInsurances", JsonParser.parseString("[{\"id\":401,\"pids\":[2001]}]")); // 李明 insured
        open("首尔");
        List<String> shown = AppDriver.texts(main.findViewById(R.id.passenger_area));
        assertTrue(shown.toString(), shown.toString().contains("liming@example.com\n航空意外险"));
        assertTrue(shown.toString(), shown.toString().contains("wangfang@example.com\n---"));
    }

    @Test
    public void aFailingCodeShowsItsMessage() throws Exception {
        open("东京");
        order("O5001").addProperty("status", "SUCCEED"); // ticketed meanwhile
        AppDriver.click(main.findViewById(R.id.cancel_btn));
        AppDriver.settle(main);
        clickInDialog("确定取消");
        AppDriver.settle(main);
        assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
        assertEquals("SUCCEED", order("O5001").get("status").getAsString());
    }
}
