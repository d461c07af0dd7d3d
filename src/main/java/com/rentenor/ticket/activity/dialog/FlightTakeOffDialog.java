/*
 * Lets the user choose departure-time periods (no limit, dawn, morning, afternoon, evening) by
 * toggling layouts, and returns the choice through the callback. The only selection state is each
 * layout's selected flag. onClick keeps "no limit" exclusive of the four periods and folds all
 * four periods into "no limit". setData clears the flags and replays clicks, so preset values
 * follow the same rules; it needs the layouts that initViews binds. Confirm turns the flags into
 * codes 0 to 4, a slash-joined label and a DateRangeEvent.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 起飞时间选择 dialog
 */
public class FlightTakeOffDialog extends BaseSelectDialog<int[]> implements View.OnClickListener {

    private LinearLayout noLimitLayout;
    private LinearLayout dawnLayout;
    private LinearLayout morningLayout;
    private LinearLayout afternoonLayout;
    private LinearLayout eveningLayout;
    /**
     * Sent as the third DateRangeEvent argument with every result.
     */
    private int defaultId = R.id.flight_take_off;

    public FlightTakeOffDialog(Context context, DialogCallback<int[]> callback) {
        super(context, callback, R.style.DwfDialogStyle);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_flight_take_off;
    }

    @Override
    protected final void initViews() {

        noLimitLayout = (LinearLayout) findViewById(R.id.no_limit);
        noLimitLayout.setOnClickListener(this);

        dawnLayout = (LinearLayout) findViewById(R.id.dawn);
        dawnLayout.setOnClickListener(this);

        morningLayout = (LinearLayout) findViewById(R.id.morning);
        morningLayout.setOnClickListener(this);

        afternoonLayout = (LinearLayout) findViewById(R.id.afternoon);
        afternoonLayout.setOnClickListener(this);

        eveningLayout = (LinearLayout) findViewById(R.id.evening);
        eveningLayout.setOnClickListener(this);

        final Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are gathered in the fixed order 0 to 4, whatever order the user tapped in.
                List<Integer> idsList = new ArrayList<>();

                if (noLimitLayout.isSelected()) {
                    idsList.add(0);
                }

                if (dawnLayout.isSelected()) {
                    idsList.add(1);
                }

                if (morningLayout.isSelected()) {
                    idsList.add(2);
                }

                if (afternoonLayout.isSelected()) {
                    idsList.add(3);
                }

                if (eveningLayout.isSelected()) {
                    idsList.add(4);
                }

                // If nothing is selected, the result falls back to code 0, the same as "no limit".
                if(idsList.size() == 0) {
                    idsList.add(0);
                }

                int[] periodIds = new int[idsList.size()];

                for (int i = 0; i < idsList.size(); i++) {
                    periodIds[i] = idsList.get(i);
                }

                // Every label is followed by a slash, so two labels give "x/y/" before the trim
                // below.
                Iterator iterator = DateUtil.indexesToTimeLabels(periodIds).iterator();

                String periodLabel = "";
                while (iterator.hasNext()) {
                    periodLabel += (String) iterator.next() + "/";
                }

                // Drops the trailing slash. This is skipped when no label was produced, because
                // substring(0, -1) on an empty string would throw.
                if (!StringUtil.isBlank(periodLabel)) {
                    periodLabel = periodLabel.substring(0, periodLabel.length() - 1);
                }

                DateRangeEvent<int[]> result = new DateRangeEvent<>(periodLabel, periodIds, defaultId);
                callback.onResult(result);

                dismiss();

            }
        });


    }

    /**
     * Leaves the window settings untouched.
     */
    @Override
    protected final void initWindow() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.no_limit:
                // Toggling "no limit" clears all four periods, so it never stays selected together
                // with them.
                noLimitLayout.setSelected(! noLimitLayout.isSelected());
                morningLayout.setSelected(false);
                dawnLayout.setSelected(false);
                eveningLayout.setSelected(false);
                afternoonLayout.setSelected(false);
                break;
            case R.id.dawn:
                dawnLayout.setSelected(! dawnLayout.isSelected());
                // Any period tap clears "no limit", then normalizeSelection checks whether all
                // four periods are now on.
                noLimitLayout.setSelected(false);
                normalizeSelection();
                break;
            case R.id.morning:
                morningLayout.setSelected(! morningLayout.isSelected());
                noLimitLayout.setSelected(false);
                normalizeSelection();
                break;
            case R.id.afternoon:
                afternoonLayout.setSelected(! afternoonLayout.isSelected());
                noLimitLayout.setSelected(false);
                normalizeSelection();
                break;
            case R.id.evening:
                eveningLayout.setSelected(! eveningLayout.isSelected());
                noLimitLayout.setSelected(false);
                normalizeSelection();
                break;
        }
    }

    // 四个时段全选时，等同于"不限"
    private void normalizeSelection() {
        // For example, with dawn, morning and afternoon on, a tap on evening turns all four on.
        // They are then cleared and only "no limit" stays selected.
        if (dawnLayout.isSelected() && morningLayout.isSelected() && afternoonLayout.isSelected()&& eveningLayout.isSelected()) {
            dawnLayout.setSelected(false);
            morningLayout.setSelected(false);
            afternoonLayout.setSelected(false);
            eveningLayout.setSelected(false);
            noLimitLayout.setSelected(true);
        }
    }

    @Override
    public final void setData(Object data) {
        super.setData(data);

        // Data must be an int[]; any other type fails here with ClassCastException.
        int[] periods = (int[]) data;

        // Starts from all flags off so each replayed click toggles from a known state.
        noLimitLayout.setSelected(false);
        dawnLayout.setSelected(false);
        morningLayout.setSelected(false);
        afternoonLayout.setSelected(false);
        eveningLayout.setSelected(false);

        // Each code clicks its layout through onClick, so the selection rules still apply.
        // {1,2,3,4} ends with only "no limit" on, {0,1} ends with only dawn on, a repeated code
        // toggles its layout back off, and codes outside 0 to 4 are ignored.
        for (int i = 0; i < periods.length; i++) {

            switch (periods[i]) {
                case 0:
                    noLimitLayout.performClick();
                    break;
                case 1:
                    dawnLayout.performClick();
                    break;

                case 2:
                    morningLayout.performClick();
                    break;
                case 3:
                    afternoonLayout.performClick();
                    break;
                case 4:
                    eveningLayout.performClick();
                    break;
            }
        }
    }
}
