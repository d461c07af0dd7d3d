/*
 * Payment-details page for an order that has been switched to one-key booking. Most of the flow
 * comes from BaseOrderSubmitFragment, and this class supplies the request types, coupon mode,
 * insurance channel and source name that the flow needs. It also builds its own price block: a
 * green total-budget row, a divider and a tappable coupon row. When the check finishes, it passes
 * the order id and two flags to the submitted-order destination.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.activity.fragment.CouponListFragment.CouponSelectMode;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;

public final class OneYuanToOneKeySubmitOrderFragment extends BaseOrderSubmitFragment {
  public OneYuanToOneKeySubmitOrderFragment(Destination parent) {
    super(parent);
  }

  public OneYuanToOneKeySubmitOrderFragment() {
  }

  @Override
  protected void showPriceDetails(OrderPaymentDetail orderPrice) {
    // The layout is cleared first, so calling this again with new price details replaces the rows
    // instead of adding another set.
    infoLayout.removeAllViews();
    SubmitPageInfoView priceInfo = new SubmitPageInfoView(getActivity());
    priceInfo.setTitleText("总预算");
    priceInfo.setInfoText(this.buildPriceText(orderPrice));
    infoLayout.addView(priceInfo);

    View discountView = this.createDivider();
    infoLayout.addView(discountView);

    SubmitPageInfoView couponView = new SubmitPageInfoView(getActivity());
    couponView.setTitleText("代金券");
    couponView.setLeftLabel("券", Color.parseColor("#ffffff"), Color.parseColor("#ffcc79"));
    // The coupon row shows the number of coupons from the payment details, and tapping it opens
    // coupon selection in the mode returned by getNextPage.
    this.setCouponInfo(orderPrice.hasCouponNums, 0, couponView);
    couponView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        OneYuanToOneKeySubmitOrderFragment.this.openCouponSelect();
      }
    });
    couponView.setArrowVisible(true);
    infoLayout.addView(couponView);
  }

  @Override
  protected Spannable buildPriceText(OrderPaymentDetail orderPrice) {
    // Any spans that the base text already has are kept, and the green colour is laid over the
    // whole text.
    Spannable spranable = super.buildPriceText(orderPrice);
    int highLightColor = Color.parseColor("#32c47c");
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highLightColor);
    spranable.setSpan(highlightSpan, 0, spranable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spranable;
  }

  @Override
  protected String getPageName() {
    return "OneYuanToOneKeySubmitOrderFragment";
  }

  @Override
  public String getSourceName() {
    return "switch_one_key_pay";
  }

  @Override
  protected InsurancePassengerFragment.Channel getInsuranceChannel() {
    return InsurancePassengerFragment.Channel.ONE_YUAN_TO_ONE_KEY;
  }

  @Override
  protected RequestType getQueryAction() {
    return RequestType.TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO;
  }

  @Override
  protected RequestType getPayAction() {
    return RequestType.ORDER_PAY_ONE_YUAN_TO_ONE_KEY;
  }

  @Override
  protected CouponSelectMode getNextPage() {
    return CouponSelectMode.ONE_YUAN_TO_ONE_KEY;
  }

  @Override
  protected String getHintImageUrl() {
    // No hint image URL is supplied for this page.
    return null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    topBar.setTitle("支付详情");
  }

  @Override
  protected void onFinishCheck() {
    // Both flags are set to true so the shared submitted-order page knows it was reached from this
    // switched one-key payment.
    getController().putStringArgument("order_id", orderId);
    getController().putBooleanArgument("is_one_key", true);
    getController().putBooleanArgument("is_switch_one_yuan", true);
    getController().openDestination(Destination.HUNT_ORDER_SUBMITTED, false, null);
  }
}
