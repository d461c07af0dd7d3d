/*
 * ListView of months that builds its adapter d only when setController is called; every other
 * method reaches into that adapter, so setController must come first or they throw
 * NullPointerException. Most methods change state the adapter reads in getView (picked days in
 * selectedDays, trend segments, festival decorator, selection type, DateRange windows) and call
 * notifyDataSetChanged so the visible months redraw. The two scrolling methods turn a date into a
 * list position by counting months from d.monthAt(0).
 */
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.calendar.FestivalDecorator;
import com.rentenor.ticket.activity.widget.calendar.TrendSegment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months (see d) on which the user picks a day or a range of days for its controller.
 */
public class DayPickerView extends ListView {
    /**
     * Read once from the layout attributes and handed to every month view the adapter creates.
     */
    private final TypedArray typedArray;
    private d adapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        // No divider, so the months stack straight under one another.
        setDivider(null);
    }

    public void setController(c_2 controller) {
        // Each call builds a new adapter, so earlier picks and decorations are lost.
        adapter = new d(getContext(), typedArray, controller);
        setAdapter(adapter);
    }

    /** Drops the picked days. */
    public void a() {
        adapter.selectedDays.a = null;
        adapter.selectedDays.b = null;
        adapter.notifyDataSetChanged();
    }

    /** Draws the months again. */
    public void b() {
        adapter.notifyDataSetChanged();
    }

    /** Goes back to the first month. */
    public void c() {
        setSelection(0);
    }

    /** Marks start to end (end may be null) as picked. */
    public void a(Date start, Date end) {
        // Both null checks give the same result CalendarDay.from already gives for null, so either
        // end may be left unpicked.
        adapter.selectedDays.a = start == null ? null : CalendarDay.from(start);
        adapter.selectedDays.b = end == null ? null : CalendarDay.from(end);
        adapter.notifyDataSetChanged();
    }

    /** Shows the month of date. */
    public void a(Date date) {
        Calendar first = d.monthAt(0);
        Calendar target = CalendarUtils.getCalendar(date);
        // Months from the first shown month to the target; with the first month 2024-11 and a
        // target in 2025-02 this is 1 * 12 + 1 - 10 = 3, so position 3.
        int months = (target.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + target.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        // Dates before the current month or past the last listed month are ignored without
        // scrolling.
        if (months >= 0 && months < adapter.getCount()) {
            setSelection(months);
        }
    }

    /** Scrolls smoothly to the month of date. */
    public void b(Date date) {
        Calendar first = d.monthAt(0);
        Calendar target = CalendarUtils.getCalendar(date);
        int months = (target.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + target.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        if (months >= 0 && months < adapter.getCount()) {
            smoothScrollToPosition(months);
        }
    }

    /** Whether day lies in the marked outbound window. */
    public boolean a(CalendarDay day) {
        com.rentenor.ticket.activity.calendar.DateRange range = adapter.e;
        // Both ends of the window must be set; a half-set or missing range never matches.
        return range != null && range.departStart != null && range.departEnd != null
                && day.isBetween(range.departStart, range.departEnd);
    }

    /** Whether day lies in the marked return window. */
    public boolean b(CalendarDay day) {
        com.rentenor.ticket.activity.calendar.DateRange range = adapter.e;
        return range != null && range.returnStart != null && range.returnEnd != null
                && day.isBetween(range.returnStart, range.returnEnd);
    }

    /** Colours the days of each segment. */
    public void a(List<TrendSegment> trends) {
        // A null list is passed on to the month views as it is.
        adapter.trends = trends;
        adapter.notifyDataSetChanged();
    }

    public void setFestivalDecorator(FestivalDecorator festivalDecorator) {
        adapter.festivalDecorator = festivalDecorator;
        adapter.notifyDataSetChanged();
    }

    /** The month adapter, for marking days directly. */
    @Override
    public d getAdapter() {
        return adapter;
    }

    /** The selection mode (CalendarMonthView.SelectionMode) the months are drawn in. */
    public int getType() {
        return adapter.type;
    }

    public void setCalendarType(int type) {
        adapter.type = type;
        adapter.notifyDataSetChanged();
    }

    /** Marks the outbound and return windows of range. */
    public void a(com.rentenor.ticket.activity.calendar.DateRange range) {
        adapter.e = range;
        adapter.notifyDataSetChanged();
    }

    public d.a_2<CalendarDay> getSelectedDays() {
        return adapter.selectedDays;
    }
}
