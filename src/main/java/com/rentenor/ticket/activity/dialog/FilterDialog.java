/*
 * A bottom-anchored flight filter sheet with two time-of-day option groups (outbound and return)
 * and a budget field. Callers set roundTrip, setBudget and setSelectedConditions before show().
 * show() lays out the window, hides the return group for one-way trips and clears the per-opening
 * change flags. Confirm sends a map holding "conditions" and "budget" through the callback only
 * when the budget was typed into or a group's selection changed since show(), and then dismisses.
 * Each dismiss, including one caused by cancelling, reports onDismiss to the callback.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.FilterGroup;
import com.rentenor.ticket.activity.widget.MultiFilterSelectionWidget;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterDialog extends BaseSelectDialog<HashMap<String, Object>> {

    private MultiFilterSelectionWidget goTimeWidget;
    private MultiFilterSelectionWidget backTimeWidget;

    private Button confirmButton;
    private Button resetButton;
    private EditText budgetInput;
    /**
     * The TextWatcher sets this on any text change and setBudget clears it, so it marks edits made
     * since the last setBudget call.
     */
    private boolean budgetEdited;
    /**
     * Read only in show(): true shows the return-time group and false hides it, so it must be set
     * before each show().
     */
    public boolean roundTrip;

    public FilterDialog(final Context context,
                        final DialogCallback<HashMap<String, Object>> callback) {
        super(context, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_realtime_flight_filter;
    }

    @Override
    protected void initViews() {
        goTimeWidget = (MultiFilterSelectionWidget) findViewById(R.id.multi_selection_flight_take_off);
        backTimeWidget = (MultiFilterSelectionWidget) findViewById(R.id.multi_selection_flight_take_off_back);
        resetButton = (Button) findViewById(R.id.reset);
        confirmButton = (Button) findViewById(R.id.confirm);
        budgetInput = (EditText) findViewById(R.id.input_budget);
        // Each group starts with its "不限" option passed true in the third argument and the four
        // time bands passed false.
        FilterGroup goTimeGroup = new FilterGroup();
        goTimeGroup.title = "去程起飞时间";
        goTimeGroup.addOption(createSpannedLabel("不限 (00: 00~24:00)"), FilterCondition.GO_TIME_ANY, true);
        goTimeGroup.addOption(createSpannedLabel("凌晨 (00: 00~05:59)"), FilterCondition.GO_TIME_DAWN, false);
        goTimeGroup.addOption(createSpannedLabel("上午 (06: 00~11:59)"), FilterCondition.GO_TIME_MORNING, false);
        goTimeGroup.addOption(createSpannedLabel("下午 (12: 00~18:59)"), FilterCondition.GO_TIME_AFTERNOON, false);
        goTimeGroup.addOption(createSpannedLabel("晚上 (19: 00~23:59)"), FilterCondition.GO_TIME_EVENING, false);
        goTimeWidget.setData(goTimeGroup);
        FilterGroup backTimeGroup = new FilterGroup();
        backTimeGroup.title = "返程起飞时间";
        backTimeGroup.addOption(createSpannedLabel("不限 (00: 00~24:00)"), FilterCondition.BACK_TIME_ANY, true);
        backTimeGroup.addOption(createSpannedLabel("凌晨 (00: 00~05:59)"), FilterCondition.BACK_TIME_DAWN, false);
        backTimeGroup.addOption(createSpannedLabel("上午 (06: 00~11:59)"), FilterCondition.BACK_TIME_MORNING, false);
        backTimeGroup.addOption(createSpannedLabel("下午 (12: 00~18:59)"), FilterCondition.BACK_TIME_AFTERNOON, false);
        backTimeGroup.addOption(createSpannedLabel("晚上 (19: 00~23:59)"), FilterCondition.BACK_TIME_EVENING, false);
        backTimeWidget.setData(backTimeGroup);
        // Reset only clears the two time groups. It leaves the budget text and budgetEdited as
        // they are, and nothing is sent until confirm is pressed.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                backTimeWidget.clearSelection();
                goTimeWidget.clearSelection();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no change since show(), confirm just closes the dialog without calling
                // onResult.
                if (budgetEdited || goTimeWidget.selectionChanged || backTimeWidget.selectionChanged) {
                    final HashMap<String, Object> result = new HashMap<>();
                    final List<FilterCondition> conditions = new ArrayList<>();
                    // Go-time conditions come first and back-time ones follow, in one list. The
                    // return group's conditions are added even when that group is hidden.
                    conditions.addAll(goTimeWidget.getSelectedConditions());
                    conditions.addAll(backTimeWidget.getSelectedConditions());
                    result.put("conditions", conditions);
                    // A blank budget is sent as 0, the same value setBudget shows as an empty
                    // field. Non-numeric text, or a number above Integer.MAX_VALUE, is rejected and
                    // the dialog stays open.
                    if (!StringUtil.isBlank(budgetInput.getText().toString())) {
                        try {
                            result.put("budget", Integer.parseInt(budgetInput.getText().toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    } else {
                        result.put("budget", 0);
                    }
                    // The event carries an empty first value, the result map and the filter
                    // button's id.
                    DateRangeEvent<HashMap<String, Object>> event = new DateRangeEvent<HashMap<String, Object>>("", result, R.id.filter_btn);
                    callback.onResult(event);
                }
                dismiss();
            }
        });
        budgetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires for a setText call from code, which is why setBudget clears the
                // flag afterwards.
                budgetEdited = true;
            }
        });
    }

    @Override
    protected void initWindow() {
        // Touching outside or pressing back cancels the dialog, which goes through dismiss() and
        // so still calls onDismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Keeps the first two characters at normal size and draws the rest at 10dip. For example, "上午
     * (06: 00~11:59)" keeps "上午" and shrinks " (06: 00~11:59)". A label of two characters or fewer
     * is returned without a span.
     */
    private static Spannable createSpannedLabel(String label) {
        SpannableString spannableString = new SpannableString(label);
        if (label.length() > 2) {
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, label.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void setBudget(final int budget) {
        // A zero or negative budget shows an empty field, matching the 0 that confirm sends for a
        // blank field.
        if (budget > 0) {
            budgetInput.setText(String.valueOf(budget));
        } else {
            budgetInput.setText("");
        }
        // This must come after setText. The text change sets budgetEdited through the TextWatcher,
        // and clearing it here keeps a preset budget from counting as a user edit.
        this.budgetEdited = false;
    }

    public final void setSelectedConditions(final ArrayList<FilterCondition> conditions) {
        // A null list leaves the current selection as it is. Otherwise both groups are cleared
        // first, so the list replaces the selection rather than adding to it.
        if (conditions != null) {
            goTimeWidget.clearSelection();
            backTimeWidget.clearSelection();
            for (FilterCondition condition : conditions) {
                switch (condition) {
                    // The ANY values add nothing, so a list holding only them leaves both groups
                    // cleared. AIRPLANE_ and TAG_ values have no case and are ignored.
                    case GO_TIME_ANY:
                        break;
                    case GO_TIME_MORNING:
                        goTimeWidget.addSelectedCondition(condition);
                        break;
                    case GO_TIME_DAWN:
                        goTimeWidget.addSelectedCondition(condition);
                        break;
                    case GO_TIME_AFTERNOON:
                        goTimeWidget.addSelectedCondition(condition);
                        break;
                    case GO_TIME_EVENING:
                        goTimeWidget.addSelectedCondition(condition);
                        break;
                    case BACK_TIME_ANY:
                        break;
                    case BACK_TIME_MORNING:
                        backTimeWidget.addSelectedCondition(condition);
                        break;
                    case BACK_TIME_DAWN:
                        backTimeWidget.addSelectedCondition(condition);
                        break;
                    case BACK_TIME_AFTERNOON:
                        backTimeWidget.addSelectedCondition(condition);
                        break;
                    case BACK_TIME_EVENING:
                        backTimeWidget.addSelectedCondition(condition);
                        break;
                }
            }
        }
    }

    @Override
    public void show() {
        // These attributes put the window at the bottom left at full display width, 54dp up from
        // the bottom, with the background dimmed by half.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.y = DisplayUtil.dipToPx(54.0f);
        params.dimAmount = 0.5f;
        // For a one-way trip the return group is gone and the outbound group gets a 15dp bottom
        // padding. A round trip shows both groups with no bottom padding on the outbound one.
        if (roundTrip) {
            backTimeWidget.setVisibility(View.VISIBLE);
            goTimeWidget.setPadding(goTimeWidget.getPaddingLeft(), goTimeWidget.getPaddingTop(),
                    goTimeWidget.getPaddingRight(), DisplayUtil.dipToPx(0));
        } else {
            backTimeWidget.setVisibility(View.GONE);
            goTimeWidget.setPadding(goTimeWidget.getPaddingLeft(), goTimeWidget.getPaddingTop(),
                    goTimeWidget.getPaddingRight(), DisplayUtil.dipToPx(15));
        }
        budgetInput.clearFocus();
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_top_transparent_bg);
        // Resetting the flags here makes confirm compare against the state at this opening rather
        // than at an earlier one.
        goTimeWidget.selectionChanged = false;
        backTimeWidget.selectionChanged = false;
        super.show();
    }

    @Override
    public void dismiss() {
        // onDismiss runs after the window is dismissed, and this includes the path where confirm
        // has already called onResult.
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Only the GO_TIME_ and BACK_TIME_ values are offered as options in this dialog; the other
     * values pass through setSelectedConditions without effect.
     */
    public enum FilterCondition {
        AIRPLANE_DIRECT,
        AIRPLANE_MULTIPLE,
        AIRPLANE_ANY,
        GO_TIME_ANY,
        GO_TIME_MORNING,
        GO_TIME_DAWN,
        GO_TIME_AFTERNOON,
        GO_TIME_EVENING,
        BACK_TIME_ANY,
        BACK_TIME_MORNING,
        BACK_TIME_DAWN,
        BACK_TIME_AFTERNOON,
        BACK_TIME_EVENING,
        TAG_ANY,
        TAG_COMPLETE,
        TAG_PRICE,
        TAG_TIME,
        TAG_AIRLINE
    }

}
