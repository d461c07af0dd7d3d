/*
 * Bottom pay bar that inflates order_pay_widget and exposes setters for a person-count line, a
 * total price and the next-button listener. setEnabled also enables or disables the next button.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

public class OrderPayWidget extends LinearLayout {

    private TextView totalArea;
    private TextView priceArea;
    private Button nextButton;

    public OrderPayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_pay_widget, this);

        totalArea = (TextView) findViewById(R.id.total_area);
        priceArea = (TextView) findViewById(R.id.price_area);
        nextButton = (Button) findViewById(R.id.next_btn);
    }

    public void setTotalPrice(String price) {
        // The price string is shown as given after a currency sign; no number formatting is
        // applied.
        priceArea.setText("￥" + price);
    }

    public void setTotalPerson(int person) {
        // For person 3, the text is a green label followed by "3" and a suffix; only the label is
        // colored.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString counter = new SpannableString("总计:");
        counter.setSpan(new ForegroundColorSpan(Color.rgb(50, 196, 124)), 0, counter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(counter);

        String result = String.valueOf(person) + "人(含税)";
        builder.append(result);

        totalArea.setText(builder);
    }

    public void setOnNextClickListener(final View.OnClickListener clickListener) {
        nextButton.setOnClickListener(clickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A LinearLayout does not pass setEnabled on to its children, so the button is updated
        // directly.
        nextButton.setEnabled(enabled);
    }
}
