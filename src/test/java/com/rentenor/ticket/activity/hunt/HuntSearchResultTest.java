/*
 * Robolectric tests of the hunt search results page. search() seeds the remembered route into
 * shared preferences, starts the app through AppDriver and walks the hunt tab, the query and the
 * dates step to reach HuntSearchResultFragment. Each test then checks what the stub server was
 * asked and what the page lists. listed() turns the first adapter of the page into flight keys in
 * their shown order. StubServer keeps only the last request it received, so every assertion on
 * lastRequest must follow the settle of the action that sent it.
 */
package com.rentenor.ticket.activity.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.passenger.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A phone tall enough that the result list has room under the page's bars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HuntSearchResultTest {

    /**
     * The route the user chose last time (广州-东京) searched on the dates step's default dates.
     */
    private static HuntSearchResultFragment search() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both preference stores are written with commit() before AppDriver.start(), so the hunt
        // tab finds the 广州 and 东京 sets when it first builds.
        app.getSharedPreferences("HUNT_START_CITIES", 0).edit()
                .putStringSet("from", new HashSet<String>(Arrays.asList("广州")))
                .putStringSet("to", new HashSet<String>(Arrays.asList("东京"))).commit();
        app.getSharedPreferences("HUNT_START_CITIES_TYPE", 0).edit().putInt("from", 1).putInt("to", 1).commit();
        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        // Two taps on 查询: the first only brings up the login offer and the second opens the dates
        // step. Each tap is settled so its request and fragment change finish before the next
        // find.
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        // The dates step's next_btn accepts its default window and opens the results page, which
        // is the fragment returned.
        AppDriver.click(AppDriver.fragment(main, HuntStepOneFragment.class).getView().findViewById(R.id.next_btn));
        AppDriver.settle(main);
        return AppDriver.fragment(main, HuntSearchResultFragment.class);
    }

    /** The offers the page lists, by flight key (go-back flight ids). */
    private static List<String> listed(HuntSearchResultFragment page) {
        List<String> keys = new ArrayList<String>();
        // Only adapters.get(0) is read, so these are the keys of the first list. Walking getItem
        // from index 0 keeps the order the page shows.
        SearchResultAdapter adapter = page.adapters.get(0);
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(adapter.getItem(i).flightKey);
        }
        return keys;
    }

    @Test
    public void aSearchFromGuangzhouToTokyoOnTheDatesListsTheServersMatchingFlights() throws Exception {
        HuntSearchResultFragment page = search();
        // The data of the last request is that of the results page's search, with the route sent
        // as arrays whose first entries are the cities.
        JsonObject asked = StubServer.get().lastRequest.getAsJsonObject("data");
        assertEquals("广州", asked.getAsJsonArray("fromLocs").get(0).getAsString());
        assertEquals("东京", asked.getAsJsonArray("toLocs").get(0).getAsString());
        // The default window (departure in 2-4 days, return in 9-11) holds the server's two round trips, cheapest first.
        assertEquals(Arrays.asList("F2013-F2014", "F2012-F2014"), listed(page));
        List<String> shown = AppDriver.texts(page.getView());
        // The count text and a ￥1890 price are read from the page's views, not from the adapter.
        assertTrue(shown.toString(), shown.contains("已查询到 2个 航班"));
        assertTrue(shown.toString(), shown.toString().contains("￥1890"));
    }

    @Test
    public void directFlightsOnlyAndTheDepartureTimeSortChangeTheList() throws Exception {
        HuntSearchResultFragment page = search();
        // sort_layout opens a dialog of sort choices.
        AppDriver.click(page.getView().findViewById(R.id.sort_layout));
        ListView options = (ListView) AppDriver.dialog().findViewById(R.id.list_view);
        // Position 2 is the choice whose search asks with sortBy TIME, and that order puts
        // F2012-F2014 ahead of the cheaper F2013-F2014.
        options.performItemClick(null, 2, 2);
        AppDriver.settle(page.getActivity());
        assertEquals("TIME", StubServer.get().lastRequest.getAsJsonObject("data").get("sortBy").getAsString());
        assertEquals(Arrays.asList("F2012-F2014", "F2013-F2014"), listed(page));
        // The direct-flight toggle sends a new search with isDirect YES, and the server's answer
        // leaves F2012-F2014 alone in the list.
        AppDriver.click(page.getView().findViewById(R.id.direct_flight_layout));
        AppDriver.settle(page.getActivity());
        assertEquals("YES", StubServer.get().lastRequest.getAsJsonObject("data").get("isDirect").getAsString());
        assertEquals(Arrays.asList("F2012-F2014"), listed(page));
    }

    @Test
    public void aBudgetTooLongForANumberLeavesTheFilterOpen() throws Exception {
        HuntSearchResultFragment page = search();
        AppDriver.click(page.getView().findViewById(R.id.filter_layout));
        Dialog filter = AppDriver.dialog();
        ((EditText) filter.findViewById(R.id.input_budget)).setText("99999999999");
        // 99999999999 has eleven digits, which is past the largest int, 2147483647. Confirming
        // with it must not dismiss the dialog, so isShowing is checked only after the settle.
        AppDriver.click(filter.findViewById(R.id.confirm));
        AppDriver.settle(page.getActivity());
        assertTrue(filter.isShowing());
    }
}
