/*
 * Drives two number wheels for picking a day count, either a single value or a from-to range. In
 * range mode the from wheel starts at 1 and the to wheel is rebuilt to start one day above the
 * chosen from day, with startDay holding the day at to-wheel index 0; in single mode only the to
 * wheel is visible and it starts at 1. setMode and setMaxDays rebuild the adapters, and
 * updateWheels turns day numbers into wheel indexes using startDay.
 */
package com.rentenor.ticket.activity.widget;

import android.view.View;

import com.bigkoo.pickerview.a.b_2;
import com.bigkoo.pickerview.b.a_2;
import com.bigkoo.pickerview.lib.WheelView;
import com.rentenor.ticket.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

/**
 * 天数选择器，支持单选和范围选择
 */
public final class DayRangePicker {
    public WheelView fromWheel;
    public WheelView toWheel;
    /**
     * Upper day limit for both wheels; a change only takes effect when setMaxDays rebuilds the
     * wheels.
     */
    public int maxDays = 30;
    /**
     * Day value at to-wheel index 0; the code treats to index i as day startDay + i.
     */
    public int startDay;
    private View rootView;
    /**
     * Should be set before updateWheels, which derives the text size from it.
     */
    public int screenWidth;
    private ArrayList<Integer> dayOptions;
    private ArrayList<Integer> selectedDays;
    public int mode;
	public DayRangePicker(View rootView) {
        this.rootView = rootView;
        // Order matters: setMode reads the wheels that initWheels assigns.
        initWheels();
        initDayOptions();
        this.setMode(PickerMode.RANGE);
	}

	public void setMaxDays(int maxDays){
		this.maxDays = maxDays;
        // Rebuilding resets the to wheel to start at 2, so single mode is applied again to restore
        // its adapter that starts at 1.
        initWheels();
        if (mode == PickerMode.SINGLE) {
            setMode(mode);
        }
        updateWheels(1, maxDays);
        this.toWheel.setCurrentItem(0);
	}

    @SuppressWarnings("unchecked")
    private void initWheels() {
        fromWheel = (WheelView) rootView.findViewById(R.id.from);
        fromWheel.setLabel("至");
        fromWheel.setCyclic(false);
        fromWheel.setAdapter(new SafeNumericAdapter(1, maxDays - 1));

        toWheel = (WheelView) rootView.findViewById(R.id.to);
        toWheel.setLabel("天");
        toWheel.setCyclic(false);
        toWheel.setAdapter(new SafeNumericAdapter(2, maxDays));
        startDay = 2;
        fromWheel.setOnItemSelectedListener(new a_2() {
            @Override
            public void a(int index) {
                // Keeps the chosen end day where possible. Example: to index 3 with startDay 2 is
                // day 5; picking from index 2 (day 3) gives startDay 4 and offset 1, so day 5
                // stays selected. Picking from index 5 instead gives startDay 7 and offset -2, so
                // the wheel falls back to index 0, which is day 7.
                int end = toWheel.getCurrentItem() + startDay;
                toWheel.setAdapter(new SafeNumericAdapter(index + 2, maxDays));
                startDay = index + 2;
                int offset = end - startDay;
                if (offset > 0) {
                    toWheel.setCurrentItem(offset);
                } else {
                    toWheel.setCurrentItem(0);
                }
            }
        });
    }

    private void initDayOptions() {
        dayOptions = new ArrayList<Integer>();
        // Fills 1 through maxDays + 1, so 31 entries with the default of 30.
        for (int i = 1; i < maxDays + 2; i++) {
            dayOptions.add(i);
        }
        selectedDays = new ArrayList<Integer>();
    }

    public void updateWheels(int startDay, int endDay) {
        // Integer division runs first: a width of 1080 gives 10 * 3 = 30, and any width under 100
        // gives 0.
        int fontSize = screenWidth / 100 * 3;
        fromWheel.setTextSize(fontSize);
        toWheel.setTextSize(fontSize);
        if (mode == PickerMode.RANGE) {
            if (startDay < 1 || startDay > fromWheel.getAdapter().a()) {

            }else{
                // From index i holds day i + 1; a start day out of range leaves the current
                // selection unchanged.
                fromWheel.setCurrentItem(startDay - 1);
            }

            if (endDay < 0 || endDay >= toWheel.getAdapter().a() + this.startDay) {

            }else{
                // Converts the end day to an index relative to startDay, e.g. day 5 with startDay
                // 3 is index 2.
                toWheel.setCurrentItem(endDay - this.startDay);
            }
        } else {//单选
            // In single mode the wheel starts at day 1, so day n is index n - 1.
            toWheel.setCurrentItem(startDay - 1);
        }
    }

    /**
     * 设置日期选择器的模式，单选或者多选
     * @param mode  selectMode 选择模式
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == PickerMode.RANGE) {
            fromWheel.setVisibility(View.VISIBLE);
            // The to wheel restarts one day after the current from day, and its selection goes
            // back to the first entry.
            toWheel.setAdapter(new SafeNumericAdapter(fromWheel.getCurrentItem() + 2, maxDays));
			startDay = fromWheel.getCurrentItem() + 2;
            toWheel.setCurrentItem(0);
        } else {
            fromWheel.setVisibility(View.GONE);
            toWheel.setAdapter(new SafeNumericAdapter(1, maxDays));
			startDay = 1;
            toWheel.setCurrentItem(0);
        }
    }

    /**
     * 查找索引出错时上报异常并返回 -1
     */
    final class SafeNumericAdapter extends b_2 {

        public SafeNumericAdapter(int minValue, int maxValue) {
            super(minValue, maxValue);
        }

        @Override
        public int a(Object value) {
            int i  = -1;
            try {
                i = super.a(value);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            return i;
        }
    }

    public static final class PickerMode {

        protected PickerMode() {
        }

        /** 单选 **/
        public static final int SINGLE = 0x1;
        /** 多选 **/
        public static final int RANGE = 0x2;

        private static final int[] MODES = new int[] {
                SINGLE, RANGE
        };
    }

}
