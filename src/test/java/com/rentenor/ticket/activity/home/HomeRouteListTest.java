/*
 * Checks how the home tab's route list follows the departure and destination pickers and the month
 * grid, and how pull-to-refresh behaves on it. Each picker is a dialog whose list or grid is
 * searched for the wanted value and clicked. The test then settles and reads the fragment's
 * routeAdapter and the server's last request. pull sends a synthetic touch gesture straight to
 * routeListView.
 */
package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        // Clicks the row whose item equals "北京". performItemClick gets a null view and the index
        // as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("北京".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(home.getView()).contains("北京"));
        assertEquals(1, home.routeAdapter.getCount());
        // After the pick, the single route left is that of airline 1003.
        assertEquals(1003, home.routeAdapter.getItem(0).airlineId);

        // LocalDate's ISO text is yyyy-MM-dd, and the first 7 characters keep yyyy-MM. Five days
        // ahead can fall in the next month near a month's end, and the grid item is matched in the
        // same form.
        String month = LocalDate.now().plusDays(5).toString().substring(0, 7);
        AppDriver.click(home.getView().findViewById(R.id.select_dept_time));
        AppDriver.settle(main);
        ListAdapter months = AppDriver.first(AppDriver.dialog().getWindow().getDecorView(), GridView.class).getAdapter();
        for (int i = 0; i < months.getCount(); i++) {
            if (month.equals(((YearMonth) months.getItem(i)).toIsoString())) {
                // The click goes to the TextView of a fresh item view made by getView with no
                // parent, not to the grid's own child.
                AppDriver.click(AppDriver.first(months.getView(i, null, null), TextView.class));
            }
        }
        AppDriver.settle(main);
        // The month chosen must reach the server as departTime in the request's data.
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

    @Test
    public void aPullTakenBackLeavesTheRoutesAndALetGoPullReloadsThem() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        // The route count at start is the baseline both pulls are compared with, and it must not
        // be empty.
        int routes = home.routeAdapter.getCount();
        assertTrue(routes > 0);
        // Distances are given in dp and scaled by density, so the pull crosses or stays under the
        // threshold on any screen density.
        float dp = main.getResources().getDisplayMetrics().density;

        pull(home, new float[] {0, 20 * dp, 300 * dp, 20 * dp}); // past the threshold and back again
        AppDriver.settle(main);
        assertEquals(routes, home.routeAdapter.getCount());

        pull(home, new float[] {0, 20 * dp, 300 * dp, 300 * dp}); // let go past it: the routes load again
        // Right after a let-go pull the list header shows a refresh in progress. Once settled it
        // is hidden again and the routes are back.
        assertTrue(home.routeListView.isShowingHeader());
        AppDriver.settle(main);
        assertEquals(routes, home.routeAdapter.getCount());
        assertFalse(home.routeListView.isShowingHeader());
    }

    /** A finger down on the route list, moved down by each distance in turn, then lifted. */
    private static void pull(HomePageFragment home, float[] moves) {
        View list = home.routeListView;
        // One start time serves as the down time of every event, and each later event is 50 ms
        // after the one before.
        long t = SystemClock.uptimeMillis();
        // Runs moves.length + 1 events: DOWN at i = 0, MOVE for each i in between, and UP at i =
        // moves.length. With {0, 20dp, 300dp, 20dp} that is DOWN, three MOVEs, then UP.
        for (int i = 0; i <= moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The last distance is reused for UP, so the finger lifts where it last moved. With
            // {0, 20dp, 300dp, 20dp} the lift is at y = 100 + 20dp, which is back under the
            // threshold.
            float y = 100 + moves[Math.min(i, moves.length - 1)];
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 100, y, 0));
        }
    }
}
