/*
 * Checkout for a one-key hunt order, built on BaseOrderSubmitFragment. It fixes the insurance
 * channel, the coupon mode, the query and pay request types and the analytics names.
 * showPriceDetails rebuilds infoLayout from the payment detail as budget, monitoring-fee and
 * coupon rows, and the budget row uses the base price text recoloured green. Once payment
 * completes, onFinishCheck passes the order id on to HUNT_ORDER_SUBMITTED.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;

/**
 * Checkout for a one-key hunt order. Rows are total budget, monitoring fee, and a tappable coupon
 * row.
 */
public final class OneKeyPaymentDelegate extends BaseOrderSubmitFragment {
    public OneKeyPaymentDelegate() {
        super();
    }

    public OneKeyPaymentDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected InsurancePassengerFragment.Channel getInsuranceChannel() {
        return InsurancePassengerFragment.Channel.ONE_KEY;
    }

    @Override
    protected String getHintImageUrl() {
        return "http://static.example/img/pop/02_zidongqiangpiao.png";
    }

    @Override
    protected void showPriceDetails(OrderPaymentDetail result) {
        // Clears existing rows first, so a reload does not stack duplicates.
        infoLayout.removeAllViews();

        SubmitPageInfoView submitOrderItem = new SubmitPageInfoView(getActivity());
        // Row titles here are literal strings rather than string resources.
        submitOrderItem.setTitleText("总预算");
        submitOrderItem.setInfoText(buildPriceText(result));
        infoLayout.addView(submitOrderItem);

        // A divider goes between each pair of rows, so the order of the addView calls sets the
        // order on screen.
        infoLayout.addView(createDivider());

        SubmitPageInfoView monitorChargeInfoView = new SubmitPageInfoView(getActivity());
        // The title holds plain text only, and no span is set on it.
        SpannableStringBuilder monitorCharge = new SpannableStringBuilder();
        monitorCharge.append("监控费");

        monitorChargeInfoView.setTitleText(monitorCharge);
        monitorChargeInfoView.setInfoText(buildMonitorFeeText(result));
        infoLayout.addView(monitorChargeInfoView);

        infoLayout.addView(createDivider());

        final SubmitPageInfoView couponItem = new SubmitPageInfoView(getActivity());
        couponItem.setTitleText("代金券");
        couponItem.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));
        // The coupon row starts from result.hasCouponNums; tapping it opens coupon selection.
        setCouponInfo(result.hasCouponNums, 0, couponItem);
        couponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponSelect();
            }
        });
        // The arrow goes on the coupon row, the only row in this method that gets a click
        // listener.
        couponItem.setArrowVisible(true);
        infoLayout.addView(couponItem);
    }

    /**
     * Unlike PaymentOneKeyDelegate, this navigates to HUNT_ORDER_SUBMITTED with the order id
     * and is_one_key set to true.
     */
    @Override
    protected void onFinishCheck() {
        // orderId is the inherited field. Both arguments are put on the controller before
        // openDestination so that the next screen can read them.
        getController().putStringArgument("order_id", orderId);
        getController().putBooleanArgument("is_one_key", true);
        getController().openDestination(BaseFlow.Destination.HUNT_ORDER_SUBMITTED, false, null);
    }

    @Override
    protected ApiConstants.RequestType getQueryAction() {
        return ApiConstants.RequestType.TICKETS_HUNT_SUBMIT_PAYINFO;
    }

    @Override
    protected ApiConstants.RequestType getPayAction() {
        // Uses the general TICKETS_PAY request, whereas modify-order payment uses
        // ORDER_PAY_MODIFY_ORDER.
        return ApiConstants.RequestType.TICKETS_PAY;
    }

    @Override
    protected CouponListFragment.CouponSelectMode getNextPage() {
        // ONE_KEY is the coupon list mode for this page, matching the ONE_KEY insurance channel
        // above.
        return CouponListFragment.CouponSelectMode.ONE_KEY;
    }

    @Override
    protected Spannable buildPriceText(OrderPaymentDetail result) {
        // super returns the price line plus, for a positive airline charge, the fee line, and the
        // green span below covers both of them.
        Spannable spannable = super.buildPriceText(result);
        // Same full-length green recolour as in PaymentOneKeyDelegate.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#32c47c")),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is set on the object that super built, so no new text object is created here.
        return spannable;
    }

    @Override
    protected String getPageName() {
        return "OneKeyHuntTicketSubmitOrderFragment";
    }

    @Override
    public String getSourceName() {
        // Same page id as PaymentOneKeyDelegate.
        return "payment_one_key";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, which has already filled the round-trip title and the
        // detail text.
        topBar.setTitle("自动抢票收银台");
    }
}
