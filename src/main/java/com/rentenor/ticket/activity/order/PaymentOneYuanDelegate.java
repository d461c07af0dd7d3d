/*
 * Pay page of a one-yuan hunt order, built from overrides of BaseOrderSubmitFragment. It uses the
 * ONE_YUAN insurance channel and the TICKETS_PAY_INFO and TICKETS_PAY requests, and gives no
 * coupon mode or hint image. When pay info arrives, showPriceDetails replaces the layout's
 * children with two rows: the budget from buildPriceText and the amount to prestore. When the base
 * flow calls onFinishCheck, it stores the order id and a false is_one_key flag as arguments and
 * opens HUNT_ORDER_SUBMITTED.
 */
package com.rentenor.ticket.activity.order;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;

/**
 * Pay page of a one-yuan (prepaid) hunt order (SUBMIT_ORDER_ONE_YUAN): the budget and the amount to
 * prestore now; a paid order goes to the hunt-submitted page.
 */
public final class PaymentOneYuanDelegate extends BaseOrderSubmitFragment {

    public PaymentOneYuanDelegate() {
    }

    public PaymentOneYuanDelegate(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    protected InsurancePassengerFragment.Channel getInsuranceChannel() {
        return InsurancePassengerFragment.Channel.ONE_YUAN;
    }

    @Override
    protected String getHintImageUrl() {
        return null;
    }

    @Override
    protected void showPriceDetails(OrderPaymentDetail result) {
        // Removing the old rows first means a repeated result replaces the two rows instead of
        // stacking them.
        infoLayout.removeAllViews();
        SubmitPageInfoView totalPriceView = new SubmitPageInfoView(getActivity());
        totalPriceView.setTitleText("总预算");
        // buildPriceText is not overridden here, so the budget keeps the superclass styling.
        totalPriceView.setInfoText(buildPriceText(result));
        infoLayout.addView(totalPriceView);
        infoLayout.addView(createDivider());
        SubmitPageInfoView payView = new SubmitPageInfoView(getActivity());
        payView.setTitleText("需预存");
        // "%.0f" rounds to whole yuan, so 120.5 shows as "￥120" and 120.6 as "￥121".
        payView.setInfoText(String.format("￥%.0f", result.payingAmount));
        infoLayout.addView(payView);
    }

    @Override
    protected void onFinishCheck() {
        getController().putStringArgument("order_id", orderId);
        // The false flag separates this flow from the one-key flow for the hunt-submitted screen.
        getController().putBooleanArgument("is_one_key", false);
        getController().openDestination(BaseFlow.Destination.HUNT_ORDER_SUBMITTED, false, null);
    }

    @Override
    protected ApiConstants.RequestType getQueryAction() {
        return ApiConstants.RequestType.TICKETS_PAY_INFO;
    }

    @Override
    protected ApiConstants.RequestType getPayAction() {
        return ApiConstants.RequestType.TICKETS_PAY;
    }

    @Override
    protected CouponListFragment.CouponSelectMode getNextPage() {
        // Null means no coupon selection mode, the same as PaymentOneKeyDelegate.
        return null;
    }

    @Override
    protected String getPageName() {
        return "OneYuanHuntSubmitOrderFragment";
    }

    @Override
    public String getSourceName() {
        return "payment_one_yuan";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar.setTitle("支付详情");
    }
}
