/*
 * Collects a whole-number budget from the user, with optional market-price and recommended-price
 * lines built before each show. The caller sets the public fields (prices, range, last budget) and
 * then calls show(), which turns them into styled text and pre-fills the input. On confirm the
 * text is parsed and range-checked. A valid value is stored in budget, the keyboard is hidden, the
 * value is sent to the callback as a DateRangeEvent tagged R.id.input_budget, and the dialog
 * closes. Invalid input leaves the dialog open with a toast.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.order.NameCount;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;

public final class BudgetInputDialog extends Dialog {

    /**
     * Used only to hide the keyboard on confirm, where it is cast to Activity; with any other
     * context that cast throws, and the confirm handler reports it as bad input.
     */
    private Context activity;
    private DialogCallback<Integer> budgetCallback;

    private EditText budgetInput;
    private Button confirmButton;
    private TextView marketPriceView;
    private TextView recommendPriceView;
    private TextView hintView;

    /**
     * Set by the caller before show(); only values above zero produce a recommended-price line.
     */
    public int recommendPrice;
    public ArrayList<NameCount> marketPrices;
    /**
     * Last accepted budget. show() pre-fills the input with it when positive and clears the input
     * otherwise.
     */
    public int budget;
    /** Allowed budget range from the recommended-price reply; 0 for maxBudget means no range. */
    public int minBudget;
    public int maxBudget;

    public BudgetInputDialog(Context activity, DialogCallback<Integer> callback) {
        super(activity, R.style.DwfDialogStyle);

        this.budgetCallback = callback;
        this.activity = activity;

        setContentView(R.layout.dialog_input_budget);
        budgetInput = (EditText) findViewById(R.id.input_budget);
        budgetInput.setSelectAllOnFocus(true);
        recommendPriceView = (TextView) findViewById(R.id.recommend_price);
        marketPriceView = (TextView) findViewById(R.id.market_price);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this block, such as a non-numeric or empty entry, ends in the
                // error toast: the dialog stays open and the callback is not reached.
                try {
                    int value = Integer.parseInt(budgetInput.getText().toString());
                    // The range applies only when maxBudget is positive. With min 100 and max 500,
                    // an entry of 600 throws and 500 passes; with max 0, any parsable integer
                    // passes.
                    if (maxBudget > 0 && (value < minBudget || value > maxBudget)) {
                        throw new IllegalArgumentException("budget out of range");
                    }
                    // Stored before the callback so that a later show() pre-fills the accepted
                    // value.
                    budget = value;
                    DateRangeEvent<Integer> item =
                            new DateRangeEvent<Integer>(String.valueOf(value), value, R.id.input_budget);
                    ViewUtil.hideKeyboard((Activity) BudgetInputDialog.this.activity,
                            budgetInput);
                    budgetCallback.onResult(item);
                    dismiss();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "预算输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        hintView = (TextView) findViewById(R.id.hint_area);
    }

    @Override
    public void show() {

        TextView marketPriceTextView = marketPriceView;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (marketPrices != null && marketPrices.size() > 0) {
            int count = 0;
            for (NameCount nc : marketPrices) {

                text.append(nc.name);
                SpannableString prc = new SpannableString("￥" + nc.count);
                prc.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, prc.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.append(prc);
                // The space goes only between entries, so [A,120] and [B,80] render as A￥120 B￥80.
                if (count < marketPrices.size() - 1) {
                    text.append(" ");
                }
                count++;
            }
            // Opposite alignment places the whole price line at the trailing edge; an empty list
            // skips this step and clears the view.
            text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        marketPriceTextView.setText(text);

        TextView recommendPriceTextView = recommendPriceView;
        SpannableStringBuilder recommendText = new SpannableStringBuilder();
        if (recommendPrice > 0) {
            SpannableString prc = new SpannableString("推荐预算:￥" + String.valueOf(recommendPrice));
            prc.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, prc.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            recommendText.append(prc);
        }
        // Setting empty text when there is no recommendation clears the line left by an earlier
        // show().
        recommendPriceTextView.setText(recommendText);

        if (budget > 0) {
            budgetInput.setText(String.valueOf(budget));
        } else {
            budgetInput.setText("");
        }

        getWindow().setSoftInputMode(4);
        // Selecting the pre-filled text lets the first keystroke replace it rather than append to
        // it.
        budgetInput.selectAll();

        super.show();
    }

}
