/*
 * List adapter that yields one CalendarMonthView per month, position 0 being the current month,
 * with the row count taken from the controller. The picked days live in selectedDays, which
 * DayPickerView also writes directly; getView flattens them with the row's year and month into a
 * string-keyed map and passes the decorations to the view. Taps come in through onDayClick, which
 * updates selectedDays and reports to the controller, while the a methods change the same state
 * without reporting.
 */
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.rentenor.ticket.activity.widget.calendar.FestivalDecorator;
import com.rentenor.ticket.activity.widget.calendar.TrendSegment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The months of the day calendar, from the current month on, one CalendarMonthView each. A first tap picks the
 * first day, a later day completes the range, an earlier day moves the first day, the first day again drops it;
 * a tap after a complete range starts a new one.
 */
public class d extends BaseAdapter implements CalendarMonthView.OnDayClickListener {
    private final Context context;
    private final TypedArray typedArray;
    private final c_2 controller;
    /**
     * Final, so DayPickerView and the controller keep a live reference; a holds the first day and
     * b the last.
     */
    final a_2<CalendarDay> selectedDays = new a_2<>();
    List<TrendSegment> trends;
    /**
     * Starts as a fresh decorator, so views get a non-null one until setFestivalDecorator is
     * called.
     */
    FestivalDecorator festivalDecorator = new FestivalDecorator();
    /** Selection mode of the months (CalendarMonthView.SelectionMode). */
    int type = CalendarMonthView.SelectionMode.SINGLE;
    /** The outbound and return windows drawn on the months; null for none. */
    public com.rentenor.ticket.activity.calendar.DateRange e;

    /** First and last day of a picked range; either may be null. */
    public static class a_2<K> {
        public K a;
        public K b;
    }

    public d(Context context, TypedArray typedArray, c_2 controller) {
        this.context = context;
        this.typedArray = typedArray;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return controller.getMonthCount();
    }

    /** Calendar at the first day of the month shown at position. */
    public static Calendar monthAt(int position) {
        // Worked out from today on every call, so positions move forward when the month changes;
        // setting day 1 before adding keeps the result on the first day, e.g. 2025-01-31 becomes
        // 2025-01-01 and position 1 gives 2025-02-01.
        Calendar month = CalendarUtils.getToday();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, position);
        return month;
    }

    @Override
    public Object getItem(int position) {
        return monthAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled month views are rebound, and only a newly created one gets layout params and
        // this adapter as its tap listener.
        CalendarMonthView view = convertView instanceof CalendarMonthView ? (CalendarMonthView) convertView
                : new CalendarMonthView(context, typedArray);
        if (convertView == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnDayClickListener(this);
        }
        Calendar month = monthAt(position);
        HashMap<String, Integer> params = new HashMap<>();
        params.put("year", month.get(Calendar.YEAR));
        params.put("month", month.get(Calendar.MONTH));
        // A missing first or last day is sent as -1 in all three fields.
        put(params, "begin", selectedDays.a);
        put(params, "last", selectedDays.b);
        view.setLevelDecorators(trends);
        view.setFestivalDecorator(festivalDecorator);
        view.setCalendarViewType(type);
        view.setOutboundRange(e == null ? null : e.departStart, e == null ? null : e.departEnd);
        view.setReturnRange(e == null ? null : e.returnStart, e == null ? null : e.returnEnd);
        view.setMonthParams(params);
        view.invalidate();
        return view;
    }

    private static void put(HashMap<String, Integer> params, String which, CalendarDay day) {
        // Builds keys such as selected_begin_year and selected_last_day, the names the month view
        // reads from the map.
        params.put("selected_" + which + "_year", day == null ? -1 : day.year);
        params.put("selected_" + which + "_month", day == null ? -1 : day.month);
        params.put("selected_" + which + "_day", day == null ? -1 : day.day);
    }

    /** Drops the picked days. */
    public void a() {
        selectedDays.a = null;
        selectedDays.b = null;
        notifyDataSetChanged();
    }

    /**
     * Marks day: as the last day when only an earlier first day is marked, else as the first day of a new range
     * (callers mark a window as a(start) then a(end)).
     */
    public void a(CalendarDay day) {
        a(day, true);
    }

    /** Marks day as a(day) does (selected) or drops the pick (not selected). */
    public void a(CalendarDay day, boolean selected) {
        // With a = Mar 5 and b unset, marking Mar 9 sets b = Mar 9; marking Mar 2 instead starts
        // over with a = Mar 2; selected false clears both.
        if (selected && day != null && selectedDays.a != null && selectedDays.b == null && day.isAfter(selectedDays.a)) {
            selectedDays.b = day;
        } else {
            selectedDays.a = selected ? day : null;
            selectedDays.b = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDayClick(CalendarDay day) {
        // With a = Mar 5 and b unset: tapping Mar 3 moves the first day, tapping Mar 5 drops it
        // and reports false, and tapping Mar 8 sets the last day and reports the range. Views are
        // refreshed before the controller hears of the change.
        if (selectedDays.a == null || selectedDays.b != null || day.isBefore(selectedDays.a)) {
            selectedDays.a = day;
            selectedDays.b = null;
            notifyDataSetChanged();
            controller.a(day, true);
        } else if (day.equals(selectedDays.a)) {
            // b is already null on this path, so the pick is now empty.
            selectedDays.a = null;
            notifyDataSetChanged();
            controller.a(day, false);
        } else {
            selectedDays.b = day;
            notifyDataSetChanged();
            controller.a(selectedDays);
        }
    }
}
