/*
 * Bottom-anchored flight filter dialog where the user picks outbound take-off time windows, return
 * ones when showBackTrip is set, and an optional whole-number budget. initViews fills both time
 * widgets and wires the buttons. setBudget and setSelectedConditions preload an earlier choice,
 * and show positions the window and toggles the return widget. Confirm puts both widgets'
 * selections and the budget into a HashMap under "conditions" and "budget", sends it through the
 * callback in a DateRangeEvent tagged R.id.filter_btn, then closes. The widget fields are assigned
 * only in initViews, so the setters and show need it to have run first.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.MultiFilterSelectionWidget;
import com.rentenor.ticket.activity.dialog.FilterDialog.FilterCondition;
import com.rentenor.ticket.activity.widget.FilterGroup;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class FlightFilterDialog extends BaseSelectDialog<HashMap<String, Object>> {
    /**
     * Read only in show(), so it must be set before each show() call to take effect; true reveals
     * the return widget and removes the outbound widget's bottom padding.
     */
    public boolean showBackTrip;
    // 去程起飞时间筛选控件
    private MultiFilterSelectionWidget goTimeWidget;
    // 返程起飞时间筛选控件
    private MultiFilterSelectionWidget backTimeWidget;
    // 重置按钮
    private Button resetButton;
    // 确定按钮
    private Button confirmButton;
    // 预算输入框
    private EditText budgetInput;

    public FlightFilterDialog(Context context, DialogCallback<HashMap<String, Object>> callback) {
        super(context, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_realtime_flight_filter;
    }

    @Override
    protected void initWindow() {
        // Tapping outside or pressing back cancels the dialog, and Android's Dialog.cancel ends in
        // dismiss(), so the overridden dismiss below still notifies onDismiss.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void initViews() {
        /* 初始化控件 */
        goTimeWidget = (MultiFilterSelectionWidget) this.findViewById(R.id.multi_selection_flight_take_off);
        backTimeWidget = (MultiFilterSelectionWidget) this.findViewById(R.id.multi_selection_flight_take_off_back);
        resetButton = (Button) this.findViewById(R.id.reset);
        confirmButton = (Button) this.findViewById(R.id.confirm);
        budgetInput = (EditText) this.findViewById(R.id.input_budget);

        /* 出发时间 */
        /* 去程 */
        FilterGroup goTimeCollection = new FilterGroup();
        goTimeCollection.title = "去程起飞时间";
        // Each group starts with its "any" option preselected by the third argument; the two
        // groups show the same five windows but carry separate GO_ and BACK_ values, so one
        // condition list can hold both trips.
        goTimeCollection.addOption(createTimeLabel("不限 (00: 00~24:00)"), FilterCondition.GO_TIME_ANY, true);
        goTimeCollection.addOption(createTimeLabel("凌晨 (00: 00~05:59)"), FilterCondition.GO_TIME_DAWN, false);
        goTimeCollection.addOption(createTimeLabel("上午 (06: 00~11:59)"), FilterCondition.GO_TIME_MORNING, false);
        goTimeCollection.addOption(createTimeLabel("下午 (12: 00~18:59)"), FilterCondition.GO_TIME_AFTERNOON, false);
        goTimeCollection.addOption(createTimeLabel("晚上 (19: 00~23:59)"), FilterCondition.GO_TIME_EVENING, false);
        goTimeWidget.setData(goTimeCollection);
        /* 返程 */
        FilterGroup backTimeCollection = new FilterGroup();
        backTimeCollection.title = "返程起飞时间";
        backTimeCollection.addOption(createTimeLabel("不限 (00: 00~24:00)"), FilterCondition.BACK_TIME_ANY, true);
        backTimeCollection.addOption(createTimeLabel("凌晨 (00: 00~05:59)"), FilterCondition.BACK_TIME_DAWN, false);
        backTimeCollection.addOption(createTimeLabel("上午 (06: 00~11:59)"), FilterCondition.BACK_TIME_MORNING, false);
        backTimeCollection.addOption(createTimeLabel("下午 (12: 00~18:59)"), FilterCondition.BACK_TIME_AFTERNOON, false);
        backTimeCollection.addOption(createTimeLabel("晚上 (19: 00~23:59)"), FilterCondition.BACK_TIME_EVENING, false);
        backTimeWidget.setData(backTimeCollection);

        // 添加监听
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the time selections are cleared; the budget text is kept, and nothing is
                // reported until confirm is pressed.
                backTimeWidget.clearSelection();
                goTimeWidget.clearSelection();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, Object> filterCondition = new HashMap<String, Object>();
                // 添加所选条件
                ArrayList<FilterCondition> conditionList = new ArrayList<FilterCondition>();
                // Outbound conditions are listed before return ones; which conditions count as
                // selected is up to the widgets.
                conditionList.addAll(goTimeWidget.getSelectedConditions());
                conditionList.addAll(backTimeWidget.getSelectedConditions());
                filterCondition.put("conditions", conditionList);
                // 添加预算
                if (!StringUtil.isBlank(budgetInput.getText().toString())) {
                    try {
                        filterCondition.put("budget", Integer.parseInt(budgetInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    filterCondition.put("budget", 0);
                }

                DateRangeEvent<HashMap<String, Object>> sender = new DateRangeEvent<HashMap<String, Object>>("",
                        filterCondition, R.id.filter_btn);
                // 设置结果
                callback.onResult(sender);
                // dismiss() also calls callback.onDismiss(), so a confirm reaches the callback as
                // onResult followed by onCancel.
                dismiss();
            }
        });
    }

    /**
     * Keeps the first two characters at normal size and sets the rest to 10dp, where the true flag
     * makes the size density-independent. For example, "上午 (06: 00~11:59)" shows "上午" at normal
     * size and the time range small. Text of two characters or fewer comes back unstyled.
     */
    private static Spannable createTimeLabel(String text) {
        Spannable spannable = new SpannableString(text);
        if (text.length() > 2) {
            spannable.setSpan(new AbsoluteSizeSpan(10, true), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Zero or a negative budget clears the field, which confirm turns back into 0; a positive
     * value such as 800 is shown as "800".
     */
    public void setBudget(int budget) {
        if (budget > 0) {
            budgetInput.setText(String.valueOf(budget));
        } else {
            budgetInput.setText("");
        }
    }

    /**
     * 设置已选择的过滤条件
     */
    public void setSelectedConditions(ArrayList<FilterCondition> conditions) {
        // A null list leaves the current selection untouched, while an empty list clears both
        // widgets.
        if (conditions == null) {
            return;
        }
        goTimeWidget.clearSelection();
        backTimeWidget.clearSelection();
        // Each time condition goes to the widget for its trip; the ANY options and the AIRPLANE_
        // conditions add nothing. For example, [GO_TIME_MORNING, BACK_TIME_ANY] selects morning on
        // the outbound widget and leaves the return widget cleared.
        for (FilterCondition condition : conditions) {
            switch (condition) {
                case GO_TIME_ANY:
                    break;
                case GO_TIME_DAWN:
                    goTimeWidget.addSelectedCondition(condition);
                    break;
                case GO_TIME_MORNING:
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
                case BACK_TIME_DAWN:
                    backTimeWidget.addSelectedCondition(condition);
                    break;
                case BACK_TIME_MORNING:
                    backTimeWidget.addSelectedCondition(condition);
                    break;
                case BACK_TIME_AFTERNOON:
                    backTimeWidget.addSelectedCondition(condition);
                    break;
                case BACK_TIME_EVENING:
                    backTimeWidget.addSelectedCondition(condition);
                    break;

                case AIRPLANE_ANY:
                    break;
                case AIRPLANE_DIRECT:
                    break;
                case AIRPLANE_MULTIPLE:
                    break;
            }
        }
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window spans the full display width, sits bottom-left, is lifted 54dp (with BOTTOM
        // gravity, y counts up from the bottom edge) and dims what lies behind it to half.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.y = ViewUtil.dpToPx(54.0F);
        params.dimAmount = 0.5f;
        if (showBackTrip) {
            backTimeWidget.setVisibility(View.VISIBLE);
            goTimeWidget.setPadding(goTimeWidget.getPaddingLeft(), goTimeWidget.getPaddingTop(),
                    goTimeWidget.getPaddingRight(), ViewUtil.dpToPx(0.0F));
        } else {
            // With no return trip, the return widget is taken out of the layout and the outbound
            // widget gets 15dp of bottom padding instead of 0.
            backTimeWidget.setVisibility(View.GONE);
            goTimeWidget.setPadding(goTimeWidget.getPaddingLeft(), goTimeWidget.getPaddingTop(),
                    goTimeWidget.getPaddingRight(), ViewUtil.dpToPx(15.0F));
        }
        // 清除输入框焦点
        budgetInput.clearFocus();
        dialogWindow.setBackgroundDrawableResource(R.drawable.dialog_top_transparent_bg);
        super.show();
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, and onDismiss is called only when a callback is set.
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

}
