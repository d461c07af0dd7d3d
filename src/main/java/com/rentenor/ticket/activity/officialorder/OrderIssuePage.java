/*
 * Shows an order whose ticket is being issued, built on OrderSummaryFragment. The constructor sets
 * the summary board's title, a fee-dependent height and the detail text, and hooks up the customer
 * service button. initViews adds the title bar and a config-driven instruction at the top.
 * hasDeposit always answers false.
 */
package com.rentenor.ticket.activity.officialorder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.activity.order.OrderSummaryFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.order.OrderDetail;

/**
 * 出票中
 *
 */
public final class OrderIssuePage extends OrderSummaryFragment {
    private TextView instructionView;
    private NavigationTopBar titleBar;

    /**
     * The ticketing state shows no deposit.
     */
    @Override
    public boolean hasDeposit() {
        return false;
    }

    /**
     * detailBoard, orderInfo and customerServiceButton come from the base class and must be ready
     * once super returns.
     */
    public OrderIssuePage(Context context, OrderActionListener actionListener, OrderDetail orderDetail,
                                     String orderId) {
        super(context, actionListener, orderDetail, orderId);

        // toString keeps only the plain characters of the title, dropping any spans buildTitleText
        // added.
        detailBoard.setAbstractTitle(buildTitleText().toString());
        // The base height is 137, plus 30 for each fee line. A fee counts when it is zero or more,
        // so with both fees at 0 the height is 197, and only a negative fee adds nothing.
        int abstractHeight = 137;
        if (orderInfo.order.refundFee >= 0) {
            abstractHeight += 30;
        }
        if (orderInfo.order.changeFee >= 0) {
            abstractHeight += 30;
        }
        detailBoard.setAbstractHeight(abstractHeight);
        detailBoard.setAbstractText(buildDetailText());
        // Each tap opens a new service dialog and tracks call_service under order_issue.
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomServiceDialog dialog = new CustomServiceDialog(getContext());
                dialog.show();
                Analytics.trackEvent("order_issue", "call_service", null); //客服
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Must hold the title and top_instruction ids used in initViews.
        return R.layout.special_offer_ticketing_layout;
    }

    @Override
    public void initViews() {
        // super.initViews runs first, so the base class binds its own views before these two are
        // looked up.
        super.initViews();
        titleBar = (NavigationTopBar) findViewById(R.id.title);
        instructionView = (TextView) findViewById(R.id.top_instruction);
        // The top instruction comes from channel config and is parsed as HTML. It is set once when
        // the views are bound.
        instructionView.setText(Html.fromHtml(ConfigManager.getInstance().
                channelConfig.getValue("ORDER_RELATE", "INSTRUCTION_TICKETING_TOP")));
    }

}
