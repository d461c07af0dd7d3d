package com.rentenor.ticket.activity.order.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.SubmitInfoItemView;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.detail.OrderPriceInfo;

/**
 * Checkout for a one-key hunt order. Rows are total budget, monitoring fee, and a tappable coupon
 * row.
 */
public final class OneKeyHuntSubmitFragment extends BaseOrderDetailFragment {
    public OneKeyHuntSubmitFragment() {
        super();
    }

    public OneKeyHuntSubmitFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    protected InsuranceSelector.SubmitMode getInsuranceChannel() {
        return InsuranceSelector.SubmitMode.ONE_KEY;
    }

    @Override
    protected String getHintImageUrl() {
        return "http://static.example/img/pop/02_zidongqiangpiao.png";
    }

    @Override
    protected void setLoaded(OrderPriceInfo result) {
        // Clears existing rows first, so a reload does not stack duplicates.
        infoLayout.removeAllViews();

        SubmitInfoItemView submitOrderItem = new SubmitInfoItemView(getActivity());
        submitOrderItem.setTitleText("总预算");
        submitOrderItem.setInfoText(buildPriceSpannable(result));
        infoLayout.addView(submitOrderItem);

        infoLayout.addView(createDivider());

        SubmitInfoItemView monitorChargeInfoView = new SubmitInfoItemView(getActivity());
        SpannableStringBuilder monitorCharge = new SpannableStringBuilder();
        monitorCharge.append("监控费");

        monitorChargeInfoView.setTitleText(monitorCharge);
        monitorChargeInfoView.setInfoText(buildMonitorFeeText(result));
        infoLayout.addView(monitorChargeInfoView);

        infoLayout.addView(createDivider());

        final SubmitInfoItemView couponItem = new SubmitInfoItemView(getActivity());
        couponItem.setTitleText("代金券");
        couponItem.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));
        // The coupon row starts from result.hasCouponNums; tapping it opens coupon selection.
        updateCouponInfo(result.hasCouponNums, 0, couponItem);
        couponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponSelection();
            }
        });
        couponItem.setArrowVisible(true);
        infoLayout.addView(couponItem);
    }

    /**
     * Unlike ModifyOrderSubmitFragment, this navigates to HUNT_ORDER_SUBMITTED with the order id
     * and is_one_key set to true.
     */
    @Override
    protected void refreshUi() {
        getController().putExtra("order_id", orderId);
        getController().putExtra("is_one_key", true);
        getController().navigateTo(NavigationController.Screen.HUNT_ORDER_SUBMITTED, false, null);
    }

    @Override
    protected RequestCodes.RequestType getOrderDetailRequest() {
        return RequestCodes.RequestType.TICKETS_HUNT_SUBMIT_PAYINFO;
    }

    @Override
    protected RequestCodes.RequestType getPayRequest() {
        // Uses the general TICKETS_PAY request, whereas modify-order payment uses
        // ORDER_PAY_MODIFY_ORDER.
        return RequestCodes.RequestType.TICKETS_PAY;
    }

    @Override
    protected CouponListFragment.CouponChannel getPageSource() {
        return CouponListFragment.CouponChannel.ONE_KEY;
    }

    @Override
    protected Spannable buildPriceSpannable(OrderPriceInfo result) {
        Spannable spannable = super.buildPriceSpannable(result);
        // Same full-length green recolour as in ModifyOrderSubmitFragment.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#32c47c")),
                0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    protected String getPageName() {
        return "OneKeyHuntTicketSubmitOrderFragment";
    }

    @Override
    public String getPageId() {
        // Same page id as ModifyOrderSubmitFragment.
        return "payment_one_key";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar.setTitle("自动抢票收银台");
    }
}
