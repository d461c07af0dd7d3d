/*
 * Shows a successfully booked order on top of the shared order summary. initViews, run from the
 * base constructor, binds the share, check-in, baggage and itinerary views, and the constructor
 * then fills them from orderInfo. The check-in and baggage buttons are enabled only when their
 * description carries a URL, and their taps go to the listener's openInstruction and to Analytics.
 * The abstract shows the booking number, the title and a computed total. buildDetailText and
 * buildTitleText each prepend one line so the booking-number value lines up with its label.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.entity.order.OrderDetail;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

/**
 * Detail view for a successful order: check-in and baggage-rule buttons, the itinerary mail note,
 * and an abstract with the booking number and total price.
 */
public final class OrderSuccessPage extends OrderSummaryFragment {

    /**
     * Declared without initializers: the base constructor assigns them through initViews, and an
     * initializer would run after it and reset them to null.
     */
    private Button checkInButton, baggageButton;
    private LinearLayout progressLayout;
    private TextView sentItineraryText;

    @Override
    protected final int getLayoutId() {
        // initViews looks its views up by id, so every id used there must exist in this layout.
        return R.layout.order_success_layout;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // The share button hands the whole action to the inherited listener; this page does no
        // sharing itself.
        ImageButton shardBtn = (ImageButton) findViewById(R.id.share);
        shardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareOrder();
            }
        });

        // Mutates the existing layout params in place, adding the status-bar height as the top
        // margin.
        LinearLayout topLayer = (LinearLayout) findViewById(R.id.top_layer);
        ((LinearLayout.LayoutParams) topLayer.getLayoutParams()).topMargin = ViewUtil.getStatusBarHeight();

        checkInButton = ((Button) findViewById(R.id.how_to_check_in));
        baggageButton = ((Button) findViewById(R.id.instruction_baggage_etc));
        progressLayout = (LinearLayout) findViewById(R.id.progress_ball_layout);
        sentItineraryText = (TextView) findViewById(R.id.sent_itenarary);
    }

    @Override
    public final boolean hasDeposit() {
        // Deposit only for type "COMMON", ignoring case. A null type gives false because the
        // literal is the receiver.
        return "COMMON".equalsIgnoreCase(orderInfo.type);
    }

    /**
     * The button and text fields are used right after the super call, so they must already be
     * assigned by then.
     */
    public OrderSuccessPage(Context context, OrderActionListener listener, OrderDetail detail, String bookingNum) {
        super(context, listener, detail, bookingNum);
        // how to check in
        if (orderInfo.checkInDesc == null || StringUtil.isBlank(orderInfo.checkInDesc.url)) {
            // The button is disabled and gets no click listener, so it keeps its layout label and
            // does nothing when tapped.
            checkInButton.setEnabled(false);
        } else {
            checkInButton.setEnabled(true);
            // Blank content keeps the label from the layout; only non-blank text replaces it.
            if (!StringUtil.isBlank(orderInfo.checkInDesc.content)) {
                checkInButton.setText(orderInfo.checkInDesc.content);
            }

            checkInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkInDesc is read again at tap time. If it is null by then, a short toast
                    // asks the user to wait or contact customer service instead of opening a page.
                    if (orderInfo.checkInDesc == null) {
                        Toast.makeText(getContext(), "暂时没有相关值机说明，请耐心等待或联系客服", Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSuccessPage.this.listener != null) {
                            OrderSuccessPage.this.listener.openInstruction(orderInfo.checkInDesc.url);
                        }
                    }
                    // Logged on every tap, whether the toast showed, the page was opened or the
                    // listener was null.
                    Analytics.trackEvent("order_success", "how_zhiji", null);
                }
            });
        }

        // Same rule as check-in: no URL disables the button, and blank text keeps the default
        // label.
        if (orderInfo.refundAndBaggageRule == null || StringUtil.isBlank(orderInfo.refundAndBaggageRule.url)) {
            baggageButton.setEnabled(false);
        } else {
            if (!StringUtil.isBlank(orderInfo.refundAndBaggageRule.content)) {
                baggageButton.setText(orderInfo.refundAndBaggageRule.content);
            }
            baggageButton.setEnabled(true);
            baggageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipped when the listener is null, but the event below is still logged.
                    if (OrderSuccessPage.this.listener != null) {
                        OrderSuccessPage.this.listener.openInstruction(orderInfo.refundAndBaggageRule.url);
                    }
                    Analytics.trackEvent("order_success", "rules_airport", null);
                }
            });
        }

        // Always shown, with a coloured star prefix. A null mailAddress is printed as "null" by
        // String.format.
        sentItineraryText.setVisibility(View.VISIBLE);
        String mailAddress = orderInfo.sendMailAddress;
        boolean itinerarySent = orderInfo.sendItinerary;
        SpannableStringBuilder itineraryText = new SpannableStringBuilder();
        SpannableString star = new SpannableString("*");
        // The span covers index 0 to 1, exactly the star, so the message after it keeps the
        // default colour.
        star.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itineraryText.append(star);
        // sendItinerary picks the wording: if true, the message says the itinerary was already
        // mailed to the address; otherwise it promises delivery to the address within 12 hours.
        if (itinerarySent) {
            itineraryText.append(String.format(" 电子行程单已发送至%s，请注意查收！", mailAddress));
        } else {
            itineraryText.append(String.format(" 电子行程单会在12小时内发送至%s", mailAddress));
        }
        sentItineraryText.setText(itineraryText);

        // The inherited detailBoard gets a title from resources, a fixed abstract height and the
        // text from buildAbstractText.
        detailBoard.setAbstractTitle(getContext().getResources().getString(R.string.order_success_abstract_title));
        detailBoard.setAbstractHeight(107);
        detailBoard.setAbstractText(buildAbstractText());

        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new CustomServiceDialog(getContext())).show();
                // Logged after the dialog is shown, on every tap.
                Analytics.trackEvent("order_success", "success_call_service", null);
            }
        });
    }

    /**
     * Lines: booking number, title, total. The total is the sum of unitTotalPrice over segments
     * times the passenger count, plus baggageFee and insuranceFee only when each is ≥ 0. Segments
     * 500 and 300, 2 passengers, baggage 100 and insurance -1 give ￥1700.
     */
    private Spannable buildAbstractText() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        final SpannableString sBookingNum = new SpannableString(orderInfo.bookingNo);
        sBookingNum.setSpan(new ForegroundColorSpan(Color
                .parseColor("#32c47c")), 0, sBookingNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Line one is the booking number, in the same green as in buildDetailText.
        builder.append(sBookingNum).append("\n");

        builder.append(new SpannableString(orderInfo.order.descTitle)).append("\n");

        double ticket = 0.00;
        final int segmentSize = orderInfo.airlines.size();
        final int soToalUserNumber = orderInfo.passengers.size();
        for (int i = 0; i < segmentSize; i++) {
            ticket += orderInfo.airlines.get(i).unitTotalPrice;
        }
        // Only the segment sum is multiplied by the passenger count; baggage and insurance are
        // added once afterwards, not per passenger. With no segments the fare part is 0.
        ticket = (ticket * soToalUserNumber);
        // A negative amount is treated as absent and skipped; zero adds nothing either way.
        if (orderInfo.order.baggageTotalAmount >= 0) {
            ticket += orderInfo.order.baggageTotalAmount;
        }
        if (orderInfo.order.insuranceTotalAmount >= 0) {
            ticket += orderInfo.order.insuranceTotalAmount;
        }

        // %.0f rounds half up to a whole number, so 1699.5 shows as ￥1700. The price is the last
        // line and has no trailing newline.
        SpannableString sUnitPrice = new SpannableString(("￥" + String.format("%.0f", ticket)));
        sUnitPrice.setSpan(new RelativeSizeSpan(1.3f), 0, sUnitPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // rgb(253, 118, 136) is the same colour as the #fd7688 used for the itinerary star.
        sUnitPrice.setSpan(new ForegroundColorSpan(Color.rgb(253, 118, 136)), 0, sUnitPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(sUnitPrice);

        return builder;
    }

    /**
     * Puts the green booking number first; buildTitleText adds the matching "预订编号" label line, so
     * adding or removing a line on one side shifts the other.
     */
    @Override
    public final SpannableStringBuilder buildDetailText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        final SpannableString sBookingNum = new SpannableString(orderInfo.bookingNo);
        sBookingNum.setSpan(new ForegroundColorSpan(Color
                .parseColor("#32c47c")), 0, sBookingNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(sBookingNum)
                .append("\n");
        // Everything from the base detail text comes after the booking-number line, so each base
        // line sits one line lower than it would on its own.
        builder.append(super.buildDetailText());
        return builder;
    }

    @Override
    public final Spannable buildTitleText() {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("预订编号")
                .append("\n")
                .append(super.buildTitleText());
        return builder;
    }

}
