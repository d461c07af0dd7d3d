/*
 * Lists the user's running ticket-hunting orders and lets each one be paused or resumed before the
 * user moves on. onCreateView builds the list with its footer, reads the order_id and COUNTER_TYPE
 * arguments and shows the optional top notice. onViewCreated then sends the list request and keeps
 * the view hidden until onConfigResult receives an OrderSummary. Each row's toggle calls onResult
 * through OrderResultListener, which sends a pause or resume request, and the reply comes back to
 * onConfigResult, where updateOrderState sets that row's paid flag. Every exit path calls goBack,
 * and the confirm and empty-list paths also set FORWARD_COUNTER and post Flag(false).
 */
package com.rentenor.ticket.activity.officialorder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.OrderDetail;
import com.rentenor.ticket.entity.order.OrderInfo;
import com.rentenor.ticket.entity.order.PauseResponse;
import com.rentenor.ticket.entity.order2.OrderSummary;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.api.request.booking.OrderResultListener;
import com.rentenor.ticket.entity.request.search.StopOrderRequest;
import com.rentenor.ticket.model.Flag;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询出正在抢票的航班
 *
 */
public final class TimeoutOrderState extends BaseFragment implements OrderResultListener {
	
    private ListView orderListView;
    /**
     * Holds the OrderDetail rows. The fragment is passed in as the row listener, so toggle clicks
     * come back to onResult.
     */
    private PauseOrderAdapter orderAdapter;
    private TextView instructionView;
    private TextView hintView;
    private Button confirmButton;
    /**
     * Footer that scrolls with the list. It owns the instruction text and the confirm button, so
     * both are looked up in it and not in mainView.
     */
    private LinearLayout footerView;
    /**
     * Order id from the fragment's arguments, separate from the per-row ids. It is used only as
     * the second id of StopOrderRequest.
     */
    private String orderId;

    /**
     * Chosen in onCreateView from COUNTER_TYPE. It is public and is not read anywhere in this
     * class.
     */
    public Destination sourcePage;
    private boolean viewHidden = false;
    /**
     * Becomes true only after a non-empty list arrives, and false after an empty one. It stays
     * false if the list request fails.
     */
    public boolean timeoutHint = false;  //是否有正在抢票的订单

    /**
     * Takes the destination this fragment represents and hands it to BaseFragment.
     */
    public TimeoutOrderState(Destination destination) {
        super(destination);
    }

