/*
 * Cancelled-order page that is filled entirely in its constructor from a RefundInfo, whose nested
 * order holds the trip fields. A refund of at least 1 gets the amount, a top-bar status message, a
 * three-step progress row, an order-type badge and the detail board. Otherwise only the no-refund
 * title and the same detail text are shown. initViews binds the views beforehand and wires the
 * customer-service button, buildDetailText builds the newline-joined detail values, and a long
 * press copies the order id.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.activity.widget.AvatarRowView;
import com.rentenor.ticket.activity.widget.AvatarRowView.AvatarItem;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.entity.order.RefundInfo;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows a cancelled order. A refund of at least 1 uses refundLayout; anything smaller uses
 * notRefundLayout.
 */
public final class OrderCancelPage extends BaseOrderDetailView {

    private TextView refundAmountText;
    private Button customerServiceButton;
    private LinearLayout progressBallLayout;
    private NavigationTopBar topBar;
    private TextView huntTypeText;
    /**
     * Holds the RefundInfo from the constructor. It is assigned only after super returns, so
     * initViews cannot read it.
     */
    private RefundInfo order;
    /**
     * Only one of these two containers is shown, and the constructor picks it by the truncated
     * refund amount.
     */
    private LinearLayout refundLayout;
    private LinearLayout notRefundLayout;
    private TextView notRefundTitle;
    private TextView notRefundContent;
    private boolean initialized = false;
    
