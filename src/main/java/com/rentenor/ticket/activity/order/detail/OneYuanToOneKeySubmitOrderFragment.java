/*
 * Shows the pay-details screen for an order that switches from the one-yuan flow to one-key
 * buying, built on BaseOrderDetailFragment. The overrides supply the base class with the
 * order-detail and pay request types, the insurance submit mode, the coupon channel and the page
 * ids. setLoaded rebuilds the info area from the loaded OrderPriceInfo as a budget row, a divider
 * and a clickable coupon row. refreshUi does not redraw this page; it moves on to
 * HUNT_ORDER_SUBMITTED and passes the order id and two flags.
 */
package com.rentenor.ticket.activity.order.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.activity.widget.SubmitInfoItemView;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.detail.OrderPriceInfo;

/**
 * 一元继续一键购票，询价订单详情支付页
 */
public final class OneYuanToOneKeySubmitOrderFragment extends BaseOrderDetailFragment {

    public OneYuanToOneKeySubmitOrderFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OneYuanToOneKeySubmitOrderFragment() {

    }

    @Override
    protected InsuranceFragment.SubmitMode getInsuranceChannel() {
        return InsuranceFragment.SubmitMode.ONE_YUAN_TO_ONE_KEY;
    }

    @Override
    protected void refreshUi() {
        // Leaves this screen instead of refreshing it in place. The order id and both flags are
        // put on the controller before navigateTo, so they travel with the HUNT_ORDER_SUBMITTED
        // screen.
        getController().putArgument("order_id", orderId);
        getController().putArgument("is_one_key", true);
        getController().putArgument("is_switch_one_yuan", true);
        getController().navigateTo(NavigationController.Screen.HUNT_ORDER_SUBMITTED, false, null);
    }

    @Override
    protected String getHintImageUrl() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar.setTitle("支付详情");
    }

    @Override
    protected void setLoaded(OrderPriceInfo dto) {
        // Clears the earlier rows first, so a repeated load replaces the budget and coupon rows
        // instead of adding a second set.
        infoLayout.removeAllViews();

        SubmitInfoItemView budgetItemView = new SubmitInfoItemView(getActivity());
        budgetItemView.setTitleText("总预算");
        Spannable priceText = buildPriceSpannable(dto);
        budgetItemView.setInfoText(priceText);
        infoLayout.addView(budgetItemView);

        infoLayout.addView(createDivider());

        final SubmitInfoItemView couponItemView = new SubmitInfoItemView(getActivity());
        couponItemView.setTitleText("代金券");
        couponItemView.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));
        // The coupon row takes its state from dto.hasCouponNums; a tap opens coupon selection
        // through the listener below.
        bindCoupon(dto.hasCouponNums, 0, couponItemView);

        couponItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponSelection();
            }
        });

        couponItemView.setArrowVisible(true);
        infoLayout.addView(couponItemView);
    }

    @Override
    protected Spannable buildPriceSpannable(OrderPriceInfo dto) {
        // Recolors the whole text that the base class builds, from 0 to length, with one fixed
        // color. Because the span is EXCLUSIVE_EXCLUSIVE, text inserted later at either edge stays
        // uncolored.
        Spannable spannable = super.buildPriceSpannable(dto);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")),
                0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public String getPageId() {
        return "switch_one_key_pay";
    }

    @Override
    protected RequestCodes.RequestType getOrderDetailRequest() {
        return RequestCodes.RequestType.TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO;
    }

    @Override
    protected RequestCodes.RequestType getPayRequest() {
        return RequestCodes.RequestType.ORDER_PAY_ONE_YUAN_TO_ONE_KEY;
    }

    @Override
    protected CouponListFragment.CouponChannel getPageSource() {
        return CouponListFragment.CouponChannel.ONE_YUAN_TO_ONE_KEY;
    }

    @Override
    protected String getPageName() {
        return "OneYuanToOneKeySubmitOrderFragment";
    }
}
