/*
 * Shows a failed ticket issue for a BargainOrder, together with its refund progress. Everything is
 * filled in once in the constructor: the airline offer widget, the failure reason hint, the refund
 * amount, a one-value-per-line detail column, a three-step progress row and the customer service
 * button. The views come from initViews and the getLayoutId layout. The back button and the
 * airline widget go through the listener held by the base class. The refund status, compared
 * case-insensitively with DONE and DOING, decides the hint visibility and the final progress step.
 */
package com.rentenor.ticket.activity.officialorder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.FlightMatchAdapter.MatchSortType;
import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.activity.order.BaseOrderDetailView;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.activity.widget.AvatarRowView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.SpecialOfferAirlineWidget;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.flightdetail.BargainOrder;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 出票失败
 *
 */
public final class OrderIssueFailPage extends BaseOrderDetailView {
    /**
     * The order every part of this view is built from. It is set once in the constructor before
     * any use.
     */
    private BargainOrder bargainOrder;
    private SpecialOfferAirlineWidget airlineWidget;
    private TextView refundAmountView;
    private TextView detailView;
    private Button serviceButton;
    private LinearLayout progressLayout;
    private TextView hintView;

    /**
     * The fields used below are never assigned in this body. They must already be bound by
     * initViews() during super(...), or the first use fails.
     */
    public OrderIssueFailPage(Context context, OrderActionListener actionListener, BargainOrder order) {
        super(context, actionListener);

        // The order must be non-null, since its fields are read straight away below.
        bargainOrder = order;
        // A null or empty airline list hides the offer widget.
        if (bargainOrder.airlines != null && bargainOrder.airlines.size() > 0) {
            airlineWidget.setVisibility(View.VISIBLE);
            airlineWidget.setCallback(listener);
            // The widget is given the ORDER_ISSUE_FAIL sort type as its channel.
            airlineWidget.setChannel(MatchSortType.ORDER_ISSUE_FAIL);
            airlineWidget.setAirlines(order.airlines);
        } else {
            airlineWidget.setVisibility(View.GONE);
        }

        // failReason is parsed as HTML and shown under a grey "失败原因" label prefixed with "* ".
        if (!StringUtil.isBlank(bargainOrder.failReason)) {
            hintView.setVisibility(View.VISIBLE);
            SpannableStringBuilder reasonBuilder = new SpannableStringBuilder();
            reasonBuilder.append("* ");
            SpannableString spannableString = new SpannableString("失败原因");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reasonBuilder.append(spannableString);
            reasonBuilder.append("\n");
            // fromHtml turns markup in the reason into styled text; for example, bold tags become
            // bold spans.
            reasonBuilder.append(Html.fromHtml(bargainOrder.failReason));
            hintView.setText(reasonBuilder);
        } else {
            hintView.setText("");
            hintView.setVisibility(View.GONE);
        }

        // The refund status has the final say on visibility. Any status but DONE shows the hint,
        // with empty text when failReason is blank.
        if ("DONE".equalsIgnoreCase(bargainOrder.refund)) {  //退款已经完成后隐藏提示
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }

        SpannableStringBuilder refundAmountBuilder = new SpannableStringBuilder();
        refundAmountBuilder.append("退款金额");
        // For example, a refundMoney of 1280.0 reads "退款金额 ￥1280", with the amount in pink at
        // 15dp.
        String amountText = " ￥" + String.format("%.0f", bargainOrder.refundMoney);
        SpannableString amountSS = new SpannableString(amountText);
        amountSS.setSpan(
                new ForegroundColorSpan(Color.parseColor("#fd7688")),
                0, 
                amountSS.length(), 
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Here the size goes through ViewUtil.dpToPx, whereas the total price below uses
        // AbsoluteSizeSpan's own dip flag.
        amountSS.setSpan(new AbsoluteSizeSpan(ViewUtil.dpToPx(15.0F)), 0, amountSS.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        refundAmountBuilder.append(amountSS);
        refundAmountView.setText(refundAmountBuilder);
        // Clickable spans in this text respond to taps, and no highlight is shown on press.
        refundAmountView.setMovementMethod(LinkMovementMethod.getInstance());
        refundAmountView.setHighlightColor(0);
        // Any link spans in this text would draw grey. The amount spans above set only colour and
        // size.
        refundAmountView.setLinkTextColor(Color.parseColor("#9b9b9b"));

        // One value per line in a fixed order: order id, from, to, date range, total, unit price,
        // fee and passenger count, e.g. "2人".
        SpannableStringBuilder detailBuilder = new SpannableStringBuilder();
        detailBuilder.append(bargainOrder.orderId).append("\n");
        detailBuilder.append(StringUtil.truncate(bargainOrder.fromLoc)).append("\n");
        detailBuilder.append(StringUtil.truncate(bargainOrder.toLoc)).append("\n");
        // The start and end dates are formatted as MM-dd in local time. They are passed, with
        // roundTrip, a 10dp size and a four-space gap, to buildIconText.
        detailBuilder.append(StringUtil.buildIconText(
                DateUtil.formatDateLocal(bargainOrder.startDate, "MM-dd"),
                DateUtil.formatDateLocal(bargainOrder.endDate, "MM-dd"),
                bargainOrder.roundTrip, getContext(), ViewUtil.dpToPx(10.0F),"    "
        ));
        detailBuilder.append("\n");
        // The total uses the same pink as the refund amount: rgb(253, 118, 136) is #fd7688.
        String amount = "￥" + String.format("%.0f", bargainOrder.totalPrice);
        Spannable numberSpan = new SpannableString(amount);
        numberSpan.setSpan(new ForegroundColorSpan(Color.rgb(253, 118, 136)), 0, numberSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes this 16 dip, not 16 pixels.
        numberSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, numberSpan.length(), 
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailBuilder.append(numberSpan).append("\n");
        // Unit price and fee use the same whole-number rounding but no span, so they keep the
        // view's default style.
        detailBuilder.append("￥" + String.format("%.0f", bargainOrder.unitTicketPrice)).append("\n");
        detailBuilder.append("￥" + String.format("%.0f", bargainOrder.unitFee)).append("\n");
        // The passenger count line ends without a newline, so no empty line trails the column.
        detailBuilder.append(String.valueOf(bargainOrder.passengersNum) + "人");

        detailView.setText(detailBuilder);

        // The top bar is looked up here, and its back button delegates to the action listener.
        NavigationTopBar topbar = (NavigationTopBar) findViewById(R.id.topbar);
        topbar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });

        // Cleared first so the layout holds only the one progress row added below.
        progressLayout.removeAllViews();
        ArrayList<AvatarRowView.AvatarItem> avatarItems = new ArrayList<AvatarRowView.AvatarItem>();
        // There are three steps. The failure step shows cancelDate in Shanghai time, "退款中" is
        // always marked reached, and "退款成功" is reached only when refund is DONE.
        avatarItems.add(AvatarRowView.createItem("出票\n失败", true, 
                DateUtil.formatDateShanghai(bargainOrder.cancelDate, "yyyy-MM-dd\nHH:mm:ss")));
        avatarItems.add(AvatarRowView.createItem("退款中", true, ""));
        boolean refundSuccess = false;
        String refundSuccessBelowAvatar = "";
        if ("DONE".equalsIgnoreCase(bargainOrder.refund)) {
            refundSuccess = true;
            // The refund date is formatted in local time, unlike cancelDate, which the first step
            // formats in Shanghai time.
            refundSuccessBelowAvatar = DateUtil.formatDateLocal(bargainOrder.refundDate, "yyyy-MM-dd\nHH:mm:ss");
        } else if ("DOING".equalsIgnoreCase(bargainOrder.refund)) {
            // The estimate is cancelDate plus 7 days, keeping the time of day. A Saturday or
            // Sunday result moves to Monday, e.g. cancelled on a Saturday gives the Monday nine
            // days later. Calendar rolls overflowing days into the next month. Any status other
            // than DONE or DOING leaves the date blank.
            Calendar c = Calendar.getInstance();
            c.setTime(bargainOrder.cancelDate);
            // For example, a cancel on the 28th of a 30-day month lands on the 5th of the next
            // month.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) { //工作日之后偏移
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 2);
            } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
            }
            // The pattern puts a 预估: prefix and a 前 suffix around a two-line date and time.
            refundSuccessBelowAvatar = DateUtil.formatDateLocal(c.getTime(), "预估:yyyy-MM-dd\nHH:mm:ss前");
        }
        avatarItems.add(AvatarRowView.createItem("退款\n成功", refundSuccess, refundSuccessBelowAvatar));
        AvatarRowView avatarRowView = new AvatarRowView(this.getContext(), avatarItems);
        progressLayout.addView(avatarRowView);

        // This button is looked up here rather than in initViews().
        serviceButton = (Button) findViewById(R.id.customer_service);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap.
                CustomServiceDialog dialog = new CustomServiceDialog(getContext());
                dialog.show();
                // Tracked under the fixed source order_issue_fail, with no parameters.
                Analytics.trackEvent("order_issue_fail", "success_call_service", null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Must contain every id looked up in initViews and the constructor.
        return R.layout.special_offer_ticket_fail_layout;
    }

    @Override
    protected void initViews() {
        airlineWidget = (SpecialOfferAirlineWidget) findViewById(R.id.special_offer_widget);
        refundAmountView = (TextView) findViewById(R.id.refund_amount);
        detailView = (TextView) findViewById(R.id.special_offer_fail_detail);
        hintView = (TextView) findViewById(R.id.hint);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ball_layout);
    }
}
