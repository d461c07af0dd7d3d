package com.rentenor.ticket.activity.order.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.widget.SubmitInfoItemView;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.detail.OrderPriceInfo;

/**
 * Payment screen with three rows: total budget, amount already prepaid, and amount still to pay.
 */
public final class ModifyOrderSubmitFragment extends BaseOrderDetailFragment {
    public ModifyOrderSubmitFragment() {
        super();
    }

    public ModifyOrderSubmitFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    protected InsuranceSelector.SubmitMode getInsuranceChannel() {
        return InsuranceSelector.SubmitMode.MODIFY_ORDER;
    }

    @Override
    protected String getHintImageUrl() {
        return null;
    }

    @Override
    protected void setLoaded(OrderPriceInfo result) {
        // Clears existing rows first, so each load replaces the three rows instead of adding a
        // second set.
        infoLayout.removeAllViews();
        SubmitInfoItemView totalPriceView = new SubmitInfoItemView(getActivity());
        totalPriceView.setTitleText("总预算");
        totalPriceView.setInfoText(buildPriceSpannable(result));
        infoLayout.addView(totalPriceView);

        infoLayout.addView(createDivider());

        SubmitInfoItemView addedPriceView = new SubmitInfoItemView(getActivity());
        addedPriceView.setTitleText("已预存");
        // "%.0f" rounds to whole yuan with no decimals, e.g. 99.6 shows as "￥100".
        addedPriceView.setInfoText(String.format("￥%.0f", result.hadPayedAmount));
        infoLayout.addView(addedPriceView);

        infoLayout.addView(createDivider());

        SubmitInfoItemView diffPriceView = new SubmitInfoItemView(getActivity());
        diffPriceView.setTitleText("还需支付");
        diffPriceView.setInfoText(String.format("￥%.0f", result.payingAmount));
        infoLayout.addView(diffPriceView);
    }

    @Override
    protected Spannable buildPriceSpannable(OrderPriceInfo result) {
        // Colours the whole base price text green. EXCLUSIVE_EXCLUSIVE keeps text appended later
        // outside the span.
        Spannable spannable = super.buildPriceSpannable(result);
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#32c47c")),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Left empty, so a refresh does nothing on this screen. OneKeyHuntSubmitFragment navigates
     * away here instead.
     */
    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onPaySuccess() {
        (((NavigationController2)getController())).openOrderDetail(orderId);
    }

    @Override
    protected RequestCodes.RequestType getOrderDetailRequest() {
        return RequestCodes.RequestType.TICKETS_MODIFY_ORDER_PAYINFO;
    }

    @Override
    protected RequestCodes.RequestType getPayRequest() {
        return RequestCodes.RequestType.ORDER_PAY_MODIFY_ORDER;
    }

    @Override
    protected CouponListFragment.CouponChannel getPageSource() {
        // No coupon channel is given here; OneKeyHuntSubmitFragment returns ONE_KEY.
        return null;
    }

    @Override
    protected String getPageName() {
        return "ModifyOrderTicketSubmitOrderFragment";
    }

    @Override
    public String getPageId() {
        // Same page id as OneKeyHuntSubmitFragment.
        return "payment_one_key";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar.setTitle("支付详情");
    }
}
