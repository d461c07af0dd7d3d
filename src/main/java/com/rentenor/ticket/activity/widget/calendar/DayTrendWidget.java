/*
 * Shows a price calendar: a legend row with one coloured, rounded label per price level, and a
 * DayPickerView whose days are grouped by level colour and marked with festival names.
 * setTrendData, called directly or through bind, fills both from a PriceLevelInfo and stores the
 * listener. The widget registers itself as the calendar's controller, so selection callbacks reach
 * the two a methods, which pass them on to that listener. Day levels are positional: the first
 * entry is today and each later entry is the next day.
 */
package com.rentenor.ticket.activity.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.CalendarDay;
import com.andexert.calendarlistview.library.c_2;
import com.andexert.calendarlistview.library.d;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.order.CalendarDate;
import com.rentenor.ticket.entity.order.SeatPrice;
import com.rentenor.ticket.entity.flightdetail.PriceLevelInfo;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayTrendWidget extends LinearLayout implements c_2 {

    private DayPickerView calendarView;
    private LinearLayout levelLayout;
    /**
     * Set only by setTrendData; while null, selection callbacks are dropped.
     */
    private DateSelectionListener listener;
    /** The coloured day segments the calendar draws; cleared to drop stale prices. */
    public List<TrendSegment> trends = new ArrayList<>();

    public DayTrendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_day_range, this);

        levelLayout = (LinearLayout) findViewById(R.id.level_layout);
        calendarView = (DayPickerView) findViewById(R.id.calendar_view);
        // Makes this widget receive the calendar's callbacks and supply its month count.
        calendarView.setController(this);
    }

    public final void refreshCalendar() {
        calendarView.a();
        calendarView.b();
    }

    /**
     * start must be non-null; a null end passes a null second date instead of a range end.
     */
    public final void setSelectedRange(CalendarDay start, CalendarDay end) {
        if (end == null) {
            calendarView.a(start.getDate(), null);
        } else {
            calendarView.a(start.getDate(), end.getDate());
        }
        calendarView.a(start.getDate());
    }

    /** The day prices of a hunt: levels, each day's level and the holidays. */
    public final void bind(com.rentenor.ticket.entity.order.HuntResult result, DateSelectionListener listener) {
        setTrendData(result.info, listener);
    }

    /** The selection mode of the calendar (CalendarMonthView.SelectionMode). */
    public final void setCalendarType(int type) {
        calendarView.setCalendarType(type);
    }

    public DayPickerView getCalendar() {
        return calendarView;
    }

    /**
     * Rebuilds everything on each call: the legend views are removed first, so repeated calls do
     * not stack labels.
     */
    public final void setTrendData(PriceLevelInfo data, DateSelectionListener listener) {
        this.listener = listener;
        // levels
        levelLayout.removeAllViews();
        for (SeatPrice level : data.levels) {
            TextView label = new TextView(getContext());
            int r = ViewUtil.dpToPx(3);
            // RoundRectShape takes an x and y radius for each of the four corners, so eight equal
            // values round every corner by 3dp.
            float[] rad = new float[]{r, r, r, r, r, r, r, r};
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(rad, null, null));
            shape.getPaint().setColor(level.color);
            label.setBackgroundDrawable(shape);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            // %d takes the integer price, so a price of 300 shows as the leading sign followed by
            // "300+".
            label.setText(String.format("\uffe5%d+", level.price));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.leftMargin = ViewUtil.dpToPx(2.5f);
            lp.rightMargin = ViewUtil.dpToPx(2.5f);
            // Equal weights give every level label the same share of the row.
            lp.weight = 1;
            label.setLayoutParams(lp);
            levelLayout.addView(label);
        }

        calendarView.b();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        calendarView.c();

        // A new list replaces the old one, so no segment from earlier data survives. Each level
        // gets a segment of the days whose entry equals its num, drawn in its colour.
        trends = new ArrayList<>();
        for (SeatPrice level : data.levels) {
            TrendSegment trend = new TrendSegment(buildTrendDays(data.daysLevel, level.num), level.color);
            trends.add(trend);
        }
        calendarView.a(trends);

        FestivalDecorator daysDeco = new FestivalDecorator();

        // Only entries flagged as festivals with a date are kept; a repeated date keeps the last
        // name put.
        for (CalendarDate date : data.holidays) {
            if (date.isFestival && date.date != null) {
                daysDeco.festivals.put(date.date, date.name);
            }
        }

        calendarView.setFestivalDecorator(daysDeco);

        if (calendarView.getSelectedDays().a != null) {
            calendarView.a(calendarView.getSelectedDays().a.getDate());
        }
    }


    /**
     * Index i stands for today plus i days. For example, with layer [2, 1, 2] and level 2 the
     * result is today and the day after tomorrow. A null entry throws when it is unboxed for the
     * comparison.
     */
    private static List<CalendarDay> buildTrendDays(List<Integer> layer, int level) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < layer.size(); i++) {

            if (level == layer.get(i)) {
                days.add(CalendarDay.from(calendar.getTime()));
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    @Override
    public int getMonthCount() {
        // A fixed twelve, whatever length the day-level data has.
        return 12;
    }

    @Override
    public final void a(CalendarDay day, boolean selected) {
        if (!selected) {
            clearSelection();
        }
        if (listener != null) {
            listener.onDaySelected(day, selected);
        }
    }

    @Override
    public final void a(d.a_2<CalendarDay> range) {
        if (listener != null) {
            listener.onRangeSelected(range.a, range.b);
        }
    }


    /**
     * Also reached from the deselect callback above, so the listener hears about a clear in both
     * cases.
     */
    public final void clearSelection() {
        calendarView.a();
        if (listener != null) {
            listener.onSelectionCleared();
        }
    }

    public interface DateSelectionListener {
        void onRangeSelected(CalendarDay start, CalendarDay end);

        void onDaySelected(CalendarDay day, boolean rangeDown);

        void onSelectionCleared();
    }
}
