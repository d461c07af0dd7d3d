/*
 * Shared base for the hunt-order checkout fragments. onViewCreated reads the "is_roundtrip" flag
 * and the "order_detail_content" text from the arguments into the header views. The layout, the
 * hidden countdown, the expand/collapse analytics and the collapse label are fixed by final
 * methods. Subclasses supply the request types and the price rows, and build those rows from
 * buildPriceText and buildMonitorFeeText. When payment completes, navigateToResult hands over to
 * the subclass's onFinishCheck, so each subclass picks the next screen.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;
import com.rentenor.ticket.track.Analytics;

/**
 * Base of the hunt-order pay pages (one-key, modify, one-yuan, switch). The layout and the hidden
 * countdown are final and cannot be changed by subclasses.
 */
public abstract class BaseOrderSubmitFragment extends BasePaymentFragment {

    /**
     * Set in onViewCreated before the header title is chosen, so subclasses can rely on it only
     * after calling super.onViewCreated.
     */
    protected boolean isRoundTrip;
    private TextView titleText;
    private TextView infoText;

    public BaseOrderSubmitFragment() {
        super();
    }

    public BaseOrderSubmitFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected void navigateToResult() {
        // Payment completion goes through onFinishCheck, so the destination and its arguments come
        // from the subclass.
        onFinishCheck();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.detail_title);
        infoText = (TextView) view.findViewById(R.id.detail_info);
        // getArguments() is used without a null check, so these fragments must always be created
        // with arguments.
        Bundle arguments = getArguments();
        // A missing "is_roundtrip" key means round trip, the same as getBoolean's default.
        if (arguments.containsKey("is_roundtrip")) {
            isRoundTrip = arguments.getBoolean("is_roundtrip", true);
        } else {
            isRoundTrip = true;
        }
        if (isRoundTrip) {
            // 设置购票信息标题
            titleText.setText(R.string.hunt_submit_detail_title_roundtrip);
        } else {
            // 设置购票信息标题
            titleText.setText(R.string.hunt_submit_detail_title_oneway);
        }
        // Without "order_detail_content" the layout's own text stays.
        if (arguments.containsKey("order_detail_content")) {
            infoText.setText(arguments.getString("order_detail_content"));
        }
    }

    @Override
    protected final void initViews() {
        // countdownText is inherited. GONE also frees its space in the layout, and because the
        // method is final this holds for every subclass.
        countdownText.setVisibility(View.GONE);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_homepage_submit_order;
    }

    @Override
    protected final void setLoading(boolean expand) {
        // The flag only picks which analytics event is sent under getSourceName: true logs the
        // detail being opened and false logs it being closed.
        if (expand) {
            Analytics.trackEvent(getSourceName(), "open_order_detail", null);
        } else {
            Analytics.trackEvent(getSourceName(), "close_order_detail", null);
        }
    }

    @Override
    protected final Spannable getStatusText() {
        // getActivity() is dereferenced directly, so this must only run while the fragment is
        // attached. The label comes from a string resource and is paired with the green_collapse
        // drawable through buildIconText.
        return buildIconText(getActivity().getResources().getString(R.string.submit_order_collapse_hunt), R.drawable.green_collapse);
    }

    @Override
    protected Spannable buildPriceText(OrderPaymentDetail orderPriceInfo) {
        SpannableStringBuilder totalPriceStr = new SpannableStringBuilder();
        // Prices are cast to int, not rounded: 899.9 x 2 with total 1799.8 shows "￥899x2人=￥1799".
        String priceStr = "￥" + (int)orderPriceInfo.unitPrice + "x" + orderPriceInfo.passengerNum + "人=￥" + (int)orderPriceInfo.totalPrice;
        SpannableString priceSpannableStr = new SpannableString(priceStr);
        totalPriceStr.append(priceSpannableStr);

        // The fee line is added only for a positive charge, in grey at 10dp. The true flag makes
        // the size dip, not px.
        if(orderPriceInfo.airlineCompanyCharge > 0) {
            totalPriceStr.append("\n");

            // Unlike the int casts above, %.0f rounds half up, so a charge of 12.5 prints "￥13".
            String insurancePriceStr = String.format("含支付手续费(航司收取)  ￥%.0f", orderPriceInfo.airlineCompanyCharge);
            SpannableString insurancePriceSpannableStr = new SpannableString(insurancePriceStr);
            insurancePriceSpannableStr.setSpan(new AbsoluteSizeSpan(10, true), 0, insurancePriceSpannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            insurancePriceSpannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, insurancePriceSpannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceStr.append(insurancePriceSpannableStr);
        }

        // The result is returned as a Spannable, so overriding subclasses can add spans to it
        // directly.
        return totalPriceStr;
    }

    /**
     * When monitorChargeIncreased, the current charge is shown in green, followed by the earlier
     * value in grey with a strikethrough. Otherwise only the current charge is shown, with no
     * styling.
     */
    protected static Spannable buildMonitorFeeText(OrderPaymentDetail orderPrice) {
        // The branch depends on hasMonitorDiscount. With monitorCharge 10 and
        // monitorChargeBeforePreferential 30 it gives "￥10 ￥30" with the second amount struck
        // through. Both amounts use %.0f, so fractions are rounded.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(orderPrice.hasMonitorDiscount) {
            SpannableString currentPriceSpannable = new SpannableString(String.format("￥%.0f", orderPrice.monitorCharge));
            currentPriceSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, currentPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString lastPriceSpannable = new SpannableString(String.format("￥%.0f", orderPrice.monitorChargeBeforePreferential));
            lastPriceSpannable.setSpan(new StrikethroughSpan(), 0, lastPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastPriceSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 0, lastPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(currentPriceSpannable);
            builder.append(" ");
            builder.append(lastPriceSpannable);
        } else {
            // Without the discount flag the earlier amount is not shown at all.
            builder.append(new SpannableString(String.format("￥%.0f", orderPrice.monitorCharge)));
        }
        return builder;
    }

}
