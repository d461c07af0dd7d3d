package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;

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
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.order_layout));
        AppDriver.settle(main);
        assertEquals(3, rows(main));
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("首尔") && shown.contains("出票成功"));
        main.onBackPressed(); // opened again, the list asks for its first page again
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.order_layout));
        AppDriver.settle(main);
        assertEquals(3, rows(main));
    }

    private static int rows(Activity main) {
        ListView rows = (ListView) AppDriver.fragment(main, OrderListFragment.class).pullListView.getRefreshableView();
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
