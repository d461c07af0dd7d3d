/*
 * Date picker dialog, e.g. for a birth date, that returns the chosen day through the callback. The
 * constructor configures the picker with 1900 and the current year and starts it twenty years
 * before today; show() moves it to the Date in data when one is set. On confirm the picked text is
 * parsed, optionally checked against an infant age limit read from the channel config, and sent as
 * a DateRangeEvent carrying the typeId given at construction.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的dialog
 */
public final class DaySelectDialog extends BaseSelectDialog<Date> {
	private Button	             confirmButton;

	private TextView		     infantWarningView;

	/**
	 * Passed as the third argument of each result event.
	 */
	protected int				 typeId;
	 public com.bigkoo.pickerview.d.c_2				 picker;

	/**
	 * False after construction; callers set it to reject dates under the configured age limit on
	 * confirm.
	 */
	public boolean				 checkInfantAge;

	public DaySelectDialog(final Context context, final DialogCallback<Date> callback,
			final String title, final int typeId) {
		super(context, callback, R.style.DwfDialogStyle);
		this.typeId = typeId;

		View timepickerview = findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		picker = new com.bigkoo.pickerview.d.c_2(timepickerview, com.bigkoo.pickerview.b_2.b_3.b);

		int startYear = 1900;
		picker.g = startYear;
		picker.h = year;

		picker.a(year - 20, month, day);
		picker.b.setCyclic(false);
		picker.c.setCyclic(false);
		picker.d_3.setCyclic(false);
		picker.e_3.setCyclic(false);
		picker.f.setCyclic(false);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		this.confirmButton = (Button) findViewById(R.id.confirm_btn);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				try {
					// Parsed against "yyyy-MM-dd HH:mm"; on ParseException the trace is printed,
					// nothing is reported, and the dialog still closes.
					Date date = DateUtil.parseDate(picker.a(), "yyyy-MM-dd HH:mm");

				   // 出生日期校验
					if (checkInfantAge
							&& DateUtil.daysBetween(CalendarDay.today(), CalendarDay.from(date)) < ConfigManager
									.getInstance().channelConfig
									.getInt("SEARCH_PAGE",
											"LIMIT_ORDER_AGE_UNDER_MONTHS") * 30) {
						// Reached when daysBetween(today, picked date) is under the configured
						// month limit times 30, e.g. 24 months gives 720 days; the dialog stays
						// open and shows the configured warning.
						String content = ConfigManager.getInstance().channelConfig.getString(
								"PASSENGE_INFO_RELATE",
						"INSTRUCTION_EDIT_PASSENGER_AGE_UNDER_2");
						infantWarningView.setText(content);
						infantWarningView.setVisibility(View.VISIBLE);
						Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();

						return;
					}

					// Clears a warning left by an earlier rejected pick.
					infantWarningView.setVisibility(View.GONE);

					// Display text is the date formatted in Shanghai time as yyyy/MM/dd, paired
					// with the Date itself.
					DateRangeEvent<Date> item = new DateRangeEvent<Date>(DateUtil.formatDateShanghai(
							date, "yyyy/MM/dd"), date, DaySelectDialog.this.typeId);
					callback.onResult(item);

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dismiss();
			}
		});

		// Bound before any click can run, so the confirm listener above sees it non-null.
		infantWarningView = (TextView) findViewById(R.id.infant_not_allow);

		checkInfantAge = false;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.dialog_day_select;
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Ninety percent of the display width, e.g. 1080 px gives 972.
		params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9);
	}

	@Override
	public final void dismiss() {
		// Hides the warning on every close, so a reopened dialog starts without it.
		infantWarningView.setVisibility(View.GONE);
		super.dismiss();
	}

	@Override
	public final void show() {
		// The stored date is applied after super.show(), replacing the picker's default start.
		super.show();
		if (data != null) {
			Calendar cal = Calendar.getInstance();
			// data must hold a Date; any other type throws ClassCastException.
			cal.setTime((Date) data);
			picker.a(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		}
	}
}
