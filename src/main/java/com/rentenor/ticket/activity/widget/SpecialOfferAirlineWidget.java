/*
 * Shows a titled list of NearbyFlight rows without a ListView. setAirlines asks a
 * FlightMatchAdapter for every row view and stacks the rows, with divider lines, into a
 * LinearLayout, while a clickable 更多特价 link asks the OrderActionListener to open special deals.
 * The adapter and callback exist only after setCallback, so it must be called before setChannel
 * and before the link is tapped. It must also come before setAirlines, which otherwise does
 * nothing.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.activity.adapter.FlightMatchAdapter;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.order.NearbyFlight;

import java.util.List;

/**
 * LinearLayout 代替 ListView
 */
public class SpecialOfferAirlineWidget extends LinearLayout {

    private OrderActionListener callback;
    private final LinearLayout container;
    private FlightMatchAdapter adapter;
    private Context context;
    private TextView moreSpecialView;

    public SpecialOfferAirlineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.special_offer_airline_widget, this);

        container = (LinearLayout) findViewById(R.id.match_layout);
        TextView title = (TextView) findViewById(R.id.title);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpecialOfferAirlineWidget);
        // Attribute 0 of the SpecialOfferAirlineWidget styleable replaces the layout's title; when
        // it is absent, the inflated title text stays.
        CharSequence text = array.getText(0);
        if (text != null) {
            title.setText(text);
        }
        moreSpecialView = (TextView) findViewById(R.id.more_special);
        // LinkMovementMethod is what routes taps to the ClickableSpan, and a highlight color of 0
        // suppresses the pressed-state background.
        moreSpecialView.setMovementMethod(LinkMovementMethod.getInstance());
        moreSpecialView.setHighlightColor(0);
        SpannableString stringBuilder = new SpannableString("更多特价");
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callback.openSpecialDeal();
                // Mode 0, the value setCallback gives a new adapter, logs nothing. Only the
                // ORDERING and ORDER_ISSUE_FAIL channels send a more_bargain_price event, and they
                // do so after the deal page is requested.
                if (adapter.mode != 0) {
                    if (adapter.mode == FlightMatchAdapter.MatchSortType.ORDERING) {
                        Analytics.trackEvent("ordering", "more_bargain_price", null);
                    } else if (adapter.mode == FlightMatchAdapter.MatchSortType.ORDER_ISSUE_FAIL) {
                        Analytics.trackEvent("order_issue_fail", "more_bargain_price", null);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link look with a fixed RGB color and an underline.
                ds.setColor(Color.rgb(50, 196, 124));
                ds.setUnderlineText(true);
            }
        }, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        moreSpecialView.setText(stringBuilder);
    }

    public void setChannel(int channel) {
        // Writes into the adapter created by setCallback. A later setCallback builds a fresh
        // adapter with mode 0, so this must be called afterwards.
        adapter.mode = channel;
    }

    public void setCallback(OrderActionListener callback) {
        this.callback = callback;
        adapter = new FlightMatchAdapter(context, callback, 0);
    }

    public final void setAirlines(List<NearbyFlight> items) {
        if (adapter != null) {
            adapter.clear();
            // Replaces the adapter contents and then rebuilds the container from scratch; an empty
            // list leaves the container empty.
            adapter.addAll(items);
            container.removeAllViews();
            for (int index = 0; index < adapter.getCount(); index++) {
                // Each row is created fresh with a null convertView and followed by a divider of
                // divider_height. Inner dividers are indented by the common margin, and the last
                // one runs full width. For 3 flights the container gets row, indented line, row,
                // indented line, row, full line: 6 children.
                container.addView(adapter.getView(index, null, container));
                if (index < adapter.getCount() - 1) {
                    View view = new View(getContext());
                    int h = (int) getContext().getResources().getDimension(R.dimen.divider_height);
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
                    params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.widget_select_common_margin);
                    container.addView(view, params);
                } else {
                    View view = new View(getContext());
                    int h = (int) getContext().getResources().getDimension(R.dimen.divider_height);
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
                    container.addView(view, params);
                }
            }
        }
    }


}
