/*
 * Shows a found-flight result dialog whose views are public fields for the caller to fill in, and
 * it closes on an outside touch. It registers itself as its own show listener, so each time it is
 * displayed the line chart gets a negative left margin.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.util.ViewUtil;

public final class FlightFoundDialog extends Dialog implements DialogInterface.OnShowListener {
    public Button button;
    public TextView instructionText;
    public TextView amountText;
    public FlightLineChart flightLineChart;
    public TextView foundDateText;

    public FlightFoundDialog(Context context) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_flight_found);
        setCanceledOnTouchOutside(true);
        button = (Button) findViewById(R.id.btn);
        instructionText = (TextView) findViewById(R.id.instrunction);
        amountText = (TextView) findViewById(R.id.amount);
        flightLineChart = (FlightLineChart) findViewById(R.id.flightline);
        foundDateText = (TextView) findViewById(R.id.found_date);
        setOnShowListener(this);
    }
    @Override
    public void onShow(DialogInterface dialog) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flightLineChart.getLayoutParams();
        getContext();
        // Half of 50dp, negated. For example, if 50dp is 151px, then 151 * -1 / 2 truncates toward
        // zero to -75px.
        layoutParams.leftMargin = ViewUtil.dpToPx(50.0F) * -1 / 2;
    }
}
