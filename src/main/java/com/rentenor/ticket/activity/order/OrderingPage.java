package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.order.TicketConfig;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

/**
 * Order detail page for one-key orders.
 */
public class OrderingPage extends OrderDetailPage {

    @Override
    protected Spannable getOrderingHeader() {

        // Header is one value per line. The stay-days line appears only when roundTrip, and the
        // insurance line only when insuranceFee >= 0. These are the same conditions that choose
        // the title resource in getOrderingTitleStringId, so adding or reordering a line means
        // changing those strings too.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(StringUtil.truncate(order.detail.departCity));
        builder.append("\n");
        builder.append(StringUtil.truncate(order.detail.arriveCity));
        builder.append("\n");
        {
            builder.append(order.detail.roundTrip ? "是": "否");
            builder.append("\n");
        }
        {
            builder.append(formatTravelDate(order.detail));
            builder.append("\n");
        }

        if (order.detail.roundTrip) {
            // Equal bounds give "7天"; otherwise a range such as "3~7天".
            if (order.detail.minStayDays == order.detail.maxStayDays) {
                builder.append(String.valueOf(order.detail.maxStayDays) + "天");
            } else {
                builder.append(String.valueOf(order.detail.minStayDays));
                builder.append("~");
                builder.append(String.valueOf(order.detail.maxStayDays) + "天");
            }
            builder.append("\n");
        }

        String dep = "";
        int[] range = DateUtil.timeRangesOf(order.detail.departTimeRanges);
        // Period names are joined with "/" and the trailing slash is cut. With no ranges the line
        // is empty but still takes its newline.
        for (int element : range) {
            dep += DateUtil.periodNames[element] + "/";
        }
        if (dep.length() > 0) {
            dep = dep.substring(0, dep.length() - 1);
        }
        builder.append(dep);
        builder.append("\n");
        {
            builder.append(order.detail.directOnly ? "是" : "不限");
            builder.append("\n");
        }

        {
            builder.append(order.detail.passengerCount + "人");
            builder.append("\n");
        }
        {
            // Budget is rounded to whole yuan. A coupon is appended only when couponAmount > 0,
            // e.g. 1500 and 50 give "￥1500+50元代金券".
            builder.append("￥" + String.format("%.0f", order.detail.budget));
            if (order.detail.couponAmount > 0) {
                builder.append("+" + order.detail.couponAmount + "元代金券");
            }
            builder.append("\n");
        }
        {
            SpannableString spannableString = new SpannableString("￥" + String.format("%.0f", order.detail.ticketPrice));
            builder.append(spannableString);
            builder.append("\n");
        }
        {
            // A negative insuranceFee adds 0. For example, prepaid 800 with insurance 30 shows
            // "￥830".
            builder.append("￥" + String.format("%.0f", (order.detail.prepaidAmount + (order.detail.insuranceFee >= 0 ? order.detail.insuranceFee : 0))));
            SpannableString shipSpannableString = new SpannableString("(含航司支付手续费)");
            // The fee note is shown grey at 0.8 of the normal size.
            shipSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 0, shipSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shipSpannableString.setSpan(new RelativeSizeSpan(0.8f), 0, shipSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(shipSpannableString);
            builder.append("\n");
        }
        // "%d" requires an integer monitorFee. Zero or negative shows "限时减免" instead of an amount.
        if(order.detail.monitorFee > 0) {
            builder.append(String.format("￥%d", order.detail.monitorFee));
        } else {
            builder.append("限时减免");
        }
        builder.append("\n");
        if(order.detail.insuranceFee >= 0) {
            builder.append("￥" + order.detail.insuranceFee);
            builder.append("\n");
        }
        {
            builder.append(order.detail.passengerNames);
            builder.append("\n");
        }
        {
            builder.append(order.detail.contactPhone);
            builder.append("\n");
        }
        {
            // The last line has no trailing newline.
            builder.append(order.detail.orderCreateTime);
        }
        return builder;
    }

    @Override
    protected int getOrderingTitleStringId() {
        if (order.detail.roundTrip) {
            return order.detail.insuranceFee >= 0 ? R.string.order_ordering_one_key_detail_title_roundtrip_with_insurance : R.string.order_ordering_one_key_detail_title_roundtrip;
        } else {
            return order.detail.insuranceFee >= 0 ? R.string.order_ordering_one_key_detail_title_oneway_with_insurance : R.string.order_ordering_one_key_detail_title_oneway;
        }
    }

    @Override
    protected int getOrderingType() {
        return OrderResultDelegate.MonitorType.ONE_KEY;
    }

    public OrderingPage(Context context, OrderActionListener listener, TicketConfig ticketConfig) {
        super(context, listener, ticketConfig);

        // The one-key switch button is always hidden in this view.
        switchOneKeyButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_one_key_order_layout;
    }
}
