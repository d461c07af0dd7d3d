/*
 * Picks dates in the app's calendar dialog with real touch events and checks that they come back
 * to the hunt step page. tap turns a date into the calendar's month position and a pixel point in
 * that month's grid. It uses the header and calendar height dimensions, so it depends on those
 * resources and on the calendar starting at the current month.
 */
package com.rentenor.ticket.activity.calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.andexert.calendarlistview.library.DayPickerView;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.hunt.HuntStepOneFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateSelectTest {

    /** Scrolls the calendar to the day's month and taps the day's cell there. */
    private static void tap(DayPickerView calendar, LocalDate day) {
        LocalDate today = LocalDate.now();
        // Counts months from the current month: a January day seen from November of the year
        // before gives 12 + 1 - 11 = 2.
        int position = (day.getYear() - today.getYear()) * 12 + day.getMonthValue() - today.getMonthValue();
        calendar.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are counted from the first visible one, so the month's view is found by its
        // offset from that position.
        View month = calendar.getChildAt(position - calendar.getFirstVisiblePosition());
        Calendar first = Calendar.getInstance();
        first.set(day.getYear(), day.getMonthValue() - 1, 1);
        // The cell is the blank cells before the 1st plus the day's index. With weeks starting on
        // Sunday (1) and the 1st on a Wednesday (4), the offset is 3, so the 10th is cell 12, in
        // column 5 of row 1.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + day.getDayOfMonth() - 1;
        Resources res = calendar.getResources();
        int header = res.getDimensionPixelOffset(R.dimen.header_month_height);
        // The grid is taken as six equal rows below the month header.
        int row = (res.getDimensionPixelOffset(R.dimen.calendar_height) - header) / 6;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        // The point is the middle of the cell's column and row.
        float y = header + (cell / 7 + 0.5f) * row;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * City intro of the home tab's first route, "search other dates", then the depart date field opens the
     * price-trend calendar: a depart window of two taps, "next", a return day.
     */
    @Test
    public void datesPickedInTheCalendarComeBackToTheCityIntrosDateSearch() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        AppDriver.click(home.routeAdapter.getView(0, null, null));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "搜索其他日期"));
        AppDriver.settle(main);
        HuntStepOneFragment step = AppDriver.fragment(main, HuntStepOneFragment.class);

        AppDriver.click(step.getView().findViewById(R.id.start_date));
        AppDriver.settle(main);
        DateSelectDialog dates = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dates = shown instanceof DateSelectDialog ? (DateSelectDialog) shown : dates;
        }
        View window = dates.getWindow().getDecorView();
        DayPickerView calendar = AppDriver.first(window, DayPickerView.class);
        // Twenty days ahead keeps both depart taps, and the return day a week later, in the
        // future.
        LocalDate go = LocalDate.now().plusDays(20);
        LocalDate back = go.plusDays(7);
        tap(calendar, go);
        tap(calendar, go.plusDays(2));
        AppDriver.click(AppDriver.find(window, "下一步,选择返程日期"));
        tap(calendar, back);
        // The step page that opened the calendar shows the picked depart window and return day.
        List<String> shown = AppDriver.texts(step.getView());
        assertTrue(shown.toString(), shown.contains(go + "~" + go.plusDays(2)));
        assertTrue(shown.toString(), shown.contains(back.toString()));
    }
}
