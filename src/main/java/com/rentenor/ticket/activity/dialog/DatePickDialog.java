package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day (a birthday, a credential's expiry): the years run from datePicker.minYear to
 * datePicker.maxYear, or up to today when supportFuture is set (as the birthday picker does). OK reports the day as
 * "yyyy-MM-dd" and as a Date, for the view id given.
 */
public final class DatePickDialog extends BaseSelectDialog<Date> {

    public YearRangePicker datePicker;

    public boolean supportFuture;

    private TextView titleView;

    private final int viewId;

    public DatePickDialog(Context context, DialogCallback<Date> callback, String title, int viewId) {
        super(context, callback);
        this.viewId = viewId;
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_pick;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        datePicker = (YearRangePicker) findViewById(R.id.date_picker);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                Date date = day.getTime();
                callback.onResult(new DateRangeEvent<Date>(DateUtil.formatDateLocal(date, "yyyy-MM-dd"), date, viewId));
                dismiss();
            }
        });
    }

    @Override
    protected void initWindow() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(datePicker.minYear, Calendar.JANUARY, 1);
        // The birthday picker sets supportFuture and ends today; otherwise the range ends with maxYear.
        Calendar max = Calendar.getInstance();
        if (!supportFuture) {
            max.clear();
            max.set(datePicker.maxYear, Calendar.DECEMBER, 31);
        }
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        if (data != null) {
            Calendar shown = Calendar.getInstance();
            shown.setTime((Date) data);
            datePicker.setDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** The dialog's date picker with the year range it allows. */
    public static final class YearRangePicker extends DatePicker {

        public int minYear = 1900;

        public int maxYear = Calendar.getInstance().get(Calendar.YEAR);

        public YearRangePicker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDate(int year, int month, int day) {
            updateDate(year, month, day);
        }
    }
}
