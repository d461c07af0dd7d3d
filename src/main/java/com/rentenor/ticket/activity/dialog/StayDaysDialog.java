/*
 * Bottom picker dialog for choosing how many days to stay, reported as an integer through the
 * callback. Row 0 is "不限" and stands for 0; setDayRange rebuilds rows for min..max after it, so
 * row i maps to min + i - 1. Each confirm records the result in selectedDays, and show() maps that
 * value back to its row before opening.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;

/**
 * 目的地页面选择停留天数的dialog
 */
public final class StayDaysDialog extends BaseSelectDialog<Integer> {
	private int			         travelStayId		     = R.id.travel_stay;

	private TextView			 cancelButton;
	private TextView			 okButton;

	/**
	 * -1 until the first confirm, which keeps show() from repositioning the picker.
	 */
	public int					 selectedDays	= -1;
	 private com.bigkoo.pickerview.d.b_2<String> picker;
	 private ArrayList<String>	 options;

	/**
	 * Set by setDayRange and used by both the row-to-days and days-to-row mappings.
	 */
	private int minDays;
	private int maxDays;

	 public StayDaysDialog(final Context context, final DialogCallback<Integer> callback) {
	  super(context, callback);
	  View view = findViewById(R.id.optionspicker);
	  picker = new com.bigkoo.pickerview.d.b_2<String>(view);
	  options = new ArrayList<String>();
	  options.add("不限");
	  picker.a(options);
	  picker.a();
	 }

	@Override
	protected final int getLayoutId() {
		return R.layout.dialog_city_page_travel_stay;
	}

	@Override
	protected final void initViews() {
		 okButton = (TextView) findViewById(R.id.ok);
		 okButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public final void onClick(final View view) {
				 int[] selectedIndices = picker.b();
		int indice = selectedIndices[0];
		// Row to days: with min 3, row 0 gives 0 and row 2 gives 3 + 2 - 1 = 4.
		selectedDays = indice == 0 ? 0 : minDays + indice - 1;

				 DateRangeEvent<Integer> item = new DateRangeEvent<Integer>(
				String.valueOf(selectedDays), selectedDays, travelStayId);
		callback.onResult(item);
				 dismiss();
			 }
		 });

		 cancelButton = (TextView) findViewById(R.id.cancel);
		 cancelButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public final void onClick(final View view) {
				 dismiss();
			 }
		 });
	}

	@Override
	protected final void initWindow() {
		// 设置window属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		lp.gravity = Gravity.BOTTOM;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	 }

	@Override
	public final void show() {
		if (selectedDays >= 0) {
			// Inverse mapping: 4 days with min 3 gives row 4 - 3 + 1 = 2, and 0 gives row 0.
			picker.a(selectedDays == 0 ? 0 : selectedDays - minDays + 1);
		}

		super.show();
		Analytics.trackEvent("introduce", "choice_day", null);
	}

	public final void setDayRange(final int min, final int max) {
		// Cleared and refilled in place, so the picker and the click handler keep sharing the same
		// list object.
		options.clear();
		options.add("不限");
		// When min exceeds max the loop adds nothing and only the "不限" row remains.
		for (int i = min; i <= max; i++) {
		  options.add("共  " + i + "  天");
		}

		picker.a(options);

		minDays = min;
		maxDays = max;
	 }
}
