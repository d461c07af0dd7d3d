package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.model.YearMonth;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeRouteListTest {

    @Test
    public void routeListFollowsTheDepartureCityAndMonth() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);

        AppDriver.click(home.getView().findViewById(R.id.select_departure));
        AppDriver.settle(main);
        Dialog cities = AppDriver.dialog();
        ListView list = AppDriver.first(cities.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("北京".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(home.getView()).contains("北京"));
        assertEquals(1, home.routeAdapter.getCount());
        assertEquals(1003, home.routeAdapter.getItem(0).airlineId);

        String month = LocalDate.now().plusDays(5).toString().substring(0, 7);
        AppDriver.click(home.getView().findViewById(R.id.select_dept_time));
        AppDriver.settle(main);
        ListAdapter months = AppDriver.first(AppDriver.dialog().getWindow().getDecorView(), GridView.class).getAdapter();
        for (int i = 0; i < months.getCount(); i++) {
            if (month.equals(((YearMonth) months.getItem(i)).toIsoString())) {
                AppDriver.click(AppDriver.first(months.getView(i, null, null), TextView.class));
            }
        }
        AppDriver.settle(main);
        assertEquals(month, StubServer.get().lastRequest.getAsJsonObject("data").get("departTime").getAsString());
        assertEquals(1003, home.routeAdapter.getItem(0).airlineId);
    }

    @Test
    public void aDestinationPickedInTheCityPickerComesBackAndFiltersTheRoutes() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);

        AppDriver.click(home.getView().findViewById(R.id.select_destination));
        AppDriver.settle(main);
        View picker = AppDriver.dialog().getWindow().getDecorView();
        ListView list = AppDriver.first(picker, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("东京".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        AppDriver.settle(main);
        // The picker offers the destinations of the departure shown (广州); the pick comes back to the field and the list.
        assertTrue(AppDriver.texts(home.getView()).containsAll(Arrays.asList("广州", "东京")));
        assertEquals(1, home.routeAdapter.getCount());
        assertEquals(1002, home.routeAdapter.getItem(0).airlineId);
    }
}
