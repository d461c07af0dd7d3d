/*
 * Payment screen used when an existing order is modified. It uses the MODIFY_ORDER insurance
 * channel and the modify-order query and pay request types. After the base class loads the pay
 * info, showPriceDetails rebuilds three rows separated by dividers, and the first row takes this
 * class's green version of buildPriceText. After payment, navigateToResult opens the order detail
 * for orderId. onFinishCheck does nothing, and no hint image or coupon mode is given.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;

/**
 * Payment screen with three rows: total budget, amount already prepaid, and amount still to pay.
 */
public final class PaymentOneKeyDelegate extends BaseOrderSubmitFragment {
    public PaymentOneKeyDelegate() {
        super();
    }

    public PaymentOneKeyDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected InsurancePassengerFragment.Channel getInsuranceChannel() {
        return InsurancePassengerFragment.Channel.MODIFY_ORDER;
    }

    @Override
    protected String getHintImageUrl() {
        // Null means this page has no hint image URL.
        return null;
    }

    @Override
    protected void showPriceDetails(OrderPaymentDetail result) {
        // Clears existing rows first, so each load replaces the three rows instead of adding a
        // second set.
        infoLayout.removeAllViews();
        SubmitPageInfoView totalPriceView = new SubmitPageInfoView(getActivity());
        totalPriceView.setTitleText("总预算");
        // This call reaches the override below, so the total budget row is shown in green.
        totalPriceView.setInfoText(buildPriceText(result));
        infoLayout.addView(totalPriceView);

        // A divider goes between each pair of rows, never after the last one.
        infoLayout.addView(createDivider());

        SubmitPageInfoView addedPriceView = new SubmitPageInfoView(getActivity());
        addedPriceView.setTitleText("已预存");
        // "%.0f" rounds to whole yuan with no decimals, e.g. 99.6 shows as "￥100".
        addedPriceView.setInfoText(String.format("￥%.0f", result.hadPayedAmount));
        infoLayout.addView(addedPriceView);

        infoLayout.addView(createDivider());

        SubmitPageInfoView diffPriceView = new SubmitPageInfoView(getActivity());
        diffPriceView.setTitleText("还需支付");
        // payingAmount is rounded the same way, so 0.4 shows as "￥0".
        diffPriceView.setInfoText(String.format("￥%.0f", result.payingAmount));
        infoLayout.addView(diffPriceView);
    }

    @Override
    protected Spannable buildPriceText(OrderPaymentDetail result) {
        // Colours the whole base price text green. EXCLUSIVE_EXCLUSIVE keeps text appended later
        // outside the span.
        Spannable spannable = super.buildPriceText(result);
        // setSpan is applied to the Spannable that the superclass returns, so that object must
        // accept new spans.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#32c47c")),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Left empty, so a refresh does nothing on this screen. OneKeyPaymentDelegate navigates
     * away here instead.
     */
    @Override
    protected void onFinishCheck() {

    }

    @Override
    protected void navigateToResult() {
        ((NavigationController) getController()).openOrderDetail(orderId);
    }

    @Override
    protected ApiConstants.RequestType getQueryAction() {
        return ApiConstants.RequestType.TICKETS_MODIFY_ORDER_PAYINFO;
    }

    @Override
    protected ApiConstants.RequestType getPayAction() {
        return ApiConstants.RequestType.ORDER_PAY_MODIFY_ORDER;
    }

    @Override
    protected CouponListFragment.CouponSelectMode getNextPage() {
        // No coupon channel is given here; OneKeyPaymentDelegate returns ONE_KEY.
        return null;
    }

    @Override
    protected String getPageName() {
        return "ModifyOrderTicketSubmitOrderFragment";
    }

    @Override
    public String getSourceName() {
        // Same page id as OneKeyPaymentDelegate.
        return "payment_one_key";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set after super.onViewCreated, so it replaces any title the base class set.
        topBar.setTitle("支付详情");
    }
}
