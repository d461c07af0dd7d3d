/*
 * Dialog that explains how a red-packet coupon is obtained and offers a share action. The
 * constructor inflates the layout, keeps its four views in public fields for callers to fill, and
 * registers itself as show listener so the chart is shifted each time the dialog appears.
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

/**
 * 红包获取说明和分享dialog
 */
public final class CouponShareDialog extends Dialog implements DialogInterface.OnShowListener {
	public TextView		instructionView;
	public TextView		amountView;
	public FlightLineChart	chartView;
	public Button			actionButton;

	public CouponShareDialog(final Context context) {
		super(context, R.style.DwfDialogStyle);
		setContentView(R.layout.dialog_coupon_share);
		setCanceledOnTouchOutside(true);

		actionButton = (Button) findViewById(R.id.btn);

		instructionView = (TextView) findViewById(R.id.instrunction);

		amountView = (TextView) findViewById(R.id.amount);

		chartView = (FlightLineChart) findViewById(R.id.flightline);

		setOnShowListener(this); //这里控制里面的元素位置
	}

	@Override
	public final void onShow(final DialogInterface dialog) {
		// The cast holds only while the chart's parent is a LinearLayout; any other parent throws
		// ClassCastException when the dialog shows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chartView
				.getLayoutParams();
		// Pulls the chart left by half of 50dp; Java integer division truncates toward zero, so a
		// 75 px value gives a margin of -37.
		params.leftMargin = -(ViewUtil.dpToPx(50.0F)) / 2;
	}
}
