/*
 * Shows a paused order and lets the user resume or cancel it. The base constructor calls
 * initViews, which binds the views and attaches the cancel, resume and back handlers. The
 * constructor then stores orderDetail and fills the detail text and its title. Every action goes
 * to the OrderActionListener with orderDetail.orderId, which the handlers read only when tapped,
 * after the constructor has stored it. Cancelling always passes through a ConfirmDialog first.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.entity.flightdetail.OrderDetail;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

/**
 * Detail screen for a paused order, from which the user can resume or cancel it.
 */
public final class OrderTimeoutPage extends BaseOrderDetailView {
    /**
     * These are assigned in initViews during the base constructor. They must keep no initializers,
     * or those would overwrite the assigned views afterwards.
     */
    private TextView cancelOrderView;
    private Button resumeButton;
    private TextView detailView;
    private TextView cancelTitleView;
    /**
     * Static and shared by the price span and the cancel link. rgb(50, 196, 124) equals #32c47c,
     * the green used for booking numbers on the success page.
     */
    static int HIGHLIGHT_COLOR = Color.rgb(50, 196, 124);
    /**
     * Package-private with no initializer, so the value set in the constructor after super is
     * kept. It is null while initViews runs.
     */
    OrderDetail orderDetail;

    public OrderTimeoutPage(Context context, OrderActionListener listener, OrderDetail orderDetail) {
        super(context, listener);
        
        // The views are already bound because initViews ran in the base constructor. orderDetail
        // was still null then, and the click handlers read it only later.
        this.orderDetail = orderDetail;

            // The text holds one value per line. A round trip adds a duration line, so the one-way
            // text has one line fewer.
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The lines come in this order: creation time, auto-cancel time, origin, destination,
            // idle time, duration (round trip only), departure time, passenger count, prestored
            // amount with optional coupon, monitor charge, per-person total and overall total.
            builder.append(orderDetail.createTime);
            builder.append("\n");
            builder.append(orderDetail.autoCancelTime);
            builder.append("\n");
            // Only the two locations pass through StringUtil.truncate; the other values are
            // appended as given.
            builder.append(StringUtil.truncate(orderDetail.fromLoc));
            builder.append("\n");
            builder.append(StringUtil.truncate(orderDetail.toLoc));
            builder.append("\n");
            builder.append(orderDetail.idleTime);
            builder.append("\n");
            if(orderDetail.roundTrip){
                builder.append(orderDetail.duration);
                builder.append("\n");
            }
            builder.append(orderDetail.departureTime);
            builder.append("\n");
            // The count gets the 人 (person) suffix, so 2 gives "2人".
            builder.append(orderDetail.passengersNum+"人");
            builder.append("\n");
            // %.0f rounds half up, so a prestored 499.5 shows as ￥500.
            builder.append("￥"+String.format("%.0f",orderDetail.prestoreMoney));
            // The coupon shares the line with the prestored amount: 500 with a coupon of 50 gives
            // "￥500+50元代金券".
            if (orderDetail.coupon > 0) {
                builder.append("+" + orderDetail.coupon + "元代金券");
            }
            builder.append("\n");
            // A charge of zero or less shows 限时减免 in place of an amount.
            if(orderDetail.monitorCharge>0)
                builder.append(String.format("￥%d", orderDetail.monitorCharge));
            else
                builder.append("限时减免");
            builder.append("\n");
            // The per-person total is green and 18dp. %.0f rounds, so 1234.6 shows as ￥1235.
            String price = "￥"+String.format("%.0f", orderDetail.unitTotalPrice);
            SpannableString priceSpan = new SpannableString(price);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(HIGHLIGHT_COLOR);
            priceSpan.setSpan(colorSpan, 0, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(ViewUtil.dpToPx(18.0f));
            // The size span is INCLUSIVE_EXCLUSIVE while the colour span is exclusive, so only the
            // size would extend to text inserted at the span's start.
            priceSpan.setSpan(fontSpan, 0, priceSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(priceSpan);
            builder.append("\n");

            // The overall total ends the text with no trailing newline and is also rounded to a
            // whole number.
            builder.append("￥" + String.format("%.0f", orderDetail.totalPrice));
            
            detailView.setText(builder);
            cancelTitleView.setText("123");
            // The title text depends on the trip type: round trip or one-way.
            if(orderDetail.roundTrip){
                cancelTitleView.setText(buildTitle(R.string.order_pause_detail_title_roundtrip,true));
            }else{
                cancelTitleView.setText(buildTitle(R.string.order_pause_detail_title_oneway, false));
            }
    }
    /**
     * true appends the round-trip tax note and false the one-way note. The note is drawn at 60%
     * size, and a 总预算 line follows it.
     */
    private SpannableStringBuilder buildTitle(int id, boolean isTaxInclude){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The resource title and the smaller tax note share the first line; 总预算 (total budget)
        // sits on the second.
        builder.append(new SpannableString(getContext().getResources().getString(id)));
       SpannableString tax;
        if(isTaxInclude){
            tax = new SpannableString("(往返含税)");
        }else{
            tax = new SpannableString("(单程含税)");
        }
        tax.setSpan(new RelativeSizeSpan(0.6f), 0, tax.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(tax);
         builder.append("\n");
        builder.append("总预算");
        return builder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_pause_layout;
    }

    @Override
    protected void initViews() {
        // Runs inside the base constructor, before orderDetail is assigned. The handlers set up
        // here read orderDetail only when tapped.
        cancelOrderView = (TextView) findViewById(R.id.cancel_order);
        SpannableString t = new SpannableString("取消抢票");
        // Tapping the label span opens a confirm dialog built from the cancel strings in resources
        // and logs cancel_ordering.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getResources()
                        .getString(R.string.order_cancel_dialog_content), getContext().getResources().getString(
                        R.string.order_cancel_dialog_ok), getContext().getResources().getString(
                        R.string.order_cancel_dialog_ignore)) {
                    public void show() {
                        super.show();
                    }
                };
                // OK cancels through the listener if one is set, then dismisses the dialog either
                // way.
                dialog.setOkClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The order is cancelled only after the user confirms in the dialog.
                            listener.cancelOrder(orderDetail.orderId);
                        }
                        dialog.dismiss();
                    }
                });

                // Ignore only dismisses; nothing is cancelled.
                dialog.setIgnoreClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The event marks that the dialog was opened, not that the cancel was confirmed.
                Analytics.trackEvent("order_timeout", "cancel_ordering", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in HIGHLIGHT_COLOR and underlined, on top of the paint's
                // default state.
                ds.setColor(HIGHLIGHT_COLOR);
                ds.setUnderlineText(true);
            }

        };

        // The span covers all four characters of the label.
        t.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancelOrderView.setText(t);
        // A tap anywhere on the text opens the same confirm dialog. Only the span's handler logs
        // the analytics event.
        cancelOrderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same dialog and OK/ignore behaviour as the span handler above; a change to one
                // should be mirrored in the other.
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getResources()
                        .getString(R.string.order_cancel_dialog_content), getContext().getResources().getString(
                        R.string.order_cancel_dialog_ok), getContext().getResources().getString(
                        R.string.order_cancel_dialog_ignore)) {
                    public void show() {
                        super.show();
                    }
                };
                dialog.setOkClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.cancelOrder(orderDetail.orderId);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setIgnoreClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Bound here, before the constructor body runs, because the constructor fills both with
        // text.
        detailView = (TextView) findViewById(R.id.detail_content);
        cancelTitleView = (TextView) findViewById(R.id.cancel_detail_title);

        resumeButton = (Button) findViewById(R.id.resume_btn);
        resumeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resume goes straight to the listener with the paused order's id, then logs
                // resume_order.
                listener.resumeOrder(orderDetail.orderId);
                Analytics.trackEvent("order_timeout", "resume_order", null);
            }
        });
        
        ((NavigationTopBar)findViewById(R.id.topbar)).setBackBtnListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Back is delegated to the listener.
                listener.onBack();
            }
        });
    }

}
