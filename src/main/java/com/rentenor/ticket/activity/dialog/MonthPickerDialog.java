/*
 * A month filter sheet. initViews builds a grid of a leading default MonthDate plus the next
 * twelve months. The adapter holds an in-progress pick, and the dialog holds the confirmed
 * selectedMonth. show copies the confirmed month into the adapter, OK copies the adapter's pick
 * back and reports it as a DateRangeEvent, and dismiss drops the in-progress pick. Cancel, a tap
 * outside, and OK all end in dismiss.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ExtentedGridView;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.date.MonthDate;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 目的地页面的出发时间过滤dialog
 */
public final class MonthPickerDialog extends BaseSelectDialog<MonthDate> {
	private TextView				cancelButton;
	private TextView				okButton;
	private ExtentedGridView	    gridView;
	/**
	 * The 13 grid entries, fixed when initViews runs. The months do not move forward while the
	 * dialog lives.
	 */
	public List<MonthDate>		    dates;

	/**
	 * The last confirmed pick. Callers may read it, and show restores it into the adapter.
	 */
	public MonthDate				selectedMonth;

	public MonthAdapter			    monthAdapter;

	/**
	 * The id carried by every result event.
	 */
	private int	travelMonthId	= R.id.travel_month;

	public MonthPickerDialog(final Context context, final DialogCallback<MonthDate> callback) {
		super(context, callback);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.dialog_city_dept_time;
	}

	@Override
	protected final void initViews() {
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// Cancelling goes through dismiss, so the adapter's pending pick is cleared and
				// selectedMonth is unchanged.
				dismiss();
			}
		});

		okButton = (TextView) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// The pick is taken from the adapter only on OK. If it is null because the user
				// deselected, a toast is shown and the dialog stays open.
				selectedMonth = monthAdapter.selectedMonth;
					if (selectedMonth != null) {
						DateRangeEvent<MonthDate> item = new DateRangeEvent<MonthDate>(
								selectedMonth.toString(), selectedMonth, travelMonthId);
						// The event text is selectedMonth.toString(), the same text the grid cell
						// shows.
						callback.onResult(item);
						dismiss();
					}	else {
						// The dialog stays open until a month is picked or it is cancelled.
						Toast.makeText(getContext(), "请选择出行月份", Toast.LENGTH_SHORT).show();
				}
			}
		});

		gridView = (ExtentedGridView) findViewById(R.id.dept_time_grid);

		// The grid holds 13 entries: the default MonthDate first, then twelve consecutive months
		// starting from the current one.
		List<MonthDate> calMonths = new ArrayList<MonthDate>();

		calMonths.add(new MonthDate()); // 不限

		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 12; i++) {
			// For example, opened in November, the twelve entries run from November through
			// October of the next year.
			MonthDate yearMonth = new MonthDate(CalendarDay.fromCalendar(calendar).year,
					CalendarDay.fromCalendar(calendar).month + 1);
			// The calendar advances only after the entry is read, so entry i is i months ahead of
			// now.
			calendar.add(Calendar.MONTH, 1);
			calMonths.add(yearMonth);
		}
		dates = calMonths;

		// show() passes this to the adapter as the highlighted entry. It only changes when OK is
		// pressed.
		selectedMonth = new MonthDate();
		// Both the adapter and dates share the same list.
		monthAdapter = new MonthAdapter(getContext(), dates);
		gridView.setAdapter(monthAdapter);
	}

	@Override
	protected final void initWindow() {
		// 设置window属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full-width sheet anchored to the bottom of the screen.
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		lp.gravity = Gravity.BOTTOM;

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Holds the in-progress pick separately from the dialog's confirmed selectedMonth.
	 */
	public final class MonthAdapter extends ArrayAdapter<MonthDate> {
		/**
		 * The in-progress pick. null means nothing is highlighted.
		 */
		MonthDate				selectedMonth;
		/**
		 * Starts empty. A month other than the unlimited one is enabled only if a caller has added
		 * it here, so the grid shows it disabled otherwise.
		 */
		public ArrayList<MonthDate>	allMonths	= new ArrayList<MonthDate>();

		public MonthAdapter(final Context context, final List<MonthDate> months) {
			super(context, 0, months);
		}

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			final MonthDate month = getItem(position);

			MonthViewHolder holder;
			View view = null;
			// Recycled rows reuse their holder. Only new rows are inflated.
			if (convertView == null) {
				holder = new MonthViewHolder();
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_hotcity_multi,
						parent, false);
				holder.label = (TextView) view.findViewById(R.id.hot_city);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MonthViewHolder) view.getTag();
			}

			holder.label.setText(month.toString());

			// 渲染选中状态
			if (selectedMonth != null && selectedMonth.equals(month)) {
				holder.label.setSelected(true);
			} else {
				holder.label.setSelected(false);
			}

			// 渲染是否可选
			if (month.isUnlimited() || allMonths.contains(month)) {
				holder.label.setEnabled(true);
			} else {
				holder.label.setEnabled(false);
			}

			// 绑定onclick
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Tapping the same item object again clears the pick. Highlighting uses equals
					// instead.
					if (selectedMonth == month) { // 取消选定
						selectedMonth = null;
					} else {
						selectedMonth = month;
					}
					// Redraws every cell, so the old highlight clears and the new one shows.
					notifyDataSetChanged();
				}
			});

			return view;
		}
	}

	final class MonthViewHolder {
		public TextView	label;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Drops an unconfirmed pick, so the next show() starts from the last confirmed month.
		monthAdapter.selectedMonth = null;
	}
	
	@Override
	public final void show() {
		// Restores the confirmed month before showing, so cancelled taps are not seen.
		monthAdapter.selectedMonth = selectedMonth;
		// The grid is redrawn before showing, so the restored highlight is visible at once.
		monthAdapter.notifyDataSetChanged();
		super.show();

		// Logged on every showing.
		Analytics.trackEvent("introduce", "choice_month", null);
	}
}
