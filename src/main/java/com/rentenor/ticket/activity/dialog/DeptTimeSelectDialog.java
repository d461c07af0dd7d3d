/*
 * Grid picker for a departure month. The first cell is a default YearMonth, followed by twelve
 * months starting at the current one. Tapping a cell reports it through the callback as a
 * DateRangeEvent tagged with selectType, stores it as selectedTime and closes the dialog. The
 * adapter highlights the cell whose item equals selectedTime. An optional window background set
 * through setBackground is held only until dismiss().
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ExtentedGridView;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DeptTimeSelectDialog extends BaseSelectDialog<YearMonth> {

  private ExtentedGridView timeGrid;
  private TimeGridAdapter  adapter;
  private List<YearMonth>  timeItems;
  private int              selectType;
  private YearMonth        selectedTime;
  private Drawable         background;

  public DeptTimeSelectDialog(Context context, DialogCallback<YearMonth> callback, int selectType) {
    super(context, callback);
    this.selectType = selectType;
    // selectedTime starts as a default YearMonth, built the same way as the grid's first item.
    this.selectedTime = new YearMonth();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.dialog_dept_time_select;
  }

  @Override
  protected final void initViews() {
    findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
      }
    });
    timeGrid = (ExtentedGridView) findViewById(R.id.dept_time_grid);

    List<YearMonth> times = new ArrayList<YearMonth>();
    times.add(new YearMonth());

    Calendar calendar = Calendar.getInstance();
    // Each pass reads the calendar before moving it forward one month. The first entry is
    // therefore the current month and the twelfth is eleven months later.
    for (int i = 0; i < 12; i++) {
      YearMonth times2 =
          new YearMonth(CalendarDay.fromCalendar(calendar).year, CalendarDay.fromCalendar(calendar).month + 1);
      calendar.add(Calendar.MONTH, 1);
      times.add(times2);
    }
    timeItems = times;

    adapter = new TimeGridAdapter(getContext(), timeItems);
    timeGrid.setAdapter(adapter);
  }

  @Override
  protected final void initWindow() {
  }

  public final void setBackground(Drawable background) {
    this.background = background;
    // A null background leaves the window's current background unchanged.
    if (this.background != null) {
      getWindow().setBackgroundDrawable(this.background);
    }
  }

  @Override
  public final void dismiss() {
    super.dismiss();
    // Clearing the reference means setBackground must be called again before the next show if a
    // custom background is wanted.
    this.background = null;
  }

  final class ViewHolder {
    public TextView label;
  }

  final class TimeGridAdapter extends ArrayAdapter<YearMonth> {

    public TimeGridAdapter(Context context, List<YearMonth> objects) {
      super(context, 0, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      final YearMonth item = getItem(position);
      ViewHolder holder = null;
      // Recycled cells reuse the ViewHolder stored in their tag, so the inflate and lookup only
      // happen for new views.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(getContext())
            .inflate(R.layout.item_hotcity, parent, false);
        holder.label = (TextView) convertView.findViewById(R.id.hot_city);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.label.setText(item.toString());

      // Selection state is set on every bind because a recycled view still carries the state of
      // the item it showed before.
      if (selectedTime != null && selectedTime.equals(item)) {
        holder.label.setSelected(true);
      } else {
        holder.label.setSelected(false);
      }
      // The listener is set again on each bind so it captures this position's item rather than the
      // one the recycled view held.
      holder.label.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          DateRangeEvent<YearMonth> entry =
              new DateRangeEvent<YearMonth>(item.toString(), item, selectType);

          // The callback gets the result first; selectedTime is updated before dismiss(), so the
          // next display highlights this month.
          callback.onResult(entry);
          selectedTime = item;
          dismiss();
        }
      });
      return convertView;
    }
  }
}
