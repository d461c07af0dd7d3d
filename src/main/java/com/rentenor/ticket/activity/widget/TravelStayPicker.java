/*
 * Drives two day-count WheelViews found in a given view. In RANGE mode both wheels are shown, and
 * the end must stay above the start by less than a configured difference. In SINGLE mode the from
 * wheel is hidden and only the to wheel is used. The constructor wires the wheels, then setMode
 * rebuilds their adapters from maxDays, so changing that public field needs another setMode call
 * to take effect.
 */
package com.rentenor.ticket.activity.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.a.b_2;
import com.bigkoo.pickerview.a.c_2;
import com.bigkoo.pickerview.b.a_2;
import com.bigkoo.pickerview.lib.WheelView;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.DisplayUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public final class TravelStayPicker {

    /**
     * 选择模式：单个天数或天数范围
     */
    public static final class PickerMode {
        public static final int SINGLE = 1;
        public static final int RANGE = 2;

        protected PickerMode() {
        }

        private static final int[] modes = new int[]{SINGLE, RANGE};
    }

    public int mode;

    /**
     * 用于计算文字大小
     */
    public int baseTextSize;
    /**
     * 出行or停留天数
     */
    public int maxDays = 30;
    private View rootView;
    public WheelView fromWheel;
    public WheelView toWheel;
    private ArrayList<Integer> fromItems;
    private ArrayList<Integer> toItems;
    private int maxSelectable;
    private int toLabelIndex;

    /**
     * 出行天数查询范围：获取范围差值
     */
    public static int getMaxDiff() {
        int maxDiff = ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_MAX_DIFF");
        // Non-positive config values fall back to 3, so the difference is always at least 1.
        return maxDiff <= 0 ? 3 : maxDiff;
    }

    /**
     * 出行天数查询范围：获取候选值
     */
    private static int getMaxCandidate() {
        // The value is returned unchanged, without the fallback that getMaxDiff applies.
        return ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_MAX_CANDIDATE");
    }

    public TravelStayPicker(View view) {
        rootView = view;
        initWheels();
        initLists();
        setMode(PickerMode.RANGE);
    }

    public void initWheels() {
        fromWheel = (WheelView) rootView.findViewById(R.id.from);
        fromWheel.setLabel("至");
        fromWheel.setCyclic(false);
        // maxSelectable is the smaller of maxDays and the configured candidate limit. For example,
        // maxDays 30, candidate 15 and diff 3 give from bounds 1 and 13 and to bounds 2 and 15,
        // and a non-positive length becomes 1. setMode later replaces both adapters, so these
        // bounds last only until then.
        maxSelectable = maxDays > getMaxCandidate() ? getMaxCandidate() : maxDays;
        // 出行天数查询范围：调整from列表
        int length = maxSelectable - getMaxDiff() + 1;
        fromWheel.setAdapter(new DayAdapter(1, length <= 0 ? 1 : length));

        toWheel = (WheelView) rootView.findViewById(R.id.to);
        toWheel.setLabel("天   ");
        toWheel.setCyclic(false);
        toWheel.setAdapter(new DayAdapter(2, maxSelectable));
        toLabelIndex = 2;
        fromWheel.setOnItemSelectedListener(new a_2() {
            @Override
            public void a(int index) {
                // The check runs only in RANGE mode. A start not below the end, or a gap of diff
                // or more, shows a toast and moves the to wheel to start + diff - 1, capped at
                // maxDays, which leaves a gap of diff - 1. For example, with diff 3, start 5 and
                // end 9 the gap is 4, so the to wheel jumps to 7.
                if (mode == PickerMode.RANGE) {
                    // 出行天数查询范围
                    int diff = getMaxDiff();

                    int startValue = (Integer) fromWheel.getAdapter().a(index);
                    int endValue = (Integer) toWheel.getAdapter().a(toWheel.getCurrentItem());
                    if (startValue >= endValue || (endValue - startValue) >= diff) {
                        Toast toast = Toast.makeText(ApplicationHolder.appContext, String.format("天数范围不可超过%d日", diff), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, DisplayUtil.dipToPx(120.0F));
                        toast.show();
                        // 出行天数查询范围
                        int result = startValue + diff - 1;
                        result = result > maxDays ? maxDays : result;
                        // If that value is not among the to wheel's items, indexOf returns -1 and
                        // the to wheel stays where it was after the toast.
                        int position = TravelStayPicker.indexOf(result, toWheel.getAdapter());
                        if (position >= 0) {
                            toWheel.setCurrentItem(position);
                        }
                    }
                }
            }
        });
        toWheel.setOnItemSelectedListener(new a_2() {
            @Override
            public void a(int index) {
                // Same rule as the from listener, but the end comes from the event index and the
                // start from the from wheel's current item.
                if (mode == PickerMode.RANGE) {
                    // 出行天数查询范围
                    int diff = getMaxDiff();

                    int startValue = (Integer) fromWheel.getAdapter().a(fromWheel.getCurrentItem());
                    int endValue = (Integer) toWheel.getAdapter().a(index);
                    if (startValue >= endValue || (endValue - startValue) >= diff) {
                        Toast toast = Toast.makeText(ApplicationHolder.appContext, String.format("天数范围不可超过%d日", diff), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, DisplayUtil.dipToPx(120.0F));
                        toast.show();
                        // 出行天数查询范围
                        int result = startValue + diff - 1;
                        result = result > maxDays ? maxDays : result;
                        int position = TravelStayPicker.indexOf(result, toWheel.getAdapter());
                        if (position >= 0) {
                            toWheel.setCurrentItem(position);
                        }
                    }
                }
            }
        });
    }

    public void selectDefault() {
        // Both wheels must have items. Each mode selects the last position, and in SINGLE mode
        // that is the hidden from wheel.
        if (fromWheel.getItemsCount() > 0 && toWheel.getItemsCount() > 0) {
            if (mode == PickerMode.SINGLE) {
                fromWheel.setCurrentItem(fromWheel.getItemsCount() - 1);
            } else if (mode == PickerMode.RANGE) {
                fromWheel.setCurrentItem(fromWheel.getItemsCount() - 1);
                toWheel.setCurrentItem(toWheel.getItemsCount() - 1);
            }
        }
    }

    private void initLists() {
        fromItems = new ArrayList<>();
        for (int i = 1; i < maxDays + 2; i++) {
            fromItems.add(i);
        }
        toItems = new ArrayList<>();
    }

    public void setSelection(int from, int to) {
        // The text size is three hundredths of baseTextSize in integer steps: 1080 gives 10 * 3 =
        // 30, and anything below 100 gives 0.
        int roundFactor = baseTextSize / 100;
        int midTextSize = roundFactor * 3;
        fromWheel.setTextSize(midTextSize);
        toWheel.setTextSize(midTextSize);
        int fromIndex = indexOf(from, fromWheel.getAdapter());
        int toIndex = indexOf(to, toWheel.getAdapter());
        // A value that is not found leaves its wheel unchanged. SINGLE mode moves only the to
        // wheel, and no from/to gap check is done here.
        if (mode == PickerMode.RANGE) {
            if (fromIndex >= 0) {
                fromWheel.setCurrentItem(fromIndex);
            }
            if (toIndex >= 0) {
                toWheel.setCurrentItem(toIndex);
            }
        } else {
            if (toIndex >= 0) {
                toWheel.setCurrentItem(toIndex);
            }
        }
    }

    /**
     * 查找对应item的下标，返回最后一个对应位置
     */
    static int indexOf(int to, c_2 wheelAdapter) {
        // Scans every position below the count from wheelAdapter.a() and keeps the last match, so
        // duplicates resolve to the highest index; -1 means no match.
        int result = -1;
        for (int i = 0; i < wheelAdapter.a(); i++) {
            Integer item = (Integer) wheelAdapter.a(i);
            if (to == item) {
                result = i;
            }
        }
        return result;
    }

    public void setMode(int mode) {
        this.mode = mode;
        int minFrom = 1, maxFrom = 2, minTo = 4, maxTo = 3;
        // RANGE bounds depend only on maxDays. A value of 2 gives from (1,1) and to (2,2), and 3
        // gives (1,2) and (2,3). Larger values give from (3, maxDays-1) and to (4, maxDays), so 30
        // gives (3,29) and (4,30). Values below 2 force to (4,4) with from (3, maxDays-1).
        if (this.mode == PickerMode.RANGE) {
            if (maxDays == 2) {
                minTo = 2;
                maxTo = 2;
                minFrom = 1;
                maxFrom = 1;
            } else if (maxDays == 3) {
                minTo = 2;
                maxTo = 3;
                minFrom = 1;
                maxFrom = 2;
            } else {
                maxFrom = maxDays - 1;
                maxTo = maxDays;
                if (maxTo < 4) {
                    maxTo = minTo = 4;
                    minFrom = 3;
                } else {
                    minFrom = 3;
                }
            }
            fromWheel.setVisibility(View.VISIBLE);
            fromWheel.setAdapter(new DayAdapter(minFrom, maxFrom));
            toWheel.setAdapter(new DayAdapter(minTo, maxTo));
            selectDefault();
        } else {
            // SINGLE mode hides the from wheel, gives the to wheel bounds 1 and maxDays, and
            // selects its last position.
            fromWheel.setVisibility(View.GONE);
            toWheel.setAdapter(new DayAdapter(1, maxDays));
            toLabelIndex = 1;
            toWheel.setCurrentItem(toWheel.getItemsCount() - 1);
        }
    }

    final class DayAdapter extends b_2 {
        public DayAdapter(int minValue, int maxValue) {
            super(minValue, maxValue);
        }

        @Override
        public int a(Object o) {
            int result = -1;
            try {
                // Exceptions from the inherited a(Object) are reported to CrashReport and turned
                // into -1 instead of propagating.
                result = super.a(o);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            return result;
        }

    }
}
