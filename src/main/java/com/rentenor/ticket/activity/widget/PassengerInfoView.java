/*
 * Inflates a passenger detail layout and fills it from one Passenger. It sets a title built from
 * the passenger's credential-type names and an info text with name, gender, birthday, each
 * credential, nationality and email, plus optional baggage and insurance lines. When a baggage or
 * insurance value equals a fixed literal, a link value is present and a listener exists, a colored
 * clickable label is added that calls listener.openInstruction and logs an Analytics event. A
 * custom touch listener on the info TextView routes taps to those spans. ConfigManager's config
 * store supplies the code-to-name lookups.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.Passenger.Credential;
import com.rentenor.ticket.entity.model.CredentialType;
import com.rentenor.ticket.entity.model.ServiceItem2;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.Date;

/**
 * Passenger info view
 *
 */
public final class PassengerInfoView extends LinearLayout {

    private Passenger passenger;
    /**
     * May be null; then buildOptionSpan adds no clickable labels.
     */
    private OrderActionListener listener;

    /**
     * hasInsurance and baggage choose both the title string and which optional lines buildInfoText
     * appends; conno is appended to the passenger heading only when positive.
     */
    public PassengerInfoView(Context context, Passenger passenger, int conno, boolean
            hasInsurance, boolean baggage, OrderActionListener listener) {
        super(context);
        this.passenger = passenger;
        this.listener = listener;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R
                .layout.order_detail_passenger_info, this);
        TextView title = (TextView) findViewById(R.id.passenger_title);
        String name = buildPassengerNames();
        // Four cases pick the title format; for example baggage true and hasInsurance false uses
        // the with_baggage string, and each format gets the newline-separated credential-type
        // names.
        if (!hasInsurance && !baggage)
            title.setText(getResources().getString(R.string
                    .order_success_passenger_detail_title, name));
        else {
            // The non-short-circuit & gives the same result as && here, since both operands are
            // plain booleans.
            if (baggage & hasInsurance)
                title.setText(getResources().getString(R.string
                        .order_success_passenger_detail_title_with_baggage_insurance, name));
            else if (baggage)
                title.setText(getResources().getString(R.string
                        .order_success_passenger_detail_title_with_baggage, name));
            else if (hasInsurance)
                title.setText(getResources().getString(R.string
                        .order_success_passenger_detail_title_with_insurance, name));


        }