    /**
     * All content is filled in here. The fields set in initViews must already be bound when super
     * returns, or the first use below fails.
     */
    public OrderCancelPage(Context context, OrderActionListener listener, RefundInfo refundInfo) {
        super(context, listener);
        // From here on, order.order must be non-null, because both branches below read its fields.
        this.order = refundInfo;

        // The cast drops the fraction, so 0.6 becomes 0 and takes the no-refund branch. A negative
        // amount also takes that branch.
        if ((int) order.refundMoney > 0) {
            // After either branch, exactly one of refundLayout and notRefundLayout is visible.
            refundLayout.setVisibility(VISIBLE);
            notRefundLayout.setVisibility(GONE);
            
            TextView refundAmount = refundAmountText;
            
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getContext().getResources().getString(R.string.order_cancel_refund_money_title));
            // The leading space separates the amount from the title. %.0f rounds, so 120.5 prints
            // as " ￥121".
            String str = " ￥" + String.format("%.0f", order.refundMoney);
            SpannableString refundMoneyString = new SpannableString(str);
            int color = Color.rgb(50, 196, 124);
            // The spans are set before the amount is appended, so only the amount is green and
            // enlarged, not the title.
            refundMoneyString.setSpan(new ForegroundColorSpan(color), 0, refundMoneyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            
            getContext();
            // AbsoluteSizeSpan(int) takes pixels, so 15dp is converted first.
            int size = ViewUtil.dpToPx(15f);
            refundMoneyString.setSpan(new AbsoluteSizeSpan(size), 0, refundMoneyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            
            builder.append(refundMoneyString);
            refundAmount.setText(builder);
            
            
            // 设置购票信息
            if (refundInfo.order.roundTrip) {
                // 来回程
                detailBoard.setDetailTitleWithStringId(R.string.order_cancel_detail_title_roundtrip);
            } else {
                // 单程
                detailBoard.setDetailTitleWithStringId(R.string.order_cacnel_detail_title_oneway);
            }
            
            // A finished refund hides the top-bar message. Every other status shows the withdraw
            // instruction at 11dp.
            if ("REFUND".equalsIgnoreCase(order.refundStatus)) {
                if (topBar.errorArea != null) {
                    topBar.errorArea.setVisibility(GONE);
                }
            } else {
                // Any status other than REFUND shows this message, including REFUNDING and
                // unrecognised values.
                topBar.showError(getContext().getResources().getString(R.string.withdraw_instruction));
                topBar.errorArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
            
            // Clears old children so only one progress row is ever shown.
            progressBallLayout.removeAllViews();
            
            // 设置退款进度
            ArrayList<AvatarItem> items = new ArrayList<AvatarItem>();
            // The first two steps are always marked done. Only the third depends on the status.
            AvatarItem item = AvatarRowView.createItem("取消\n订单", true, DateUtil.formatDateLocal(order.cancelDate, "yyyy-MM-dd\nHH:mm:ss"));
            // The cancel step shows the cancel date on two lines: the date, a line break, then the
            // time.
            items.add(item);
            item = AvatarRowView.createItem("退款中", true, "");
            items.add(item);
            
            // refunded is true only for REFUND, so the third step is marked done only for a
            // finished refund. REFUNDING and any other status leave it open.
            boolean refunded = "REFUND".equalsIgnoreCase(order.refundStatus);
            String refundTime = "";
            // The same case-insensitive REFUND test is repeated here to pick the time text.
            if ("REFUND".equalsIgnoreCase(order.refundStatus)) {
                // 已退款
                refundTime = DateUtil.formatDateLocal(order.refundDate, "yyyy-MM-dd\nHH:mm:ss");
            } else if ("REFUNDING".equalsIgnoreCase(order.refundStatus)) {
                // 退款中
                Calendar calendar = Calendar.getInstance();
                // The estimate is cancelDate plus 7 days. A lenient Calendar rolls day overflow
                // into the next month: 28 Jan + 7 sets day 35, which becomes 4 Feb.
                calendar.setTime(refundInfo.cancelDate);
                // The time of day is kept from cancelDate. For a Saturday cancelDate, adding 7
                // gives another Saturday, and the check below moves it two days on to Monday.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
                
                // 当一周时间到达周末时，退款日期需要进一步延后
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    // Moves a weekend estimate to Monday. Saturday gets +2 and Sunday gets +1.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 2);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    // A Sunday cancelDate lands on a Sunday after adding 7, and this moves it to
                    // the Monday after.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                }
                
                // Statuses other than REFUND and REFUNDING leave the third step with an empty
                // time.
                refundTime = DateUtil.formatDateLocal(calendar.getTime(), "预估:yyyy-MM-dd\nHH:mm:ss前");
            }
            // The label and time come from the branch above. For REFUNDING the time is the
            // estimate, wrapped in "预估:" and "前".
            item = AvatarRowView.createItem("退款\n成功", refunded, refundTime);
            items.add(item);
            // AvatarRowView receives the three items in order: cancel, refunding, refund success.
            AvatarRowView row = new AvatarRowView(getContext(), items);
            progressBallLayout.addView(row);

            // orderType is matched case-insensitively. Any other type hides the badge.
            if ("ALLPAY".equalsIgnoreCase(order.orderType)) {
                // Each recognised type sets the text, its colour and a matching background
                // together.
                huntTypeText.setVisibility(View.VISIBLE);
                huntTypeText.setText("自动抢票");
                huntTypeText.setTextColor(Color.parseColor("#fd7688"));
                huntTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
            } else if ("PREPAY".equalsIgnoreCase(order.orderType)) {
                huntTypeText.setVisibility(View.VISIBLE);
                huntTypeText.setText("抢票");
                huntTypeText.setTextColor(Color.parseColor("#32c47c"));
                huntTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other_green));
            } else {
                huntTypeText.setVisibility(View.GONE);
            }
            
            // The summary comes from the nested order through the inherited buildSummary, and the
            // detail values come from buildDetailText.
            detailBoard.setAbstractText(buildSummary(order.order));
            detailBoard.setDetailText(buildDetailText());
            
        } else {
            // This branch sets no amount, progress row or badge, so those views keep whatever
            // state the layout gives them.
            refundLayout.setVisibility(GONE);
            notRefundLayout.setVisibility(VISIBLE);
            
            // The title resources go through Html.fromHtml, so markup in them is rendered.
            if (refundInfo.order.roundTrip) {
                // 来回程
                notRefundTitle.setText(Html.fromHtml(getResources().getString(R.string.order_cancel_detail_title_roundtrip_not_refund)));
            } else {
                // 单程
                notRefundTitle.setText(Html.fromHtml(getResources().getString(R.string.order_cacnel_detail_title_oneway_not_refund)));
            }
            
            // Both branches use the same detail text.
            notRefundContent.setText(buildDetailText());
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.order_cancel_layout;
    }

    /**
     * Binds the views that the constructor relies on. The customer-service button opens a dialog
     * and logs an "order_cancel" event.
     */
    @Override
    protected void initViews() {
        refundAmountText = (TextView) findViewById(R.id.refund_amount);
        customerServiceButton = (Button) findViewById(R.id.customer_service);
        // The listener is set once here, and each tap makes a new CustomServiceDialog.
        customerServiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomServiceDialog dialog = new CustomServiceDialog(getContext());
                dialog.show();
                // The event is logged on every tap, after the dialog is shown.
                Analytics.trackEvent("order_cancel", "doubt", null);
            }
        });
        progressBallLayout = (LinearLayout) findViewById(R.id.progress_ball_layout);
        topBar = (NavigationTopBar) findViewById(R.id.topbar);
        huntTypeText = (TextView) findViewById(R.id.hunt_type);
        refundLayout = (LinearLayout) findViewById(R.id.refund_layout);
        notRefundLayout = (LinearLayout) findViewById(R.id.not_refund_layout);
        notRefundTitle = (TextView) findViewById(R.id.not_refund_title);
        notRefundContent = (TextView) findViewById(R.id.notrefund_content);
    }

    //拼接订单详情
    private Spannable buildDetailText() {
        // Values are joined one per line with no labels. The stay-days line appears only for round
        // trips, and the charge line only when the charge is at least 1. This means the number of
        // lines varies from order to order.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        
        builder.append(StringUtil.truncate(order.order.fromLoc));
        builder.append("\n");
        builder.append(StringUtil.truncate(order.order.toLoc));
        builder.append("\n");
        builder.append(formatTravelDate(order.order));
        builder.append("\n");
        // The round-trip line prints "是" or "否", while the direct-flight line further down prints
        // "是" or "不限".
        builder.append(order.order.roundTrip ? "是" : "否");
        builder.append("\n");
        if (order.order.roundTrip) { //根据来回程添加来回程天数
            // Equal bounds print "3天". Different bounds print "2~5天".
            if (order.order.durationMin == order.order.durationMax) {
                builder.append(order.order.durationMax + "天");
            } else {
                // The empty-string concatenation turns durationMin into text, so "~" follows the
                // number directly.
                builder.append(order.order.durationMin + "");
                builder.append("~");
                builder.append(order.order.durationMax + "天");
            }
            builder.append("\n");
        }
        
        // Period names are joined with "/" and the trailing slash is cut off, so [0, 2] gives
        // "name0/name2". An empty result still leaves an empty line.
        int[] timeRanges = DateUtil.timeRangesToIndexes(order.order.departureTimeArray);
        String timeRange = "";
        for (int j = 0; j < timeRanges.length; ++j) {
            // Each entry of timeRanges indexes timeRangeLabels, so every value must lie within
            // that array's bounds.
            timeRange += DateUtil.timeRangeLabels[timeRanges[j]] + "/";
        }
        // This check keeps substring from being called with an end of -1 when no ranges were
        // found.
        if (timeRange.length() > 0) {
            timeRange = timeRange.substring(0, timeRange.length() - 1);
        }
        builder.append(timeRange);
        builder.append("\n");
        builder.append(order.order.direct ? "是" : "不限");
        builder.append("\n");
        builder.append(order.order.passengerNum + "人");
        builder.append("\n");
        
        // The cast truncates, so a charge of 0.5 drops the whole line, including its newline.
        if ((int) order.order.expectedPrice > 0) {
            // The expected price uses %.0f, so 800.4 prints "￥800".
            builder.append(String.format("￥%.0f", order.order.expectedPrice));
            // The coupon note is reached only inside the expected-price check, so a coupon is not
            // shown when that line is dropped.
            if (order.order.couponAmount > 0) {
                builder.append("+" + order.order.couponAmount + "元代金券");
            }
            builder.append("\n");
        }

        // Zero or a negative charge shows the promotion text instead of an amount.
        if (order.monitorCharge > 0) {
            // %d needs an integral monitorCharge, while the other amounts use %.0f on
            // floating-point values.
            builder.append(String.format("￥%d", order.monitorCharge));
        } else {
            builder.append("限时减免");
        }
        builder.append("\n");
        // The SpannableString carries no span, so the unit price looks the same as the plain lines
        // around it.
        SpannableString s = new SpannableString("￥" + String.format("%.0f", order.order.unitPrice));
        builder.append(s);
        builder.append("\n");
        // totalAmount is rounded by %.0f, so 1799.5 prints "￥1800".
        builder.append(String.format("￥%.0f", order.order.totalAmount));
        builder.append("\n");
        builder.append(order.order.ticketInfo);
        builder.append("\n");
        // The order id is the last line and has no trailing newline.
        builder.append(order.order.orderId);
        
        // Both setDetailText and notRefundContent.setText receive this builder directly as a
        // Spannable.
        return builder;
    }
    
    @Override
    public void onLongPressed() {
        // A long press copies the order id and confirms with a toast.
        StringUtil.copyToClipboard(order.order.orderId);
        Toast.makeText(getContext(), "订单号已经复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
