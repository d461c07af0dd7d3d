/*
 * Shows orders as a paged pull-to-refresh list, filtered by an order status and by an order type
 * chosen from three top tabs. The list's refresh listener builds an OrderSortRequest from
 * statusFilter, orderType and pageNumber, and sends it signed through ApiRequester with this
 * fragment as the callback. Results are handled in onConfigLoaded, which replaces or appends the
 * adapter's rows and advances pageNumber. onConfigError switches the adapter to its network-error
 * state, and onResponse2 ends the refresh animation for every response. Other code queues a status
 * change in pendingStatus, which refresh consumes. The inner adapter binds each TicketOrder row
 * and routes taps to payment, a web detail page or the native order detail.
 */
package com.rentenor.ticket.activity.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter.ViewState;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.BackgroundTaskManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.query.OrderHandleRequest;
import com.rentenor.ticket.entity.request.query.OrderKeyRequest;
import com.rentenor.ticket.entity.request.query.OrderSortRequest;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.flightdetail.OrderItemList;
import com.rentenor.ticket.entity.flightdetail.TripOrderDetail;
import com.rentenor.ticket.entity.session.KeyedEntity;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 全部订单界面
 */
public final class OrderListFragment extends BaseFragment
        implements NoNetworkRefreshView.RefreshListener {
    // 全部条件：""  抢票中：PAYED   完成：SUCCEED   作废：CANCEL
    public String pendingStatus = null;

    /**
     * Public so other code can reach the list. It stays null until onCreateView runs, which is why
     * refreshList and refreshNow check it first.
     */
    public PullToRefreshListView listView;
    private OrderListAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on every fresh load and set to the last loaded page
     * plus one in onConfigLoaded.
     */
    private int pageNumber = 1;   // 页码
    /**
     * Status sent in each OrderSortRequest. It must be non-null before the first refresh, because
     * the refresh listener calls equalsIgnoreCase on it. onCreateView sets it to "" (all), and
     * refresh later replaces it from pendingStatus.
     */
    private String statusFilter;            // 订单状态
    /**
     * This button and noOrderHintText belong to the adapter's empty-state view, not to the
     * fragment layout. The refresh listener hides the button for cancelled orders and shows it for
     * the other known filters.
     */
    private Button proceedButton;
    private TextView noOrderHintText;
    private View footerView;
    /**
     * Set only when a WAITPAY row is tapped, and read back when a TripOrderDetail response
     * arrives, to pass the order id on to the payment screen.
     */
    private String selectedOrderId;
    private LinearLayout conditionBar;
    /**
     * Sent as orderSort: ALL, FLIGHT or FLYANDHOTEL, as chosen by the three tabs.
     */
    private String orderType;//订单类型
    private FrameLayout allOrderTab;
    private FrameLayout ticketOrderTab;
    private FrameLayout hotelOrderTab;

    @SuppressWarnings("unused")
    public OrderListFragment() {
    }

    public OrderListFragment(final NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_main_order, container, false);

        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        // The top bar's back button simply leaves this screen through goBack.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listView);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void a(State state, Mode direction) {
                if (direction == Mode.PULL_FROM_START && state == State.RELEASE_TO_REFRESH) {
                    pageNumber = 1;
                    Analytics.trackEvent("all_order_list", "refresh", null);
                } else if (direction == Mode.PULL_FROM_END && state == State.RELEASE_TO_REFRESH) {
                    Analytics.trackEvent("all_order_list", "load_more", null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新数据
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Nothing is sent while no navigator is attached, since the request also carries
                // the navigator's fragment data.
                if (getNavigator() != null) {
                    OrderSortRequest orderListRequest = new OrderSortRequest(statusFilter);
                    // Prepares the empty-state hint and button for the current filter before the
                    // response comes back; 8 and 0 are View.GONE and View.VISIBLE. A filter
                    // outside these four values leaves the previous hint and button state as they
                    // were.
                    if (statusFilter.equalsIgnoreCase("CANCEL")) {
                        proceedButton.setVisibility(8);
                        noOrderHintText.setText(R.string.order_no_hint_cancel);
                    } else if (statusFilter.equalsIgnoreCase("")) {
                        noOrderHintText.setText(R.string.order_no_hint_all);
                        proceedButton.setVisibility(0);
                    } else if (statusFilter.equalsIgnoreCase("PAYED")) {
                        noOrderHintText.setText(R.string.order_no_hint_ordering);
                        proceedButton.setVisibility(0);
                    } else if (statusFilter.equalsIgnoreCase("SUCCEED")) {
                        noOrderHintText.setText(R.string.order_no_hint_success);
                        proceedButton.setVisibility(0);
                    }

                    // Example: after a first page of 10 items, onConfigLoaded leaves pageNumber at
                    // 2, so a pull from the end asks for page 2 with the same status and
                    // orderType.
                    orderListRequest.setPageNumber(pageNumber);
                    orderListRequest.orderSort = orderType;
                    SignedRequest<OrderSortRequest> request = new SignedRequest<>(orderListRequest);
                    // This fragment is passed as the callback, so results are handled by its
                    // overridden response methods further down.
                    new ApiRequester<>(AppContext.appContext, OrderListFragment.this).send(RequestType.ORDER_LIST, request, getNavigator().getFragmentData());
                }
            }
        });
        ((ListView) listView.getRefreshableView()).setDivider(null);
        ((ListView) listView.getRefreshableView()).setDividerHeight(0);

        adapter = new OrderListAdapter(this.getActivity(), this);
        // These views are looked up only after the adapter exists, since they live in its
        // container view.
        noOrderHintText = (TextView) adapter.getContainerView().findViewById(R.id.no_order_hint_text);
        proceedButton = (Button) adapter.getContainerView().findViewById(R.id.proceed_ticket_btn);
        // Hidden until a refresh picks the hint for the active filter.
        proceedButton.setVisibility(View.GONE);
        // Tapping it returns to the home screen. The navigator must be a NavigationController2 for
        // the cast in the handler to succeed.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationController2) getNavigator()).resetToHome();
            }
        });
        listView.setAdapter(adapter);
        ((ListView) listView.getRefreshableView()).setDividerHeight(1);
        ((ListView) listView.getRefreshableView()).setFooterDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // One-pixel split-line footer that marks the end of the list. It stays hidden until
        // onConfigLoaded sees a short first page or an empty page.
        footerView = new View(getActivity());
        footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.split_line));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        footerView.setLayoutParams(params);

        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        // These defaults must be in place before the first refresh below: all statuses and all
        // order types.
        statusFilter = "";
        orderType = "ALL";
        listView.onRefreshComplete();
        // The first load starts here only for a logged-in user, with a delay argument of 600.
        // Otherwise the list stays empty until something else refreshes it.
        boolean loginStat = AccountManager.getInstance().isLoggedIn();
        if (loginStat) {
            scrollToTopAndRefresh(listView, 600);
        }

        conditionBar = (LinearLayout) view.findViewById(R.id.top_condition_bar);
        allOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_all_order);
        ticketOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_ticket_order);
        hotelOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_hotel_order);

        // Each tab selects itself, deselects the other two, stores its order type and reloads from
        // page 1, so pages of different types are never mixed in one list.
        allOrderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allOrderTab.setSelected(true);
                ticketOrderTab.setSelected(false);
                hotelOrderTab.setSelected(false);
                orderType = "ALL";
                pageNumber = 1;
                refreshList(100);
                Analytics.trackEvent("all_order_list", "all_order", null);
            }
        });
        ticketOrderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allOrderTab.setSelected(false);
                ticketOrderTab.setSelected(true);
                hotelOrderTab.setSelected(false);
                orderType = "FLIGHT";
                pageNumber = 1;
                refreshList(100);
                Analytics.trackEvent("all_order_list", "ticket_order", null);
            }
        });
        hotelOrderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allOrderTab.setSelected(false);
                ticketOrderTab.setSelected(false);
                hotelOrderTab.setSelected(true);
                orderType = "FLYANDHOTEL";
                pageNumber = 1;
                refreshList(100);
                Analytics.trackEvent("all_order_list", "ticket_hotel_order", null);
            }
        });
        // All orders is the initial tab, matching the orderType of ALL set above.
        allOrderTab.setSelected(true);

        return wrapContentView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("all_order_list", "open_order_list_page", null);
        // The tab bar shows only when the channel config enables this feature. While it is hidden,
        // no tab can be tapped and orderType stays ALL.
        if (ConfigManager.getInstance().channelConfig.isEnabled("ORDER_RELATE", "SHOW_HOTEL_AND_FLIGHTS")) {
            conditionBar.setVisibility(View.VISIBLE);
        } else {
            conditionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return "OrderFragment";
    }

    @Override
    protected String getPageId() {
        return "all_order_list";
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads only if a status change was queued in pendingStatus. A plain return to this
        // screen keeps the current list.
        refresh(3000);
    }

    @Override
    public final void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        listView.onRefreshComplete();
    }

    // 若有待切换的订单状态，切换后刷新列表
    public final void refresh(int delay) {
        // Example: a pendingStatus of "PAYED" sets statusFilter to PAYED, restarts at page 1,
        // clears pendingStatus and reloads. The next onResume then does nothing until a new status
        // is queued.
        if (pendingStatus != null) {
            pageNumber = 1;
            statusFilter = pendingStatus;
            pendingStatus = null;
            refreshList(delay);
        }
    }

    private void refreshList(int delay) {
        // listView exists only after onCreateView. Calls made before that are dropped, not
        // deferred.
        if (listView != null) {
            scrollToTopAndRefresh(listView, delay);
        }
    }

    public final void refreshNow() {
        if (listView != null) {
            // Immediate reload from page 1 with the current status and type, passing no delay.
            pageNumber = 1;
            scrollToTopAndRefresh(listView, 0);
        }
    }

    @Override
    public final void onResponse2(JsonObject response, RequestType request, Exception error) {
        super.onResponse2(response, request, error);
        // Every response, success or failure, ends the pull-to-refresh animation.
        listView.onRefreshComplete();
        // For the waiting-pay request sent from a WAITPAY row, onCancel2 is also called after the
        // response.
        if (request == RequestType.ORDER_GET_WAITING_PAY) {
            onCancel2();
        }
    }

    @Override
    public final void onConfigError(final RequestType requestType, final String errorInfo) {
        super.onConfigError(requestType, errorInfo);
        // 加载数据出错时 display refresh view
        if (requestType == RequestType.ORDER_LIST) {
            listView.onRefreshComplete();
            listView.setMode(Mode.PULL_FROM_START);
            adapter.clear();
            adapter.setState(ViewState.NETWORK_ERROR);
            listView.setEmptyView(adapter.getContainerView());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onConfigLoaded(final UserResponse config) {
        // Two response types are handled here: a page of orders from the list request, and trip
        // details that open the payment screen.
        if (config instanceof OrderItemList) {
            OrderItemList orderItemListData = (OrderItemList) config;
            // Set before adding rows, so that if this page leaves the list empty, the empty view
            // shows the no-orders hint rather than an earlier network error.
            adapter.setState(ViewState.EMPTY);
            listView.setEmptyView(adapter.getContainerView());

            // A first page replaces the list. Exactly 10 items enables pulling from the end for
            // more pages; fewer means nothing follows, so the end footer shows instead. Example:
            // 10 items gives Mode.BOTH and pageNumber 2, then a second page of 4 items is appended
            // and pageNumber becomes 3.
            if (orderItemListData.pageInfo.currentPage == 1) {
                if (orderItemListData.items.size() == 10) {
                    listView.setMode(Mode.BOTH);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                adapter.clear();
            }

            pageNumber = orderItemListData.pageInfo.currentPage + 1;

            // An empty page, first or later, turns off loading more, ends the refresh and shows
            // the end footer.
            if (orderItemListData.items.size() == 0) {
                listView.onRefreshComplete();
                listView.setMode(Mode.PULL_FROM_START);
                footerView.setVisibility(View.VISIBLE);
            }

            adapter.addAll(orderItemListData.items);
            adapter.notifyDataSetChanged();

            // Publishes the unread count on the event bus. The flag is true only when the count is
            // above zero: 3 posts "3" with true, and 0 posts "0" with false.
            if (orderItemListData.redPoints > 0) {
                EventBus.getDefault().post(new ItemInfo(5, String.valueOf(orderItemListData.redPoints), ItemInfo.ItemType.SECOND, true));
            } else {
                EventBus.getDefault().post(new ItemInfo(5, String.valueOf(orderItemListData.redPoints), ItemInfo.ItemType.SECOND, false));
            }
        } else if (config instanceof TripOrderDetail) {
            TripOrderDetail tripOrderDetail = (TripOrderDetail) config;

            // selectedOrderId comes from the WAITPAY row tap that issued the request. The flight
            // and passenger lists are cast to Serializable for the navigator extras, so their
            // runtime types must implement it.
            getNavigator().putExtra("order_id", selectedOrderId);
            getNavigator().putExtra("realtime_flight_infos", (Serializable) tripOrderDetail.flights);
            getNavigator().putExtra("passengers", (Serializable) tripOrderDetail.passengers);
            getNavigator().putExtra("channel", "all_order_list");
            getNavigator().navigateTo(NavigationController.Screen.REAL_TIME_PAY, false, null);
        }
    }

    @Override
    public final void onRefresh2() {
        // This fragment is the RefreshListener handed to the adapter, and this callback reloads
        // from page 1 at once.
        refreshNow();
    }

    /**
     * Array adapter of TicketOrder rows. Its container view, built from the empty-order layout,
     * acts as the list's empty or error view depending on the state the fragment sets.
     */
    final class OrderListAdapter extends StatefulArrayAdapter<TicketOrder> {

        public OrderListAdapter(final Context context, NoNetworkRefreshView.RefreshListener listener) {
            super(context, R.layout.view_list_empty_order, listener);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and caches its views in a
            // ViewHolder on the row's tag, while a reused row reads them back, which is why the
            // branches below set or clear their views on each bind.
            final TicketOrder order = getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_v22_order_list, parent, false);
                viewHolder.contentArea = (FrameLayout) convertView.findViewById(R.id.content_area);
                viewHolder.redPoint = (ImageView) convertView.findViewById(R.id.red_point);
                viewHolder.flightLine = (FlightLineChart) convertView.findViewById(R.id.flightline);
                viewHolder.leftInfo = ((HtmlTextView) convertView.findViewById(R.id.left_info));
                viewHolder.extraInfo = (TextView) convertView.findViewById(R.id.extrainfo);
                viewHolder.extraInfoTop = (TextView) convertView.findViewById(R.id.extrainfo_top);
                viewHolder.stateText = ((HtmlTextView) convertView.findViewById(R.id.state_html_text));
                // Removes any text transformation, such as all-caps, so the info text shows
                // exactly as given.
                viewHolder.leftInfo.setTransformationMethod(null);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
                viewHolder.orderTitle = (ImageView) convertView.findViewById(R.id.order_title);
                viewHolder.orderTag = (ImageView) convertView.findViewById(R.id.order_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A new listener is attached on each bind so that it captures this position's order,
            // not the order the recycled row showed before.
            viewHolder.contentArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row with the NEW badge queues a background request that marks it
                    // as seen. This happens in addition to whichever navigation follows.
                    if (ViewUtil.BadgeType.NEW.equals(order.redPoint)) {
                        OrderHandleRequest orderHandleRequest = new OrderHandleRequest(order.orderId);
                        KeyedEntity<OrderHandleRequest> entity = new KeyedEntity<>(RequestType.ORDER_RED_POINT_CLICKED,
                                orderHandleRequest, ListenerType.ORDER_RED_POINT);
                        BackgroundTaskManager.getInstance().enqueue(entity);
                    }

                    // Unpaid orders fetch payment details first. Navigation to the payment screen
                    // happens in onConfigLoaded once a TripOrderDetail arrives, using the
                    // selectedOrderId stored here.
                    if ("WAITPAY".equalsIgnoreCase(order.status)) {
                        selectedOrderId = order.orderId;

                        OrderKeyRequest orderKeyRequest = new OrderKeyRequest();
                        orderKeyRequest.orderId = selectedOrderId;

                        SignedRequest<OrderKeyRequest> request = new SignedRequest<>(orderKeyRequest);
                        new ApiRequester<>(getActivity(), OrderListFragment.this).send(
                                RequestType.ORDER_GET_WAITING_PAY, request, getNavigator().getFragmentData());
                        OrderListFragment.this.onRefresh();
                    } else if ("OFFICIAL".equalsIgnoreCase(order.type) || "SPECIALSELL".equalsIgnoreCase(order.type)) {
                        final String url = order.detailUrl;
                        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                            getNavigator().putExtra("url", url);
                            getNavigator().navigateTo(NavigationController.Screen.WEBVIEW_ORDER_DETAIL, false, null);
                        }
                    } else {
                        // All other orders open the native detail screen. The status-specific
                        // event is logged only under the all-orders filter, where statusFilter is
                        // empty. status must be non-null on this path, because it is upper-cased.
                        getNavigator().putExtra("order_id", order.orderId);
                        getNavigator().navigateTo(NavigationController.Screen.ORDER_DETAIL, false, null);
                        final String orderStatus = order.status.toUpperCase();
                        if ("CANCEL".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "order_cancel_list", null);
                            }
                        } else if ("PAYED".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "ordering_list", null);
                            }
                        } else if ("SUCCEED".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "order_success_list", null);
                            }
                        } else if ("FAILED".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "order_issue_fail_list", null);
                            }
                        } else if ("TICKETING".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "order_issue_list", null);
                            }
                        } else if ("STOP".equalsIgnoreCase(orderStatus)) {
                            if ("".equalsIgnoreCase(statusFilter)) {
                                Analytics.trackEvent("all_order_list", "timeout_order", null);
                            }
                        }
                    }
                }
            });
            // The type icon is sized to its image. Its width drops to 0 while loading, then
            // becomes 20dp times the width-to-height ratio. Example: a 60×20 image gives 20dp × 3,
            // that is 60dp in pixels.
            if (!StringUtil.isBlank(order.typeIconUrl)) {
                ImageLoader.getInstance().displayImage(order.typeIconUrl, viewHolder.orderTitle, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        view.getLayoutParams().width = 0;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A missing bitmap or a zero height leaves the width at 0.
                        if (loadedImage != null && loadedImage.getHeight() > 0) {
                            int width = (int) (ViewUtil.dpToPx(20.0F) * ((float) loadedImage.getWidth() / loadedImage.getHeight()));
                            view.getLayoutParams().width = width;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                // Clears the recycled row's icon when this order has none.
                viewHolder.orderTitle.setImageDrawable(null);
            }

            // Tag image is shown as loaded, or cleared when the order has no tag URL.
            if (!StringUtil.isBlank(order.typeTagUrl)) {
                ImageLoader.getInstance().displayImage(order.typeTagUrl, viewHolder.orderTag);
            } else {
                viewHolder.orderTag.setImageDrawable(null);
            }

            // Server-provided HTML status text takes priority. Otherwise status is mapped to a
            // fixed label and color: grey for cancelled or failed, pink for pending states, green
            // for success. status must be non-null in that branch.
            if (!StringUtil.isBlank(order.statusName)) {
                viewHolder.stateText.setHtml(order.statusName);
            } else {
                switch (order.status.toUpperCase()) {
                    case "CANCEL":
                        viewHolder.stateText.setText("已取消");
                        viewHolder.stateText.setTextColor(Color.argb(255, 103, 95, 109));
                        break;
                    case "FAILED":
                        viewHolder.stateText.setText("出票失败");
                        viewHolder.stateText.setTextColor(Color.argb(255, 103, 95, 109));
                        break;
                    case "PAYED":
                        viewHolder.stateText.setText("抢票中");
                        viewHolder.stateText.setTextColor(Color.argb(255, 253, 118, 136));
                        break;
                    case "SUCCEED":
                        viewHolder.stateText.setText("购票成功");
                        viewHolder.stateText.setTextColor(Color.argb(255, 50, 196, 124));
                        break;
                    case "TICKETING":
                        viewHolder.stateText.setText("出票中");
                        viewHolder.stateText.setTextColor(Color.argb(255, 253, 118, 136));
                        break;
                    case "WAITPAY":
                        viewHolder.stateText.setText("待支付");
                        viewHolder.stateText.setTextColor(Color.argb(255, 253, 118, 136));
                        break;
                    case "STOP":
                        viewHolder.stateText.setText("暂停抢票");
                        viewHolder.stateText.setTextColor(Color.argb(255, 253, 118, 136));
                        break;
                    case "OFFICIAL_SUCCESS":
                        viewHolder.stateText.setText("购票成功");
                        viewHolder.stateText.setTextColor(Color.argb(255, 50, 196, 124));
                        break;
                    // Unknown statuses show an empty label.
                    default:
                        viewHolder.stateText.setText("");
                        break;
                }
            }
            final String type = order.type;
            // A trip that is not round draws a one-way line between the two cities.
            viewHolder.flightLine.setIsOneWay(!order.roundTrip);
            viewHolder.flightLine.setDeptCity(order.fromLocation);
            viewHolder.flightLine.setArrCity(order.toLocation);
            // The red dot mirrors the NEW badge that the click handler reports as seen.
            if (ViewUtil.BadgeType.NEW.equals(order.redPoint)) {
                viewHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redPoint.setVisibility(View.GONE);
            }

            // Special-sale rows show the server's HTML ticket info and the paid amount. Other
            // types are laid out by status: first the date text, then the price block.
            if ("SPECIALSELL".equalsIgnoreCase(type)) {
                if (!StringUtil.isBlank(order.ticketInfo)) {
                    viewHolder.leftInfo.setHtml(order.ticketInfo);
                } else {
                    viewHolder.leftInfo.setText("");
                }

                viewHolder.extraInfoTop.setText("订单总额");
                // %.0f rounds to whole yuan; for example, 1299.6 shows ￥1300.
                viewHolder.priceText.setText(String.format("￥%.0f", order.hasPayedMoney));
                viewHolder.extraInfo.setText("查询详情");
            } else {
                switch (order.status.toUpperCase()) {
                    case "STOP":
                    case "CANCEL":
                    case "PAYED":
                        // Stopped, cancelled and grabbing orders show the acceptable travel
                        // window. Explicit departure dates are used when both exist; otherwise the
                        // min and max departure times are formatted in Shanghai time. Round trips
                        // add a second line with the stay length: durations 3 and 5 give 游玩天数
                        // 3~5天, and equal durations of 4 give 游玩天数 4天.
                        if (order.departureDateMin != null && order.departureDateMax != null) {
                            String durationText = "";
                            String orderTimeRange = "";
                            if (order.roundTrip) {
                                orderTimeRange = String.format("可出游时段 %s ~ %s",
                                        DateUtil.formatDate(order.departureDateMin, "MM-dd"),
                                        DateUtil.formatDate(order.departureDateMax, "MM-dd"));
                                durationText = order.durationMin == order.durationMax
                                        ? String.format("游玩天数 %d天", order.durationMin)
                                        : String.format("游玩天数 %d~%d天", order.durationMin, order.durationMax);
                            } else {
                                orderTimeRange = String.format("出发时间段 %s ~ %s",
                                        DateUtil.formatDate(order.departureDateMin, "MM-dd"),
                                        DateUtil.formatDate(order.departureDateMax, "MM-dd"));
                            }
                            String text = order.roundTrip ? orderTimeRange + "\n" + durationText : orderTimeRange;
                            viewHolder.leftInfo.setText(text);
                        } else {
                            String durationText = "";
                            String orderTimeRange = "";
                            if (order.roundTrip) {
                                orderTimeRange = String.format("可出游时段 %s ~ %s",
                                        DateUtil.formatInShanghai(order.getDepartureTimeMin(), "MM-dd"),
                                        DateUtil.formatInShanghai(order.getDepartureTimeMax(), "MM-dd"));
                                durationText = order.durationMin == order.durationMax
                                        ? String.format("游玩天数 %d天", order.durationMin)
                                        : String.format("游玩天数 %d~%d天", order.durationMin, order.durationMax);
                            } else {
                                orderTimeRange = String.format("出发时间段 %s ~ %s",
                                        DateUtil.formatInShanghai(order.getDepartureTimeMin(), "MM-dd"),
                                        DateUtil.formatInShanghai(order.getDepartureTimeMax(), "MM-dd"));
                            }
                            String text = order.roundTrip ? orderTimeRange + "\n" + durationText : orderTimeRange;
                            viewHolder.leftInfo.setText(text);
                        }
                        break;
                    case "TICKETING":
                    case "WAITPAY":
                    case "FAILED":
                    case "SUCCEED":
                    case "OFFICIAL_SUCCESS":
                    default:
                        // Other statuses build the date text with StringUtil.buildRangeText, using
                        // the same two date sources as above.
                        if (order.departureDateMin != null && order.departureDateMax != null) {
                            String tt = StringUtil.buildRangeText(
                                    DateUtil.formatDate(order.departureDateMin, "MM-dd"),
                                    DateUtil.formatDate(order.departureDateMax, "MM-dd"),
                                    order.roundTrip, getActivity());
                            viewHolder.leftInfo.setText(tt);
                        } else {
                            String tt = StringUtil.buildRangeText(
                                    DateUtil.formatInShanghai(order.getDepartureTimeMin(), "MM-dd"),
                                    DateUtil.formatInShanghai(order.getDepartureTimeMax(), "MM-dd"),
                                    order.roundTrip, getActivity());
                            viewHolder.leftInfo.setText(tt);
                        }

                        break;
                }

                // Price block by status: a label above, the amount, and a note below.
                switch (order.status.toUpperCase()) {
                    case "CANCEL":
                        // Cancelled orders show what was paid, labelled by pay mode. The note
                        // shows refund progress from refund and refundMoney, or points to the
                        // details when no refund state is set.
                        if ("PREPAY".equalsIgnoreCase(order.payMode)) {
                            viewHolder.extraInfoTop.setText("监控费");
                        } else {
                            viewHolder.extraInfoTop.setText("已支付");
                        }
                        viewHolder.priceText.setText(String.format("￥%.0f", order.hasPayedMoney));
                        if ("DOING".equalsIgnoreCase(order.refund)) {
                            viewHolder.extraInfo.setText("退款中：￥" + String.format("%.0f", order.refundMoney));
                        } else if ("DONE".equalsIgnoreCase(order.refund)) {
                            viewHolder.extraInfo.setText("已退款：￥" + String.format("%.0f", order.refundMoney));
                        } else {
                            viewHolder.extraInfo.setText("查询详情");
                        }
                        break;
                    case "PAYED":
                    case "STOP":
                        viewHolder.extraInfoTop.setText("总预算");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        // ALLPAY shows the amount already paid, and PREPAY points to the details.
                        if ("ALLPAY".equalsIgnoreCase(order.payMode)) {
                            viewHolder.extraInfo.setText(String.format("已支付：￥%.0f", order.hasPayedMoney));
                        } else if ("PREPAY".equalsIgnoreCase(order.payMode)) {
                            viewHolder.extraInfo.setText("查询详情");
                        }
                        break;
                    // Ticketing and succeeded orders show expectedPrice as both the total and the
                    // paid amount.
                    case "TICKETING":
                        viewHolder.extraInfoTop.setText("订单总额");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        viewHolder.extraInfo.setText("已支付：￥" + String.format("%.0f", order.expectedPrice));
                        break;
                    // Unpaid orders show expectedPrice as the amount still due.
                    case "WAITPAY":
                        viewHolder.extraInfoTop.setText("订单总额");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        viewHolder.extraInfo.setText("待支付：￥" + String.format("%.0f", order.expectedPrice));
                        break;
                    case "SUCCEED":
                        viewHolder.extraInfoTop.setText("订单总计");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        viewHolder.extraInfo.setText("已支付：￥" + String.format("%.0f", order.expectedPrice));
                        break;
                    case "FAILED":
                        viewHolder.extraInfoTop.setText("订单总计");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        viewHolder.extraInfo.setText("查询详情");
                        break;
                    // Official successful orders show the fare with no note.
                    case "OFFICIAL_SUCCESS":
                        viewHolder.extraInfoTop.setText("票价");
                        viewHolder.priceText.setText(String.format("￥%.0f", order.expectedPrice));
                        viewHolder.extraInfo.setText("");
                        break;
                    // Unknown statuses blank all three price views so that a recycled row shows no
                    // values from another order.
                    default:
                        viewHolder.extraInfo.setText("");
                        viewHolder.priceText.setText("");
                        viewHolder.extraInfoTop.setText("");
                        break;
                }
            }

            return convertView;
        }

        /**
         * Caches a row's views so that findViewById runs only when a row is first inflated.
         */
        final class ViewHolder {
            public FrameLayout contentArea;
            public ImageView redPoint;
            public FlightLineChart flightLine;
            public HtmlTextView leftInfo;
            public TextView extraInfo;
            public TextView extraInfoTop;
            public HtmlTextView stateText;
            public TextView priceText;
            public ImageView orderTag;
            public ImageView orderTitle;
        }
    }
}
