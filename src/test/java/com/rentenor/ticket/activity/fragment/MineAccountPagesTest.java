/*
 * Walks a logged-in user through the Mine tab's account pages against the stub server: contact
 * details, coupons and redeeming a code, adding, editing and deleting a passenger, and the
 * transaction list after the server has ended the session. Helpers cover the steps the tests
 * share. mine starts the app, logs in and opens the tab; rows reads the pull-to-refresh list's
 * items; onPage, type and choose find views and dialog rows on the page now shown. Each check
 * reads either the screen's texts or the store's tables, so both the client side and the server
 * side are covered.
 */
package com.rentenor.ticket.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;


import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.login.LoginTest;
import com.rentenor.ticket.activity.widget.SearchEditText;
import com.rentenor.ticket.activity.widget.SelectItemEditText;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.model.Coupon;
import com.rentenor.ticket.entity.order.OrderBrief;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Mine tab's account pages, reached as a logged-in user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountPagesTest {

    private static Activity mine() throws Exception {
        Activity main = AppDriver.start();
        // Logs in through the login pages, so the account holds a real server session.
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        return main;
    }

    /** The rows of the page's pull-to-refresh list, as its adapter holds them. */
    private static List<Object> rows(Activity main) {
        // The list is found as the first AbsListView under the pull-to-refresh view, and null
        // items are dropped.
        Adapter adapter = AppDriver.first(main.findViewById(R.id.ptr_listView), AbsListView.class).getAdapter();
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                out.add(adapter.getItem(i));
            }
        }
        return out;
    }


    private static List<String> screen(Activity main) {
        return AppDriver.texts(main.getWindow().getDecorView());
    }

    @Test
    public void contactInfoIsSavedAndReloaded() throws Exception {
        Activity main = mine();
        AppDriver.click(AppDriver.find(main, "联系人信息"));
        AppDriver.settle(main);
        assertTrue(screen(main).contains("traveler@example.com"));
        // AppDriver.dialog gives the latest dialog, which must be closed once the page has loaded.
        assertFalse(AppDriver.dialog().isShowing());
        ((SelectItemEditText) main.findViewById(R.id.contact_name)).setText("张三");
        ((SelectItemEditText) main.findViewById(R.id.contact_email)).setText("zhang@example.com");
        // The title bar's right button saves. The page is then left and opened again, so the shown
        // values come back from the server.
        AppDriver.click(main.findViewById(R.id.right_btn));
        AppDriver.settle(main);
        main.onBackPressed();
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "联系人信息"));
        AppDriver.settle(main);
        List<String> shown = screen(main);
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("zhang@example.com"));
        assertFalse(AppDriver.dialog().isShowing());
    }

    private static String names(List<Object> coupons) {
        List<String> out = new ArrayList<String>();
        for (Object coupon : coupons) {
            // A coupon is named by its description up to the first <br/>; a description without
            // one is kept whole.
            out.add(((Coupon) coupon).description.split("<br/>")[0]);
        }
        return out.toString();
    }

    @Test
    public void couponsAreListedAndARedeemedCodeAppears() throws Exception {
        Activity main = mine();
        AppDriver.click(AppDriver.find(main, "我的红包"));
        AppDriver.settle(main);
        assertEquals("[新用户立减券, 国际机票优惠券, 过期券]", names(rows(main)));
        ((SearchEditText) main.findViewById(R.id.exchange_coupon_et)).getEditText().setText("NOPE");
        AppDriver.click(main.findViewById(R.id.exchange));
        AppDriver.settle(main);
        Dialog refused = AppDriver.dialog();
        List<String> said = AppDriver.texts(refused.getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("兑换失败") && said.contains("兑换码无效或已被使用"));
        AppDriver.click(refused.findViewById(R.id.ok));
        ((SearchEditText) main.findViewById(R.id.exchange_coupon_et)).getEditText().setText("C3901");
        AppDriver.click(main.findViewById(R.id.exchange));
        AppDriver.settle(main);
        Dialog done = AppDriver.dialog();
        assertTrue(AppDriver.texts(done.getWindow().getDecorView()).contains("您已成功兑换该优惠码!"));
        AppDriver.click(done.findViewById(R.id.ok));
        AppDriver.settle(main);
        assertEquals("[新用户立减券, 国际机票优惠券, 过期券, 兑换码礼券]", names(rows(main)));
    }

    /** The view with this id on the page shown now (pages further back hold the same ids). */
    private static View onPage(Activity main, Class<?> page, int id) {
        return ((android.support.v4.app.Fragment) AppDriver.fragment(main, page)).getView().findViewById(id);
    }

    private static void type(Activity main, int id, String text) {
        ((SelectItemEditText) onPage(main, EditPassengerFragment.class, id)).setText(text);
    }

    /** Taps the row of the latest dialog that shows this text (a list choice, a button). */
    private static void choose(String text) {
        // Idling first lets a dialog that is still queued appear before its row is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), text));
    }

    private static void saveConfirmed(Activity main) throws InterruptedException {
        // Saving asks for confirmation, and 确定 accepts it.
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.right_btn));
        choose("确定");
        AppDriver.settle(main);
    }

    /** Swipes the list's first row to the left, as a finger does to show its menu. */
    private static void swipeFirstRowLeft(View list) {
        View row = ((ViewGroup) list).getChildAt(0);
        // The touch starts 20 pixels inside the list's right edge, halfway down the first row.
        float x = list.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Two moves take the finger 100 and then 300 pixels to the left, where it is lifted.
        float[] xs = {x, x - 100, x - 300, x - 300};
        for (int i = 0; i < actions.length; i++) {
            // The events share one down time and come 50 ms apart, so they read as one gesture.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0));
        }
    }

    @Test
    public void passengerIsRefusedWithoutNameThenAddedEditedAndDeleted() throws Exception {
        Activity main = mine();
        // The passenger count before the test; each change is measured against it.
        int seeded = StubServer.get().store.table("passengers").size();
        AppDriver.click(AppDriver.find(main, "常用乘机人"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.add_passenger));
        AppDriver.settle(main);
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.right_btn));
        // Saving with no family name only shows a toast, and nothing reaches the server.
        assertEquals("请选择姓(拼音)", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, StubServer.get().store.table("passengers").size());

        type(main, R.id.family_name, "ZHANG");
        type(main, R.id.last_name, "SAN");
        type(main, R.id.cn_name, "张三");
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.birthday));
        // The date pickers are accepted at their defaults.
        choose("确定");
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.radio_btn_male));
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.credential_type));
        choose("身份证");
        type(main, R.id.credential_no, "110101199001011234");
        AppDriver.click(onPage(main, EditPassengerFragment.class, R.id.credential_valid));
        choose("确定");
        saveConfirmed(main);
        // The list shows a passenger as the Chinese name, two spaces and the sex.
        assertTrue(screen(main).toString(), screen(main).contains("张三  男"));

        View list = onPage(main, PassengerListFragment.class, android.R.id.list);
        // The new passenger is the list's first row.
        AppDriver.click(((ViewGroup) list).getChildAt(0).findViewById(R.id.edit_passenger));
        AppDriver.settle(main);
        assertTrue(screen(main).contains("编辑乘机人") && screen(main).contains("ZHANG"));
        type(main, R.id.cn_name, "张四");
        saveConfirmed(main);
        assertTrue(screen(main).toString(), screen(main).contains("张四  男") && !screen(main).contains("张三  男"));

        swipeFirstRowLeft(list);
        AppDriver.click(AppDriver.find(list, "删除"));
        // The delete dialog's own 删除 button confirms.
        choose("删除");
        AppDriver.settle(main);
        assertTrue(screen(main).toString(), !screen(main).contains("张四  男"));
        // Deletion brings the server's table back to its seeded count.
        assertEquals(seeded, StubServer.get().store.table("passengers").size());
    }

    @Test
    public void transactionsAreListed() throws Exception {
        Activity main = mine();
        // the session ended on the server: the page opens the login page, and once signed in lists them
        StubServer.get().store.endSession(AccountManager.getInstance().account.sid);
        AppDriver.click(AppDriver.find(main, "交易记录"));
        // settle returns the login intent that the page started for a result.
        Intent asked = AppDriver.settle(main);
        Activity login = AppDriver.launch(asked);
        // Registered in LoginTest.opened, so closeLoginPages closes this login activity with the
        // others.
        LoginTest.opened.add(login);
        LoginTest.signIn(login, null);
        AppDriver.settle(login);
        new LoginTest().closeLoginPages();
        // Hands the login activity's result to main as the answer to its request, which makes the
        // page load again.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.settle(main);
        List<String> shown = screen(main);
        int first = shown.indexOf("订单号：O5001");
        assertTrue(shown.toString(), first > 0 && shown.subList(first - 2, first + 2).equals(
                Arrays.asList("上海", "东京", "订单号：O5001", "￥1200")));
        // The line above the route is the store's day(-1) date followed by the time 10:30.
        assertEquals(stubserver.StubStore.day(-1) + " 10:30", shown.get(first - 3));
        List<String> trades = new ArrayList<String>();
        for (Object row : rows(main)) {
            OrderBrief trade = (OrderBrief) row;
            trades.add(trade.orderId + " " + trade.status + " " + (int) trade.amount);
        }
        // One order can have several trades: O5002 appears with a refund and a freeze.
        assertEquals("[O5001 freeze 1200, O5002 refund 400, O5002 freeze 3600]", trades.toString());
    }
}
