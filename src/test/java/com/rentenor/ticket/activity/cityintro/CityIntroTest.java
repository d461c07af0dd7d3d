package com.rentenor.ticket.activity.cityintro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bigkoo.pickerview.lib.WheelView;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.dialog.NoticeDialog2;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.hunt.HuntSearchResultFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CityIntroTest {

    /** Starts the app and opens the city intro of the home tab's first route (广州-曼谷). */
    private static Activity openFirstRoute() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        AppDriver.click(home.routeAdapter.getView(0, null, null));
        AppDriver.settle(main);
        return main;
    }

    private static List<String> tickets(Activity main) {
        View page = AppDriver.fragment(main, CityIntroFragment.class).getView();
        ListAdapter adapter = list(page).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                rows.add(AppDriver.texts(adapter.getView(i, null, list(page))).toString());
            }
        }
        return rows;
    }

    private static ListView list(View view) {
        return AppDriver.first(view, ListView.class);
    }

    private static boolean focused(int airlineId) {
        for (Set<Integer> ids : StubServer.get().store.focus.values()) {
            if (ids.contains(airlineId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheAirlinesTicketsAndItsFiltersChangeThem() throws Exception {
        Activity main = openFirstRoute();
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("广州-曼谷"));
        assertEquals(3, tickets(main).size());
        assertTrue(tickets(main).get(0).startsWith("[￥1260"));

        AppDriver.click(AppDriver.find(main, "旅行天数 ▾"));
        AppDriver.settle(main);
        Dialog stay = AppDriver.dialog();
        AppDriver.first(stay.getWindow().getDecorView(), WheelView.class).setCurrentItem(1);
        AppDriver.click(stay.findViewById(R.id.ok));
        AppDriver.settle(main);
        assertEquals(1, tickets(main).size());
        assertTrue(tickets(main).get(0).contains("(共4天)"));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("共4天 ▾"));
        // its buy searches its dates: the results show the ticket at its price
        String price = tickets(main).get(0).replaceAll("(?s)\\[(￥\\d+),.*", "$1");
        ListView list = list(AppDriver.fragment(main, CityIntroFragment.class).getView());
        AppDriver.click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.buy));
        AppDriver.settle(main);
        List<String> results = AppDriver.texts(AppDriver.fragment(main, HuntSearchResultFragment.class).getView());
        assertTrue(price + " " + results, results.toString().contains("往返含税 " + price + " "));
    }

    @Test
    public void aOneWayRoutesPageOffersItsFlightsOutWithItsFlightsBack() throws Exception {
        Activity main = AppDriver.start();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra("key_uri", "dwf://homepage/city_page?airlineId=1003"));
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("北京-首尔"));
        assertEquals(1, tickets(main).size()); // KE856 out, KE855 back 9 days later
        assertTrue(tickets(main).get(0), tickets(main).get(0).startsWith("[￥1560") && tickets(main).get(0).contains("(共9天)"));
    }

    @Test
    public void aFavouriteTogglesOnAndOff() throws Exception {
        Activity main = openFirstRoute();
        View fav = AppDriver.fragment(main, CityIntroFragment.class).getView().findViewById(R.id.second_right_image_btn);
        AppDriver.click(fav);
        AppDriver.settle(main);
        assertTrue(focused(1001));
        AppDriver.click(fav);
        AppDriver.settle(main);
        assertFalse(focused(1001));
    }

    @Test
    public void aFavouriteNoticeClosedBeforeItsPictureCameStaysClosed() throws Exception {
        Activity main = AppDriver.start();
        NoticeDialog2 notice = new NoticeDialog2(main, "drawable://2130837613", ""); // as the page's favourite shows it
        notice.show();
        notice.dismiss();
        AppDriver.settle(main); // the picture arrives
        assertFalse(notice.isShowing());
    }

    @Test
    public void theTodaySpecialTabListsTheServersBargainsAndABuyOpensTheRoutesIntro() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "发现"));
        AppDriver.settle(main);
        ExpandableListPage special = AppDriver.fragment(main, ExpandableListPage.class);
        ExpandableListView list = (ExpandableListView) special.getView();
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("广州-曼谷  ¥1280"));
        assertFalse(AppDriver.texts(list).contains("北京-首尔  ¥690")); // 690 of 1500: no bargain
        list.expandGroup(0);
        AppDriver.click(special.adapter.getChildView(0, 0, true, null, list).findViewById(R.id.buy));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, CityIntroFragment.class).isVisible());
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("广州-曼谷"));
    }
}