    /**
     * Empty public constructor, which Android requires to recreate a fragment after process death.
     */
    public TimeoutOrderState() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_real_time_pause_ticket, container, false);

        orderListView = (ListView) mainView.findViewById(R.id.cancel_order_layout);
        // Inflated without a parent, so the footer is a standalone view until the list adopts it.
        footerView = (LinearLayout) inflater.inflate(R.layout.footer_pasue_ticket, null, false);
        instructionView = (TextView) footerView.findViewById(R.id.instruction);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        orderListView.addFooterView(footerView);

        orderAdapter = new PauseOrderAdapter(getActivity(), this);
        orderListView.setAdapter(orderAdapter);
        // payMode defaults to REAL_TIME_PAY. Only a COUNTER_TYPE argument equal to
        // "counter_one_yuan_match" (any case) switches it, and any other value leaves the default.
        sourcePage = Destination.REAL_TIME_PAY;
        if (getArguments() != null) {
            if (getArguments().containsKey("order_id")) {
                // Without an order_id argument, orderId stays null. It is later passed as the
                // second id of every pause request.
                orderId = getArguments().getString("order_id", "");

            }
            if (getArguments().containsKey("COUNTER_TYPE")) {
                String payType = getArguments().getString("COUNTER_TYPE");
                if ("counter_one_yuan_match".equalsIgnoreCase(payType)) {
                    sourcePage = Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN;
                }else if ("counter_realtime".equalsIgnoreCase(payType)) {
                    sourcePage = Destination.REAL_TIME_PAY;
                }
            }
        }

        NavigationTopBar navigationTopBar = (NavigationTopBar) mainView.findViewById(R.id.topbar);
        navigationTopBar.setBackBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back leaves through refresh(), the same exit the confirm button and the
                // empty-list case use.
                goBack();
            }
        });
        
        confirmButton = (Button) footerView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The flag is set before the arguments are cleared and refresh() runs, so it is
            	// already in place during the exit. The empty-list branch of onConfigLoaded
            	// repeats this same sequence.
            	getController().putBooleanArgument("FORWARD_COUNTER", true);//控制跳转的地方
                getArguments().clear();
                goBack();
                Analytics.trackEvent("timeout_ordering", "next", null);
                getController().showDefaultLoading();
                EventBus.getDefault().post(new Flag(false));
            }
        });
        hintView = (TextView) mainView.findViewById(R.id.hint_area);
        // The notice comes from the PAUSE_HUNTING_PAGE/TOP_NOTICE channel config entry and is read
        // twice. A blank value hides the notice area entirely.
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.
                getValue("PAUSE_HUNTING_PAGE", "TOP_NOTICE"))) {
            hintView.setText(ConfigManager.getInstance().channelConfig.
                    getValue("PAUSE_HUNTING_PAGE", "TOP_NOTICE"));
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        return wrapRootView(mainView);
    }

    @Override
	public String getPageName() {
		// getSourceName returns "timeout_ordering", the same category string that every trackEvent
		// call in this class uses.
		return "RealTimePauseHuntingFragment";
	}

	@Override
	public String getSourceName() {
		return "timeout_ordering";
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list request goes out here, and the page is hidden until an OrderListResponse makes
        // it visible again. viewHidden limits the hiding to once per fragment instance.
        startLoading();

        // An empty request is enough because the server returns all hunting orders. The reply
        // reaches onConfigResult, and a failure reaches onConfigError under this request type.
        new NetworkRequest<>(getActivity(), this).send(RequestType.REAL_TIME_GET_HUNTING_FLIGHT_LINE,
                new RequestEnvelope<>(new EmptyRequest()),
                getController().getPageData());
        if (viewHidden == false) {
            getView().setVisibility(View.GONE);
            viewHidden = true;
        }
        Analytics.trackEvent("timeout_ordering", "open_page", null);
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        // Responses are told apart by type. A list fills the page, OrderIdInfo clears an order's
        // running state and OrderBrief sets it again.
        if (response instanceof OrderSummary) {
            // Undoes the hiding from onViewCreated, including in the empty case just before the
            // page exits.
            getView().setVisibility(View.VISIBLE);
            OrderSummary orderListResponse = (OrderSummary) response;
            // A non-empty list replaces the adapter contents outright. An empty one means nothing
            // is being hunted, so the page exits the way the confirm button does. Loading is
            // dismissed only in the non-empty branch.
            if (orderListResponse.orders.size() > 0) {
                orderAdapter.clear();
                orderAdapter.addAll(orderListResponse.orders);
                orderAdapter.notifyDataSetChanged();
                timeoutHint = true; //有正在抢票的订单
                getController().dismissLoading();
            } else {
                timeoutHint = false;
            	getController().putBooleanArgument("FORWARD_COUNTER", true);//控制跳转的地方
                getArguments().clear();
                EventBus.getDefault().post(new Flag(false));
                goBack();
            }
            // The instruction is always overwritten, and set to empty when the description is
            // blank, so text from an earlier response never stays.
            if (!StringUtil.isBlank(orderListResponse.desc)) {
                instructionView.setText(orderListResponse.desc);
            } else {
                instructionView.setText("");
            }
        } else if (response instanceof PauseResponse) {
            // A pause reply marks its order as not running, and the row then shows 暂停抢票 with the
            // toggle off.
            updateOrderState(((PauseResponse) response).orderId, false);
            getController().dismissLoading();
        } else if (response instanceof OrderInfo) {
            OrderInfo orderBrief = (OrderInfo) response;
            // A resume reply marks its order as running again, and the row shows 抢票中.
            updateOrderState(orderBrief.orderId, true);
            getController().dismissLoading();
        }
    }

    /**
     * Ids are matched ignoring case, and only the first match is updated. An unknown id changes
     * nothing. payed doubles as "hunting running", where true shows 抢票中.
     */
    private void updateOrderState(String orderId, boolean isResume) {
        int count = orderAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (orderAdapter.getItem(i).orderId.equalsIgnoreCase(orderId)) {
                // Mutates the adapter's own item, so the redraw on the next line reflects it
                // without re-adding rows.
                orderAdapter.getItem(i).paid = isResume;
                orderAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onResponse2(JsonObject jsonobject, RequestType requestType, Exception exception) {
        // Nothing beyond the base handling. Typed replies are handled in onConfigResult.
        super.onResponse2(jsonobject, requestType, exception);
    }
    
    @Override
    public void onConfigError(RequestType requestType, String error) {
    	super.onConfigError(requestType, error);
    	// If the list fails to load, the page exits. Other failures only dismiss loading.
    	if (requestType == RequestType.REAL_TIME_GET_HUNTING_FLIGHT_LINE) {
            // Leaving on list failure avoids showing an empty, hidden page.
            goBack();
        }
        getController().dismissLoading();
    }
    
    @Override
    public void onResult(String orderId, boolean payed) {
        // payed is the state shown when the row was bound. A running order gets a pause request
        // with both ids, and a paused one gets a resume request. The row itself changes only when
        // the response reaches updateOrderState.
        startLoading();
    	if (payed) {
    		// The application context is used for these requests, not the activity.
    		new NetworkRequest<>(ApplicationHolder.appContext, this).
            send(RequestType.ORDER_PAUSE, new RequestEnvelope<>(new StopOrderRequest(orderId, this.orderId)),
                    getController().getPageData());
    	} else {
    		new NetworkRequest<>(ApplicationHolder.appContext, this).
            send(RequestType.ORDER_RESUME, new RequestEnvelope<>(new OrderIdRequest(orderId)),
                    getController().getPageData());
    	}
    }

    /**
     * The resource id 0 is never inflated, because getView always builds rows from
     * item_pause_order.
     */
    final class PauseOrderAdapter extends ArrayAdapter<OrderDetail> {
        private OrderResultListener listener;
        private Context context;

        public PauseOrderAdapter(Context context, OrderResultListener listener) {
            // Passes 0 as the resource id because getView inflates every row itself.
            super(context, 0);
            this.listener = listener;
            this.context = context;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PauseOrderViewHolder viewHolder = null;

            // A recycled view without a holder tag is treated like a new one.
            if (convertView == null || convertView.getTag() == null) {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.item_pause_order, null);
                viewHolder = new PauseOrderViewHolder();
                viewHolder.lineChart =
                        (FlightLineChart) convertView.findViewById(R.id.flight_line_chart);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.state = (TextView) convertView.findViewById(R.id.state);
                viewHolder.updateState = (ToggleButton) convertView.findViewById(R.id.update_state);
                viewHolder.dateRangeText = (TextView) convertView.findViewById(R.id.flight_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PauseOrderViewHolder) convertView.getTag();
            }

            // Each bind reads the current item, so a row refreshed by updateOrderState redraws
            // with its new paid state.
            final OrderDetail payedOrder = getItem(position);
            viewHolder.lineChart.setArrCity(payedOrder.toCity);
            viewHolder.lineChart.setDeptCity(payedOrder.fromCity);
            // roundTrip false makes the chart draw a one-way line.
            viewHolder.lineChart.setIsOneWay(!payedOrder.roundTrip);
            // Prices are rounded to whole yuan, e.g. 899.6 shows as "￥900".
            viewHolder.price.setText(String.format("￥%.0f", payedOrder.expectedPrice));
            if (payedOrder.paid) {
                viewHolder.state.setText("抢票中");
                viewHolder.updateState.setToggleOn(true);
            } else {
                SpannableString spanString = new SpannableString("暂停抢票");
                // Gray (155,155,155) over the whole text marks the paused state.
                spanString.setSpan(new ForegroundColorSpan(Color.rgb(155, 155, 155)), 0, 
                        spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.state.setText(spanString);
                viewHolder.updateState.setToggleOff(true);
            }
            // These values are captured and the listener is replaced on every bind. A recycled row
            // must report its current order and not the one it showed before.
            final String orderId = payedOrder.orderId;
            final boolean payed = payedOrder.paid;
            viewHolder.updateState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(orderId, payed);
                    Analytics.trackEvent("timeout_ordering", "timeout_order", null);
                }
            });
            // Both dates use MM-dd, e.g. "出发日期 03-01 ~ 03-15".
            viewHolder.dateRangeText.setText(String.format("出发日期 %s ~ %s", 
                    DateUtil.formatDateLocal(payedOrder.departureDateMin, "MM-dd"), DateUtil.formatDateLocal(payedOrder.departureDateMax, "MM-dd")));
            return convertView;
        }
    }

    /**
     * Cached in each row's tag so findViewById runs only when a row is first inflated.
     */
    final class PauseOrderViewHolder {
        FlightLineChart lineChart;
        TextView price;
        TextView state;
        ToggleButton updateState;
        TextView dateRangeText;
    }
    
}
