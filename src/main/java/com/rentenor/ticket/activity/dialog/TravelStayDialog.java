package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.TravelStayPicker;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 出行天数选择Dialog
 */
public class TravelStayDialog extends BaseSelectDialog<int[]> {
    private SegmentedGroup segmentControl;
    private TravelStayPicker daySelector;
    private TextView instructionView;

    private Context context;

    /**
     * These hold the travel period set by setDateRange. show() refuses to open until both are set.
     */
    private CalendarDay startDate;
    private CalendarDay endDate;

    private int selectedSegmentId;

    /**
     * Mode and values from the last setValue. They restore the selection when the user switches
     * segments.
     */
    private int lastMode;
    private int rangeStart;
    private int rangeEnd;

    public TravelStayDialog(Context context, DialogCallback<int[]> callback) {
        super(context, callback, R.style.DwfDialogStyle);
        this.context = context;
        this.daySelector = new TravelStayPicker(findViewById(R.id.day_range_select));
        // The initial selection comes from the city config defaults.
        this.daySelector.setSelection(ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MIN"),
                ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MAX"));
        selectedSegmentId = R.id.travel_stay_select;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_travel_stay;
    }

    @Override
    protected void initViews() {
        this.instructionView = (TextView) findViewById(R.id.instrunction);
        segmentControl = (SegmentedGroup) findViewById(R.id.segment_control);
        segmentControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.seg_day:
                        daySelector.setMode(TravelStayPicker.PickerMode.SINGLE);
                        // The last single value is restored only if the last setValue was single.
                        // Otherwise the picker default is used.
                        if (lastMode == TravelStayPicker.PickerMode.SINGLE) {

                            daySelector.setSelection(rangeEnd, rangeEnd);
                        } else {
                            daySelector.selectDefault();
                        }
                        break;
                    case R.id.seg_range:
                        // With a one-day maximum a range is impossible, so the check is sent back
                        // to the day segment. That re-enters this listener with seg_day.
                        if (daySelector.maxDays == 1) {
                            segmentControl.check(R.id.seg_day);
                            return;
                        }
                        daySelector.setMode(TravelStayPicker.PickerMode.RANGE);
                        if (lastMode == TravelStayPicker.PickerMode.RANGE) {
                            daySelector.setSelection(rangeStart, rangeEnd);
                        } else {
                            daySelector.selectDefault();
                        }
                        break;
                }
            }
        });
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelStayPicker picker = daySelector;
                int[] days = new int[2];
                // In range mode both wheels' adapter items are read as Integer day counts. In
                // single mode only the to wheel's index is used, and index 0 means 1 day.
                if (picker.mode == TravelStayPicker.PickerMode.RANGE) {
                    days[0] = (Integer) picker.fromWheel.getAdapter().getItem(picker.fromWheel.getCurrentItem());
                    days[1] = (Integer) picker.toWheel.getAdapter().getItem(picker.toWheel.getCurrentItem());
                } else {
                    days[0] = picker.toWheel.getCurrentItem() + 1;
                    days[1] = picker.toWheel.getCurrentItem() + 1;
                }
                int diff = days[1] - days[0];
                // A range must end strictly after it starts and span less than getMaxDiff.
                // Example: with a max diff of 7, 2~9 is rejected and 2~8 is accepted.
                if (daySelector.mode == TravelStayPicker.PickerMode.RANGE && (diff <= 0 || diff >= TravelStayPicker.getMaxDiff())) {
                    // 选择多天的时候有可能超过天数上限
                    Toast toast = Toast.makeText(ApplicationHolder.appContext,
                            String.format("天数范围不可超过%d日", TravelStayPicker.getMaxDiff()),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, DisplayUtil.dipToPx(120.0F));
                    toast.show();
                } else {
                    // The label is "N天" when both ends match, otherwise "A~B天". selectedSegmentId
                    // is always travel_stay_select.
                    DateRangeEvent<int[]> daysResult = new DateRangeEvent<int[]>(
                            days[0] == days[1] ? days[0] + "天" : (days[0] + "~" + days[1] + "天"),
                            days,
                            selectedSegmentId);
                    callback.onResult(daysResult);
                    dismiss();
                }
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDateRange(CalendarDay from, CalendarDay to) {
        this.startDate = CalendarDay.from(from.getDate());
        this.endDate = CalendarDay.from(to.getDate());
    }

    @Override
    public void show() {
        // If either date is missing, the dialog is dismissed with a toast instead of shown.
        if (startDate == null || endDate == null) {
            super.dismiss();
            Toast.makeText(getContext(), "需要设置出游时间段才可以选择出行天数", Toast.LENGTH_SHORT).show();
        } else {
            SpannableStringBuilder str = new SpannableStringBuilder();
            // {start_date} and {end_date} in the config template become MM月dd日 dates, and the
            // result is rendered as HTML.
            String instructionTemplate = ConfigManager.getInstance().cityConfig.getString("SEARCH_PAGE", "TRAVEL_STAY_INSTRUCTION");
            instructionTemplate = instructionTemplate.replace("{start_date}", DateUtil.formatDateLocal(startDate.getDate(), "MM月dd日"));
            instructionTemplate = instructionTemplate.replace("{end_date}", DateUtil.formatDateLocal(endDate.getDate(), "MM月dd日"));
            instructionView.setText(Html.fromHtml(instructionTemplate));
            // The picker is reset to single mode at maxDays. A value set earlier is then
            // re-applied, so it overrides the reset.
            segmentControl.check(R.id.seg_day);
            daySelector.setMode(TravelStayPicker.PickerMode.SINGLE);
            daySelector.setSelection(daySelector.maxDays, daySelector.maxDays);
            if (this.value != null) {
                setValue(this.value);
            }
            super.show();
        }
    }

    @Override
    protected void initWindow() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The dialog width is 80% of the display width, truncated to int.
        int popWidth = (int) (screenWidth * .8);
        params.width = (int) popWidth;
    }

    @Override
    public void setValue(int[] v) {
        super.setValue(v);
        // An array of any other length is stored but ignored by the picker.
        if (v != null && v.length == 2) {
            if (v[0] == v[1]) {
                segmentControl.check(R.id.seg_day);
                daySelector.setMode(TravelStayPicker.PickerMode.SINGLE);
                lastMode = TravelStayPicker.PickerMode.SINGLE;
                // 从Config获取TRAVEL_STAY_RECOMMEND_FOR_SINGLE_SELECT
                if (v[0] > ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_RECOMMEND_FOR_SINGLE_SELECT")) {
                    // 如果 Recommend > 0 并且输入天数> recommend一律重新设置为同样的recommend
                    if (ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_RECOMMEND_FOR_SINGLE_SELECT") > 0) {
                        // This writes into v itself, so the caller's array and the stored value
                        // change too.
                        v[0] = ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_RECOMMEND_FOR_SINGLE_SELECT");
                        v[1] = ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_RECOMMEND_FOR_SINGLE_SELECT");
                    }
                }
            } else {
                segmentControl.check(R.id.seg_range);
                daySelector.setMode(TravelStayPicker.PickerMode.RANGE);
                lastMode = TravelStayPicker.PickerMode.RANGE;
            }
            rangeStart = v[0];
            rangeEnd = v[1];
            daySelector.setSelection(v[0], v[1]);
        }
    }

    public void setMode(int maxDays) {
        // maxDays must be set before initWheels rebuilds the wheels. The to wheel then starts at
        // its first item.
        daySelector.maxDays = maxDays;
        daySelector.initWheels();
        daySelector.toWheel.setCurrentItem(0);
    }
}
