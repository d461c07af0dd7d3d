/*
 * Base layout for order detail screens: each subclass supplies a layout and sets up its views,
 * then the base wires the optional back button and the required detail board. It also turns a
 * TicketOrder into summary text. It reports back presses to the OrderActionListener and takes the
 * board's callbacks with empty defaults.
 */
package com.rentenor.ticket.activity.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ExpandableOrderDetailBoard;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

public abstract class BaseOrderDetailView extends LinearLayout implements ExpandableOrderDetailBoard.BoardCallback{
    public OrderActionListener listener;
    public ExpandableOrderDetailBoard detailBoard;
    
    public BaseOrderDetailView(Context context, OrderActionListener listener){
        super(context);
        
        
        
        this.listener = listener;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutId and initViews run inside the super constructor, before subclass field
        // initializers, so they must not rely on subclass fields.
        inflater.inflate(getLayoutId(), this);

        initViews();
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        // The back button is optional; layouts without R.id.back_btn simply get no back handling.
        if (backBtn != null) {
            backBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseOrderDetailView.this.listener.onBack();
                }
            });
        }
        
        // Every layout must contain R.id.order_detail_board, since setCallback is called on it
        // with no null check.
        detailBoard = (ExpandableOrderDetailBoard) findViewById(R.id.order_detail_board);
        detailBoard.setCallback(this);
    }
    
    protected static String formatTravelDate(TicketOrder order) {
        // Departure bounds on the same calendar day give one date; otherwise the result is a range
        // in the form yyyy-MM-dd~yyyy-MM-dd.
        if ((com.andexert.calendarlistview.library.CalendarDay.from(order.departureDateMin))
                .equals(com.andexert.calendarlistview.library.CalendarDay.from(order.departureDateMax))) {

            return DateUtil.formatDateLocal(order.departureDateMin, "yyyy-MM-dd");
        }

        return String.format("%s~%s", DateUtil.formatDateLocal(order.departureDateMin, "yyyy-MM-dd"),
                DateUtil.formatDateLocal(order.departureDateMax, "yyyy-MM-dd"));
    }
    
    protected Spannable buildSummary(TicketOrder order) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(StringUtil.truncate(order.fromLoc));
        builder.append("\n");
        builder.append(StringUtil.truncate(order.toLoc));
        builder.append("\n");
        builder.append(formatTravelDate(order));
        builder.append("\n");
        // %.0f rounds away decimals, and the total is taken from the order rather than computed:
        // unit 500, 3 passengers, total 1500 gives "￥500 x 3人 = ￥ 1500".
        builder.append(String.format("￥%.0f x %d人 = ￥ %.0f", order.unitPrice, order.passengerNum, order.totalAmount));
        return builder;
    }


    protected abstract void initViews();
    protected abstract int getLayoutId();

    /**
     * No-op defaults, so subclasses override only the board events they need.
     */
    @Override
    public void onCollapsed() {
    }

    @Override
    public void onLongPressed() {
    }
    
    public void onDetached(){}
}
