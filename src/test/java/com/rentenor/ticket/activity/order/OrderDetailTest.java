package com.rentenor.ticket.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.home.OrderListFragment;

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
        main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.order_layout));
        AppDriver.settle(main);
        // Scrolls the list down to the order's row, as a user does, and taps it.
        ListView rows = (ListView) AppDriver.fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        View row = null;
        for (int i = 0; row == null && i < rows.getCount(); i++) {
            rows.setSelection(i);
            AppDriver.settle(main);
            for (int j = 0; j < rows.getChildCount(); j++) {
                if (AppDriver.texts(rows.getChildAt(j)).contains(toCity)) {
                    row = rows.getChildAt(j);
                }
            }
        }
        AppDriver.click(row);
        AppDriver.settle(main);
        return AppDriver.fragment(main, OrderResultDelegate.class);
    }

    private static JsonObject order(String id) {
        return StubServer.get().store.find("orders", "orderId", id);
    }

    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
    public void aPausedOrderResumes() throws Exception {
        StubServer.start();
        order("O5001").addProperty("status", "STOP"); // paused on the server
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
