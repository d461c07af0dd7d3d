/*
 * Fills the failed one-yuan hunt page entirely in its constructor. It hides the cancel and resume
 * buttons on order_pause_layout, sets the title, and writes the route, the fail time and the
 * refund amount into detail_content. initViews is empty because every view is looked up where it
 * is used.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.flightdetail.TicketSummary;
import com.rentenor.ticket.util.DateUtil;

/**
 * Order detail of a one-yuan (prepaid) order whose hunt failed (PREPAY_FAILED): the route, when it
 * failed and the prepaid money that goes back.
 */
public final class OneYuanOrderIssueFailPage extends BaseOrderDetailView {

    public OneYuanOrderIssueFailPage(Context context, OrderActionListener listener, TicketSummary summary, String orderId) {
        super(context, listener);
        findViewById(R.id.cancel_order).setVisibility(View.GONE);
        findViewById(R.id.resume_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.cancel_detail_title)).setText("一元抢票失败");
        StringBuilder text = new StringBuilder();
        // With fromLoc A and toLoc B this gives "A ⇄ B" for a round trip and "A → B" otherwise.
        text.append(summary.fromLoc).append(summary.roundTrip ? " ⇄ " : " → ").append(summary.toLoc);
        if (summary.failTime != null) {
            text.append("\n失败时间：").append(DateUtil.formatDateLocal(summary.failTime, "yyyy-MM-dd HH:mm"));
        }
        // %.0f rounds, so a payedMoney of 0.99 shows as "￥1".
        text.append(String.format("\n预付款 ￥%.0f 将原路退回", summary.payedMoney));
        ((TextView) findViewById(R.id.detail_content)).setText(text);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_pause_layout;
    }
}
