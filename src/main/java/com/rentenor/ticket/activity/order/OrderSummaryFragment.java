/*
 * Renders a summary of a booked order: the constructor fills the passenger board, a two-column
 * price breakdown and one flight summary per leg into views the base class provides.
 * buildTitleText produces the label column and buildDetailText the value column. Both append one
 * line per row under identical conditions (insurance or baggage amount not negative,
 * hasDeposit()), so their lines pair up one to one. Subclasses decide only whether the deposit
 * rows appear, and a long press copies the order id.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.FlightSummaryView;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.OrderDetail;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.HashMap;

public abstract class OrderSummaryFragment extends BaseOrderDetailView {

    public OrderDetail orderInfo;
    public Button customerServiceButton;
    /**
     * The id copied by onLongPressed; it comes from the constructor argument, not from
     * orderInfo.order.orderId, which is the id the detail text shows.
     */
    protected String orderId;
    protected LinearLayout flightInfoLayout;

    /**
     * Expects flightInfoLayout to be assigned by initViews before this body runs, since flight
     * rows are added to it here. The insurance maps stay empty when the detail has no order.
     */
    public OrderSummaryFragment(Context context, OrderActionListener listener, OrderDetail orderInfo, String orderId) {
        super(context, listener);
        this.orderId = orderId;
        // Assigned before the builders run further down, because buildDetailText and
        // buildTitleText both read this field.
        this.orderInfo = orderInfo;

        findViewById(R.id.passenger_area);
        HashMap<Integer, String> passengerNames = new HashMap<Integer, String>();
        if (this.orderInfo.order != null) {
            passengerNames.putAll(this.orderInfo.order.insuranceInfo);
        }

        HashMap<Integer, String> passengerTypes = new HashMap<Integer, String>();
        if (this.orderInfo.order != null) {
            passengerTypes.putAll(this.orderInfo.order.insuranceBuyUrls);
        }
        // The first map is filled from insuranceInfo and the second from insuranceBuyUrls, and
        // they are passed in that order.
        detailBoard.showPassengers(orderInfo.passengers, passengerNames, passengerTypes, listener);
        // Both columns are built from orderInfo at this moment, so later changes to orderInfo are
        // not reflected until these texts are set again.
        detailBoard.setDetailText(buildDetailText());
        detailBoard.setDetailTitle(buildTitleText());
        customerServiceButton = (Button) findViewById(R.id.customer_service);

        int size = this.orderInfo.airlines.size();

        // Only the first two legs are drawn: index 0 as the outbound leg, index 1 as the return
        // leg; for three or more legs the extra entries produce no views and their lines are never
        // added.
        for (int i = 0; i < size; i++) {
            FlightInfo info = this.orderInfo.airlines.get(i);
            FlightSummaryView airlineDetail;
            View splitLine = new View(getContext());
            View splitLine2 = new View(getContext());
            // Each drawn leg gets a 1px full-width line above it and another below it.
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams lineLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineLp2.topMargin = ViewUtil.dpToPx(-10.0F);
            lineLp2.bottomMargin = ViewUtil.dpToPx(10.0F);
            splitLine.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
            splitLine2.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
            if (i == 0) {
                flightInfoLayout.addView(splitLine, lineLp);
                airlineDetail = new FlightSummaryView(getContext(), FlightSummaryView.FlightDirection.LEAVE, info);
                flightInfoLayout.addView(airlineDetail);
                flightInfoLayout.addView(splitLine2, lineLp2);

            } else if (i == 1) {
                flightInfoLayout.addView(splitLine, lineLp);
                airlineDetail = new FlightSummaryView(getContext(), FlightSummaryView.FlightDirection.RETURN, info);
                flightInfoLayout.addView(airlineDetail);
                flightInfoLayout.addView(splitLine2, lineLp2);
            }

        }
    }

    @Override
    public void initViews() {
        flightInfoLayout = (LinearLayout) findViewById(R.id.flight_info_area);
    }

    public Spannable buildTitleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append("订单号");
        builder.append("\n");
        builder.append("票价");
        builder.append("\n");

        builder.append("税费及其他");
        builder.append("\n");

        // A negative amount hides this row here and in buildDetailText; zero still shows the row,
        // giving the label and ￥0.
        if (orderInfo.order.insuranceTotalAmount >= 0) {
            builder.append("保险费用");
            builder.append("\n");
        }

        if (orderInfo.order.baggageTotalAmount >= 0) {
            builder.append("行李托运");
            builder.append("\n");
        }

        // Two labels share this block, matching the two amount lines buildDetailText appends for
        // the deposit.
        if (hasDeposit()) {
            builder.append("总预存\n退还余额");
            builder.append("\n");
        }

        // The last label has no trailing newline, as the total is also the last line of the value
        // column.
        builder.append("订单总计");

        return builder;

    }

    public abstract boolean hasDeposit();

    /**
     * Per-passenger prices are summed across all legs, then multiplied by the passenger count; the
     * order-level insurance and baggage totals are added once. Example: legs with unitTotalPrice
     * 500 and 450 and 2 passengers give 1900; insurance 40 and baggage -1 then give a total of
     * 1940 and no baggage line.
     */
    public SpannableStringBuilder buildDetailText() {
        int airlineCount = orderInfo.airlines.size();
        double unitFee = 0;
        double unitTicketPrice = 0;
        double priceSum = 0;
        for (int i = 0; i < airlineCount; i++) {
            priceSum += orderInfo.airlines.get(i).unitTotalPrice;
            unitTicketPrice += orderInfo.airlines.get(i).unitTicketPrice;
            unitFee += orderInfo.airlines.get(i).unitFee;
        }
        int passengerSize = orderInfo.passengers.size();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(orderInfo.order.orderId);
        builder.append("\n");
        // %.0f rounds to whole units for display only, while total keeps the unrounded sums.
        builder.append(String.format("￥%.0f x %d人", unitTicketPrice, passengerSize));
        builder.append("\n");
        builder.append(String.format("￥%.0f x %d人", unitFee, passengerSize));
        builder.append("\n");
        double total = priceSum * passengerSize;
        if (orderInfo.order.insuranceTotalAmount >= 0) {
            builder.append("￥" + String.format("%d", orderInfo.order.insuranceTotalAmount));
            builder.append("\n");
            total += orderInfo.order.insuranceTotalAmount;
        }

        if (orderInfo.order.baggageTotalAmount >= 0) {
            builder.append("￥" + String.format("%d", orderInfo.order.baggageTotalAmount));
            builder.append("\n");
            total += orderInfo.order.baggageTotalAmount;
        }

        // The deposit and refund amounts are only shown; neither is added to total.
        if (hasDeposit()) {
            builder.append("￥" + String.format("%.0f", orderInfo.totalAmount));
            builder.append("\n");
            builder.append("￥" + String.format("%.0f", orderInfo.refundMoney));
            builder.append("\n");
        }

        SpannableString totalSpan = new SpannableString("￥" + String.format("%.0f", total));
        // Both spans cover just the total string, so the coupon note appended after it keeps the
        // default style.
        totalSpan.setSpan(new RelativeSizeSpan(1.3f), 0, totalSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalSpan.setSpan(new ForegroundColorSpan(Color.rgb(253, 118, 136)), 0, totalSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(totalSpan);
        // The coupon amount is shown beside the total but not subtracted from it.
        if (orderInfo.couponUse > 0) {
            builder.append(String.format("(含%d元代金券)", orderInfo.couponUse));
        }

        return builder;
    }

    @Override
    public final void onLongPressed() {
        StringUtil.copyToClipboard(orderId);
        Toast.makeText(getContext(), "订单号已经复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
