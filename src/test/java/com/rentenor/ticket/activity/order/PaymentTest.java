/*
 * Robolectric tests that drive the app's screens through AppDriver against StubServer, then check
 * both what the pay page shows and what the stub store holds afterwards. Most tests begin with
 * openPayPage, which logs in and walks the order list to the pay page of the order waiting for
 * payment; status() reads order O5003's status back from the store. Payment answers are queued
 * with PayTask.answerNextWith or WXAPIFactory.answerNextWith before the pay button is clicked,
 * because the click is what consumes them. stopServer runs after every test.
 */
package com.rentenor.ticket.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.home.OrderListFragment;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.officialorder.RealTimePayState;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** Logs in, opens 我的 → 订单 and taps the order waiting for payment: its pay page. */
    private static Activity openPayPage() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        // The order entry opens a new activity; follow returns it, so the order list below is
        // looked up in orders and not in main.
        AppDriver.click(main.findViewById(R.id.order_layout));
        Activity orders = AppDriver.follow(main);
        ListView list = ((PullToRefreshListView) AppDriver.fragment(orders, OrderListFragment.class).getView()
                .findViewById(R.id.ptr_listView)).getRefreshableView();
        // The first row must be the ￥900 order waiting for payment; the tests later check O5003's
        // status after paying from this page, so they take this row to be that order.
        assertTrue(AppDriver.texts(list.getAdapter().getView(0, null, list)).contains("待支付：￥900"));
        // The row view is built again by getView rather than reused from the line above, and the
        // click goes to its content_area child.
        AppDriver.click(list.getAdapter().getView(0, null, list).findViewById(R.id.content_area));
        return AppDriver.follow(orders);
    }

    /** Each test starts from the seed orders. */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Reads the status the server recorded, not what the page shows, so a test proves that the
     * payment reached the server.
     */
    private static String status() {
        return StubServer.get().store.find("orders", "orderId", "O5003").get("status").getAsString();
    }

    @Test
    public void aCouponChosenIsTakenOffThePaymentAndUsed() throws Exception {
        Activity pay = openPayPage();
        List<String> shown = AppDriver.texts(pay.getWindow().getDecorView());
        // The line reads as unit price, passenger count and total; the next line says one coupon
        // is usable for this order.
        assertTrue(shown.toString(), shown.contains("￥900x1人=￥900"));
        assertTrue(shown.toString(), shown.contains("未选择代金券（1张可用）"));
        AppDriver.click(AppDriver.find(pay, "代金券"));
        // From here on, the totals, the insurance list and the pay button are all found in the
        // activity that follow returned, not in pay.
        Activity coupons = AppDriver.follow(pay);
        // 国际机票优惠券 asks for 满1000, more than this ￥900 order: not offered
        assertFalse(AppDriver.texts(coupons.getWindow().getDecorView()).toString().contains("国际机票优惠券"));
        // The coupon's full label is not fixed, so the loop matches its prefix and clicks each
        // view whose text starts with it.
        for (String text : AppDriver.texts(coupons.getWindow().getDecorView())) {
            if (text.startsWith("新用户立减券")) {
                AppDriver.click(AppDriver.find(coupons, text));
            }
        }
        AppDriver.settle(coupons);
        shown = AppDriver.texts(coupons.getWindow().getDecorView());
        // Worked: ￥900 less the ￥50 coupon gives ￥850, the amount the last trade must carry at the
        // end.
        assertTrue(shown.toString(), shown.contains("-￥50"));
        assertTrue(shown.toString(), shown.contains("￥850"));
        // an insurance's page and back: the coupon stays chosen
        ListView insurances = (ListView) coupons.findViewById(R.id.insurance_list);
        // Opening the first insurance's page and going back checks that the chosen coupon survives
        // the round trip.
        AppDriver.click(insurances.getAdapter().getView(0, null, insurances));
        AppDriver.settle(coupons);
        AppDriver.click(AppDriver.fragment(coupons, InsurancePassengerFragment.class).getView().findViewById(R.id.back_btn));
        AppDriver.settle(coupons);
        shown = AppDriver.texts(coupons.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("-￥50") && shown.contains("￥850"));
        // Queued before the click. After it, the order must be PAYED, coupon C3001 must be USED,
        // and the newest trade must be for ￥850.
        PayTask.answerNextWith("9000");
        AppDriver.click(coupons.findViewById(R.id.pay_btn));
        AppDriver.settle(coupons);
        assertEquals("PAYED", status());
        assertEquals("USED", StubServer.get().store.find("coupons", "couponId", "C3001").get("status").getAsString());
        // The test takes the last trade row to be this payment and checks that its money is the
        // discounted 850, not 900.
        JsonArray trades = StubServer.get().store.table("trades");
        assertEquals(850, trades.get(trades.size() - 1).getAsJsonObject().get("money").getAsInt());
    }

    @Test
    public void payingWithTheStandInAsItAnswersLeavesTheOrderUnpaid() throws Exception {
        Activity pay = openPayPage();
        // Nothing is queued here, so the pay task gives its default answer; the page shows the
        // failure toast and the order stays WAITPAY.
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.settle(pay);
        assertEquals("支付失败\n请尝试重新支付", ShadowToast.getTextOfLatestToast());
        assertEquals("WAITPAY", status());
    }

    @Test
    public void aPaymentTheStandInConfirmsMakesTheOrderPaidWithTheChosenInsurance() throws Exception {
        Activity pay = openPayPage();
        ListView insurances = (ListView) pay.findViewById(R.id.insurance_list);
        // The first insurance row opens InsurancePassengerFragment; clicking the insurance_layout
        // of its first passenger row picks the insurance for that passenger.
        AppDriver.click(insurances.getAdapter().getView(0, null, insurances));
        AppDriver.settle(pay);
        View page = AppDriver.fragment(pay, InsurancePassengerFragment.class).getView();
        AppDriver.click(((ListView) page.findViewById(R.id.insurance_list)).getChildAt(0).findViewById(R.id.insurance_layout));
        AppDriver.click(page.findViewById(R.id.back_btn));
        AppDriver.settle(pay);
        List<String> shown = AppDriver.texts(pay.getWindow().getDecorView());
        // Worked: ￥30 a copy times one passenger is ￥30, and ￥900 plus ￥30 gives the ￥930 recorded
        // in the last trade.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("￥30/份 x 1 = ￥30", "￥930")));
        PayTask.answerNextWith("9000");
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.settle(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PAYED", status());
        JsonArray trades = StubServer.get().store.table("trades");
        assertEquals(930, trades.get(trades.size() - 1).getAsJsonObject().get("money").getAsInt());
    }

    @Test
    public void aWeChatPaymentTheStandInConfirmsMakesTheOrderPaid() throws Exception {
        Activity pay = openPayPage();
        // Switches the payment method to WeChat. The first click has no queued WeChat answer, so
        // it ends in the error toast and WAITPAY; only the second click is answered with ERR_OK.
        AppDriver.click(AppDriver.find(pay, "微信支付"));
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.settle(pay);
        assertEquals("微信未安装或者版本太低，或者支付参数错误\n请尝试重新支付", ShadowToast.getTextOfLatestToast());
        assertEquals("WAITPAY", status());
        WXAPIFactory.answerNextWith(BaseResp.ErrCode.ERR_OK, null);
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.follow(pay); // WeChat's answer comes back through WXPayEntryActivity
        AppDriver.settle(pay);
        // A confirmed WeChat payment shows the RealTimePayState fragment in pay.
        assertNotNull(AppDriver.fragment(pay, RealTimePayState.class));
        assertEquals("PAYED", status());
    }

    @Test
    public void anOrderWithoutPassengersIsRefusedPayment() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        // a realtime order left at its flight page, no passenger chosen, then opened from the order list
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://homepage/realtime_order_create?departFlightId=2005");
        AppDriver.settle(main);
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://order/list");
        AppDriver.settle(main);
        // Here the list is read from OrderListFragment's pullListView field inside main, not from
        // a separate orders activity as in openPayPage.
        ListView list = (ListView) AppDriver.fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        AppDriver.click(list.getAdapter().getView(0, null, list).findViewById(R.id.content_area)); // the newest
        Activity pay = AppDriver.follow(main);
        List<String> shown = AppDriver.texts(pay.getWindow().getDecorView());
        // Worked: ￥780 times zero passengers gives ￥0, and the passenger header counts 0.
        assertTrue(shown.toString(), shown.contains("￥780x0人=￥0") && shown.contains("乘机人(共0人)"));
        PayTask.answerNextWith("9000"); // the payer would take the ￥0
        AppDriver.click(pay.findViewById(R.id.pay_btn));
        AppDriver.settle(pay);
        PayTask.answerNextWith(null); // not asked: the next payment is answered as the stand-in does
        assertEquals("请先添加乘机人", ShadowToast.getTextOfLatestToast());
        // The order created in this test is taken to be the last row of orders; it must still be
        // WAITPAY.
        JsonArray orders = StubServer.get().store.table("orders");
        assertEquals("WAITPAY", orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void raisingAnOrdersBudgetAsksWhatIsLeftToPayAndOnceItIsPaidOpensTheOrderDetail() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.openOrder(main, "东京"); // the paid hunt order 上海 - 东京 (budget 1200): its detail, then 修改订单
        AppDriver.click(main.findViewById(R.id.modify_btn));
        AppDriver.settle(main);
        // The budget is typed into the dialog that input_budget opens: 1500 replaces the 1200
        // already paid.
        AppDriver.click(main.findViewById(R.id.input_budget));
        Dialog budget = AppDriver.dialog();
        ((EditText) budget.findViewById(R.id.input_budget)).setText("1500");
        AppDriver.click(budget.findViewById(R.id.confirm_btn));
        ((EditText) main.findViewById(R.id.contact_name).findViewById(R.id.input)).setText("张三");
        ((EditText) main.findViewById(R.id.contact_email).findViewById(R.id.input)).setText("zhang@example.com");
        AppDriver.click(main.findViewById(R.id.buy_btn));
        // Settled twice before PaymentOneKeyDelegate is looked up below.
        AppDriver.settle(main);
        AppDriver.settle(main);
        assertNotNull(AppDriver.fragment(main, PaymentOneKeyDelegate.class));
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        // Worked: 1500 for one passenger, 1200 already stored, so 1500 − 1200 = 300 remains to
        // pay.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("￥1500x1人=￥1500", "已预存", "￥1200", "还需支付", "￥300")));
        PayTask.answerNextWith("9000");
        AppDriver.click(main.findViewById(R.id.pay_btn));
        AppDriver.settle(main);
        // Once paid, PaymentOneKeyDelegate is gone and the order detail shows the new ￥1500 total
        // in its own spacing.
        assertNull(AppDriver.fragment(main, PaymentOneKeyDelegate.class));
        shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.toString().contains("￥1500 x 1人 = ￥ 1500"));
        JsonArray trades = StubServer.get().store.table("trades");
        // Only the ￥300 difference is charged as a trade, not the full budget.
        assertEquals(300, trades.get(trades.size() - 1).getAsJsonObject().get("money").getAsInt());
    }
}