        TextView tv = (TextView) findViewById(R.id.passengerinfo);
        tv.setText(buildInfoText(hasInsurance, baggage));
        // Transparent highlight means a tapped span shows no highlight box.
        tv.setHighlightColor(android.graphics.Color.TRANSPARENT);
        // Dispatches touches to clickable spans in the text without a movement method
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = v;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Spans are queried on a Spannable made from the current text rather than on the
                // TextView directly.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                // A touch on a span consumes both DOWN and UP so the view keeps receiving the
                // gesture; onClick fires only on UP, and touches off a span return false.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point into text-layout coordinates by removing padding
                    // and adding the scroll offset.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // off is the character nearest the touch, and only the first span covering it
                    // is clicked.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(view);
                        }
                        return true;
                    }

                }
                return false;
            }
        });
        // The number is appended straight after the existing heading text, with no separator.
        if (conno > 0) {
            TextView passName = (TextView) findViewById(R.id.title_passenger);
            passName.setText(passName.getText().toString() + String.valueOf(conno));
        }
        this.listener = listener;
    }

    /**
     * Each credential adds its translated type name followed by a newline, including the last; an
     * unknown code gives an empty line.
     */
    private String buildPassengerNames() {
        StringBuilder sb = new StringBuilder();
        for (Credential credential : passenger.credentials)
            sb.append(String.format("%s\n", translateCode(credential.credentialType)));
        return sb.toString();
    }

    /**
     * Case-insensitive match on the code; the first match wins, and no match returns an empty
     * string.
     */
    private static String translateCode(String code) {
        for (CredentialType so : ConfigManager.getInstance().configStore.credentialTypes)
            if (so.code.equalsIgnoreCase(code))
                return so.name;
        return "";
    }

    /**
     * Unlike translateCode, an unmatched value is returned unchanged rather than as an empty
     * string.
     */
    private static String translateItem(String item) {
        for (ServiceItem2 desc : ConfigManager.getInstance().configStore.nationTypes)
            if (desc.type.equalsIgnoreCase(item))
                return desc.description;
        return item;
    }

    private Spannable buildInfoText(boolean hasInsurance, boolean baggage) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(passenger.familyName);
        sb.append("/");
        sb.append(passenger.firstName.toUpperCase());
        String gender;
        StringBuilder append = new StringBuilder().append("(");
        gender = passenger.gender;
        // male and female, in any case, become one of two fixed characters; any other value is
        // shown unchanged inside the parentheses.
        if ("male".equalsIgnoreCase(gender)) {
            gender = "\u7537";
        } else if ("female".equalsIgnoreCase(gender)) {
            gender = "\u5973";
        }
        sb.append(append.append(gender).append(")").toString());
        sb.append("\n");
        // birthdayDate is preferred and formatted in local time; otherwise birthdayMillis is
        // formatted in the Shanghai time zone.
        if (passenger.birthdayDate != null)
            sb.append(DateUtil.formatDateLocal(passenger.birthdayDate, "yyyy-MM-dd"));
        else
            sb.append(DateUtil.formatDateShanghai(new Date(passenger.birthdayMillis), "yyyy-MM-dd"));
        sb.append("\n");

        // One line per credential as "number / expiry", with "-" for a blank number or null
        // expiry; for example a credential with number E123 and no expiry gives "E123 / -".
        for (Credential credential : passenger.credentials) {
            sb.append((StringUtil.isBlank(credential.credentialNumber) ? "-" : credential
                    .credentialNumber));
            sb.append(" / ");
            if (credential.expireDate != null) sb.append(DateUtil.formatDateLocal(credential
                    .expireDate, "yyyy-MM-dd"));
            else
                sb.append("-");
            sb.append("\n");
        }
        sb.append(translateItem(passenger.nation));
        sb.append("\n");
        sb.append(passenger.email);

        // baggage info
        if (baggage) {
            sb.append("\n");
            if (StringUtil.isBlank(passenger.baggage)) sb.append("---");
            else sb.append(buildOptionSpan(passenger.baggage, passenger.buyBaggageUrl, "success_buy_luggage"));
        }
        
        if(hasInsurance){
            sb.append("\n");
            // The insurance line uses passengerType as its text and passes passenger.phone as the
            // value handed to openInstruction.
            if (StringUtil.isBlank(passenger.passengerType))
                sb.append("---");
            else sb.append(buildOptionSpan(passenger.passengerType, passenger.phone, "success_buy_insurance"));
        }
        return sb;
    }

    /**
     * The text is always kept, and the label is appended only when url is non-blank, listener is
     * set and the trimmed text equals the fixed literal, ignoring case; the exclusive spans cover
     * only the label.
     */
    private Spannable buildOptionSpan(String text, final String url, final String trackEvent) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(new SpannableString(text));
        if (!StringUtil.isBlank(url) && listener != null && "无".equalsIgnoreCase(text.trim())) {
            String label = " (点击购买) ";
            SpannableString buyInfo = new SpannableString(label);
            buyInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0,
                    buyInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // listener is checked again at click time; the Analytics event is logged on
                    // every click either way.
                    if (listener != null) listener.openInstruction(url);
                    Analytics.trackEvent("order_success",trackEvent,null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The color is set after super because the parent call applies the default
                    // link color; underline is turned off.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#32c47c"));
                    ds.setUnderlineText(false);
                }
            }, 0, buyInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(buyInfo);
        }
        return spannable;
    }
}
