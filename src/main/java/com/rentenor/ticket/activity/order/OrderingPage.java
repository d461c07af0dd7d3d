/*
 * Builds the text body and chooses the title for the detail page of a one-key order, as hooks of
 * OrderDetailPage. getOrderingHeader writes one value per line in a fixed order.
 * getOrderingTitleStringId picks one of four title strings using the same roundTrip and
 * insuranceTotalAmount tests that decide which optional lines appear, so the title and the body
 * must change together. The other overrides give the page type ONE_KEY and the layout. The
 * constructor hides the one-key switch button once the superclass constructor has run.
 */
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
        // The origin and destination pass through StringUtil.truncate, each on its own line.
        builder.append(StringUtil.truncate(order.order.fromLoc));
        builder.append("\n");
        builder.append(StringUtil.truncate(order.order.toLoc));
        builder.append("\n");
        {
            // The round-trip line shows 是 for yes and 否 for no.
            builder.append(order.order.roundTrip ? "是": "否");
            builder.append("\n");
        }
        {
            // formatTravelDate takes the whole order record, not a single date field.
            builder.append(formatTravelDate(order.order));
            builder.append("\n");
        }

        if (order.order.roundTrip) {
            // Equal bounds give "7天"; otherwise a range such as "3~7天".
            if (order.order.durationMin == order.order.durationMax) {
                builder.append(String.valueOf(order.order.durationMax) + "天");
            } else {
                builder.append(String.valueOf(order.order.durationMin));
                builder.append("~");
                builder.append(String.valueOf(order.order.durationMax) + "天");
            }
            builder.append("\n");
        }

        String dep = "";
        // Each index becomes a position in DateUtil.timeRangeLabels, so an index outside that
        // array throws ArrayIndexOutOfBoundsException at the loop below.
        int[] range = DateUtil.timeRangesToIndexes(order.order.departureTimeArray);
        // Period names are joined with "/" and the trailing slash is cut. With no ranges the line
        // is empty but still takes its newline.
        for (int element : range) {
            // Two periods labelled A and B build "A/B/", which the trim below turns into "A/B".
            dep += DateUtil.timeRangeLabels[element] + "/";
        }
        if (dep.length() > 0) {
            dep = dep.substring(0, dep.length() - 1);
        }
        builder.append(dep);
        builder.append("\n");
        {
            // When the flight is not direct this line shows 不限 (no limit), not 否 as the round-trip
            // line does.
            builder.append(order.order.direct ? "是" : "不限");
            builder.append("\n");
        }

        {
            builder.append(order.order.passengerNum + "人");
            builder.append("\n");
        }
        {
            // Budget is rounded to whole yuan. A coupon is appended only when couponAmount > 0,
            // e.g. 1500 and 50 give "￥1500+50元代金券".
            builder.append("￥" + String.format("%.0f", order.order.expectedPrice));
            if (order.order.couponAmount > 0) {
                builder.append("+" + order.order.couponAmount + "元代金券");
            }
            builder.append("\n");
        }
        {
            // The unit price is rounded to whole yuan and carries no spans, so it shows as plain
            // text.
            SpannableString spannableString = new SpannableString("￥" + String.format("%.0f", order.order.unitPrice));
            builder.append(spannableString);
            builder.append("\n");
        }
        {
            // A negative insuranceFee adds 0. For example, prepaid 800 with insurance 30 shows
            // "￥830".
            builder.append("￥" + String.format("%.0f", (order.order.prestoreMoney + (order.order.insuranceTotalAmount >= 0 ? order.order.insuranceTotalAmount : 0))));
            SpannableString shipSpannableString = new SpannableString("(含航司支付手续费)");
            // The fee note is shown grey at 0.8 of the normal size.
            shipSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 0, shipSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shipSpannableString.setSpan(new RelativeSizeSpan(0.8f), 0, shipSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The fee note goes on the same line as the prepaid total, after the amount.
            builder.append(shipSpannableString);
            builder.append("\n");
        }
        // "%d" requires an integer monitorFee. Zero or negative shows "限时减免" instead of an amount.
        if(order.order.monitorCharge > 0) {
            builder.append(String.format("￥%d", order.order.monitorCharge));
        } else {
            builder.append("限时减免");
        }
        builder.append("\n");
        // Here the insurance amount is added by string concatenation, without the %.0f formatting
        // used for the other amounts.
        if(order.order.insuranceTotalAmount >= 0) {
            builder.append("￥" + order.order.insuranceTotalAmount);
            builder.append("\n");
        }
        {
            builder.append(order.order.passengerNames);
            builder.append("\n");
        }
        {
            builder.append(order.order.contactPhone);
            builder.append("\n");
        }
        {
            // The last line has no trailing newline.
            builder.append(order.order.createTimeStr);
        }
        // Returns the builder itself, which implements Spannable, so the colour and size spans on
        // the fee note are kept.
        return builder;
    }

    @Override
    protected int getOrderingTitleStringId() {
        if (order.order.roundTrip) {
            // Four titles cover round trip or one way, each with or without insurance, matching
            // the optional lines of the header.
            return order.order.insuranceTotalAmount >= 0 ? R.string.order_ordering_one_key_detail_title_roundtrip_with_insurance : R.string.order_ordering_one_key_detail_title_roundtrip;
        } else {
            return order.order.insuranceTotalAmount >= 0 ? R.string.order_ordering_one_key_detail_title_oneway_with_insurance : R.string.order_ordering_one_key_detail_title_oneway;
        }
    }

    @Override
    protected int getOrderingType() {
        return OrderResultDelegate.MonitorType.ONE_KEY;
    }

    public OrderingPage(Context context, OrderActionListener listener, TicketConfig ticketConfig) {
        // The superclass constructor must assign switchOneKeyButton, because the next line uses
        // it.
        super(context, listener, ticketConfig);

        // The one-key switch button is always hidden in this view.
        switchOneKeyButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_one_key_order_layout;
    }
}
