/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loads them from the server one page
 * at a time, and routes a tapped order to payment, a web detail page or a native detail screen. A
 * pull from the start first resets pageIndex to 1 in the pull-event listener, then onRefresh
 * builds an OrderSortRequest from the shared fields statusFilter, orderType and pageIndex.
 * onConfigResult replaces the rows on page 1, appends them on later pages, and sets pageIndex to
 * the next page. The tabs, refreshOrders and applyPendingStatus change those shared fields and
 * then call scrollToTopAndRefresh, so every load goes through the same onRefresh path. The inner
 * adapter binds each TicketOrder's status, dates and money to a reusable row.
 */
package com.rentenor.ticket.activity.home;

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

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.order.OrderListResponse;
import com.rentenor.ticket.entity.order.RealTimeFlightResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search.ModifyOrderRequest;
import com.rentenor.ticket.entity.request.search.OrderQueryRequest;
import com.rentenor.ticket.entity.request.search.OrderSortRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements the refresh listener so that the adapter, which gets this fragment as its callback,
 * can ask for a reload through onRetry.
 */
public final class OrderListFragment extends BaseFragment implements NoNetworkRefreshView.RefreshListener {

	/**
	 * Public no-argument constructor, which Android needs to recreate a fragment.
	 */
	public OrderListFragment() {
	}

	/**
	 * Hands the navigation destination to BaseFragment.
	 */
	public OrderListFragment(BaseFlow.Destination destination) {
		super(destination);
	}

	/**
	 * Stays null until onCreateView runs, which is why loadOrders and refreshOrders check it
	 * first.
	 */
	public PullToRefreshListView pullListView;
	private OrderListAdapter adapter;
	/**
	 * One-based page for the next request. Each reply sets it to the page received plus one; tab
	 * clicks, pending statuses, refreshOrders and a pull from the start reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * One-pixel footer line; onConfigResult shows it when a first page comes back without exactly
	 * 10 orders, or when any page comes back empty.
	 */
	private View footerDivider;
	/**
	 * Order id stored by a WAITPAY tap and read later, when a RealTimeFlightResponse opens the
	 * payment screen.
	 */
	private String selectedOrderId;
	/**
	 * Status filter sent with each request; the empty string means all statuses, and the refresh
	 * code compares it with CANCEL, PAYED and SUCCEED.
	 */
	private String statusFilter;
	/**
	 * Sort or type value chosen by the tabs: ALL, FLIGHT or FLYANDHOTEL.
	 */
	private String orderType;
	private TextView noOrderHintText;
	private Button proceedButton;

	private LinearLayout conditionBar;
	private FrameLayout allOrderTab;
	private FrameLayout ticketOrderTab;
	private FrameLayout hotelOrderTab;

	/**
	 * Status that outside code can queue; applyPendingStatus applies it once and then clears it.
	 */
	public String pendingStatus = null;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_order, container, false);
		NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
		topBar.setBackBtnListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		pullListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listView);
		// Runs as the user releases a pull. Releasing a pull from the start resets pageIndex to 1
		// before onRefresh reads it. Releasing a pull from the end keeps the next-page value left
		// by the last reply, so onRefresh loads the following page.
		pullListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override public void a(PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				if ((direction == PullToRefreshBase.Mode.PULL_FROM_START) && (state == PullToRefreshBase.State.RELEASE_TO_REFRESH)) {
					pageIndex = 1;
					Analytics.trackEvent("all_order_list", "refresh", null);
				} else if ((direction == PullToRefreshBase.Mode.PULL_FROM_END) && (state == PullToRefreshBase.State.RELEASE_TO_REFRESH)) {
					Analytics.trackEvent("all_order_list", "load_more", null);
				}
			}

		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// Does nothing when there is no controller, because the request needs the controller's
			// page data.
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (getController() != null) {
					// The empty-view hint and button are set before the request, so they already
					// match the filter if the reply has no orders. A filter other than these four
					// values keeps the earlier hint and button state.
					OrderSortRequest sortRequest = new OrderSortRequest(statusFilter);

					if (statusFilter.equalsIgnoreCase("CANCEL")) {
						proceedButton.setVisibility(View.GONE);
						noOrderHintText.setText(R.string.order_no_hint_cancel);
					} else if (statusFilter.equalsIgnoreCase("")) {
						noOrderHintText.setText(R.string.order_no_hint_all);
						proceedButton.setVisibility(View.VISIBLE);
					} else if (statusFilter.equalsIgnoreCase("PAYED")) {
						noOrderHintText.setText(R.string.order_no_hint_ordering);
						proceedButton.setVisibility(View.VISIBLE);
					} else if (statusFilter.equalsIgnoreCase("SUCCEED")) {
						noOrderHintText.setText(R.string.order_no_hint_success);
						proceedButton.setVisibility(View.VISIBLE);
					}

					// Page, status and sort together choose the slice of orders; pageIndex was set
					// earlier by a reply, a reset or the pull listener.
					sortRequest.setPage(pageIndex);
					sortRequest.orderSort = orderType;
					final RequestEnvelope envelope = new RequestEnvelope(sortRequest);
					// The fragment is passed in as the listener, and the reply comes back through
					// the response overrides further down.
					new NetworkRequest<BaseResponse>(ApplicationHolder.appContext, OrderListFragment.this)
							.send(ApiConstants.RequestType.ORDER_LIST, envelope, getController().getPageData());
				}
			}

		});

		((ListView) pullListView.getRefreshableView()).setDivider(null);
		((ListView) pullListView.getRefreshableView()).setDividerHeight(0);
		// Building the adapter inflates its empty layout, and the hint text and proceed button are
		// looked up inside that layout.
		adapter = new OrderListAdapter(getActivity(), this);

		noOrderHintText = (TextView) adapter.getEmptyView().findViewById(R.id.no_order_hint_text);
		proceedButton = (Button) adapter.getEmptyView().findViewById(R.id.proceed_ticket_btn);
		// Kept hidden until a refresh with the "", PAYED or SUCCEED filter shows it.
		proceedButton.setVisibility(View.GONE);
		// Pops the whole navigation stack and refreshes, leaving the order list.
		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NavigationController)getController()).popAllAndRefresh();
			}
		});

		pullListView.setAdapter(adapter);
		((ListView) pullListView.getRefreshableView()).setDividerHeight(1);
		((ListView) pullListView.getRefreshableView()).setFooterDividersEnabled(false);
		((ListView) pullListView.getRefreshableView()).setHeaderDividersEnabled(false);
		((ListView) pullListView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Added as a list footer but hidden; onConfigResult makes it visible once no more pages
		// are expected.
		footerDivider = new View(getActivity());
		footerDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.split_line));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		footerDivider.setLayoutParams(params);
		((ListView) pullListView.getRefreshableView()).addFooterView(footerDivider);
		footerDivider.setVisibility(View.GONE);

		// All three must be set before the first refresh, which reads statusFilter without a null
		// check. "" means no status filter; a reused fragment keeps the page of its last reply.
		statusFilter = "";
		orderType = "ALL";
		pageIndex = 1;
		// Clears any refresh indicator before a new refresh is scheduled.
		pullListView.onRefreshComplete();
		// When the user is not logged in, nothing loads automatically; the list stays empty until
		// a pull, refreshOrders or a pending status starts a load.
		boolean isLogin = AccountManager.getInstance().isLoggedIn();
		if (isLogin) {
			// Starts the first load through the same pull-to-refresh path, passing a delay
			// argument of 600.
			scrollToTopAndRefresh(pullListView, 600);
		}

		conditionBar = (LinearLayout) view.findViewById(R.id.top_condition_bar);
		allOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_all_order);
		ticketOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_ticket_order);
		hotelOrderTab = (FrameLayout) view.findViewById(R.id.top_condition_hotel_order);

		// The three tabs work the same way: each selects itself, clears the other two, sets
		// orderType, resets the page and reloads. statusFilter is left as it is, so the type and
		// status filters combine.
		allOrderTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allOrderTab.setSelected(true);
				ticketOrderTab.setSelected(false);
				hotelOrderTab.setSelected(false);
				orderType = "ALL";
				pageIndex = 1;
				loadOrders(100);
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
				pageIndex = 1;
				loadOrders(100);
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
				pageIndex = 1;
				loadOrders(100);
				Analytics.trackEvent("all_order_list", "ticket_hotel_order", null);
			}
		});

		// Matches the initial orderType of ALL set above.
		allOrderTab.setSelected(true);

		return wrapRootView(view);
	}

	/**
	 * The tab bar is shown only when the ORDER_RELATE / SHOW_HOTEL_AND_FLIGHTS city config flag is
	 * true. When it is hidden, orderType stays at ALL unless other code changes it.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Analytics.trackEvent("all_order_list", "open_order_list_page", null);
		boolean showBars = ConfigManager.getInstance().cityConfig.getBoolean("ORDER_RELATE", "SHOW_HOTEL_AND_FLIGHTS");

		if (showBars) {
			conditionBar.setVisibility(View.VISIBLE);
		} else {
			conditionBar.setVisibility(View.GONE);
		}
	}

	@Override protected String getPageName() {
		return "OrderFragment";
	}


	@Override protected String getSourceName() {
		return "all_order_list";
	}


	/**
	 * Applies any status queued while the fragment was away, with a delay argument of 3000.
	 */
	@Override public void onResume() {
		super.onResume();

		applyPendingStatus(3000);
	}

	/**
	 * Ends any refresh indicator that came back with the restored view state.
	 */
	@Override public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		pullListView.onRefreshComplete();
	}

	/**
	 * Applies pendingStatus as the new filter at most once, because it is cleared before loading.
	 * For example, pendingStatus "PAYED" sets statusFilter to PAYED and pageIndex to 1; the
	 * refresh then shows the ordering hint and the proceed button. orderType is not changed.
	 */
	public void applyPendingStatus(int delay) {
		if (pendingStatus != null) {
			pageIndex = 1;
			statusFilter = pendingStatus;
			pendingStatus = null;
			loadOrders(delay);
		}
	}

	/**
	 * Does not reset pageIndex itself, so each caller sets the page first. Before the view exists
	 * it does nothing.
	 */
	private void loadOrders(int delay) {
		if (pullListView != null) {
			scrollToTopAndRefresh(pullListView, delay);
		}
	}

	/**
	 * Goes back to the first page and refreshes with no delay; onRetry uses it for the empty
	 * view's retry action.
	 */
	public void refreshOrders() {
		if (pullListView != null) {
			pageIndex = 1;
			scrollToTopAndRefresh(pullListView, 0);
		}
	}

	/**
	 * Ends the pull indicator for every reply. The loading state started by a WAITPAY tap is
	 * stopped only when the reply is ORDER_GET_WAITING_PAY.
	 */
	@Override public void onResponse2(JsonObject responseJson, ApiConstants.RequestType requestId, Exception e) {
		super.onResponse2(responseJson, requestId, e);
		pullListView.onRefreshComplete();

		if (requestId == ApiConstants.RequestType.ORDER_GET_WAITING_PAY) {
			this.stopLoading();
		}
	}

	/**
	 * Handles only order-list failures: loading more is turned off, the rows are cleared, and the
	 * empty view switches to LOAD_FAILED so the user can retry through onRetry.
	 */
	@Override public void onConfigError(ApiConstants.RequestType requestId, String errorMsg) {
		super.onConfigError(requestId, errorMsg);
		if (requestId == ApiConstants.RequestType.ORDER_LIST) {
			pullListView.onRefreshComplete();
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			adapter.clear();
			adapter.setEmptyState(BaseListAdapter.EmptyState.LOAD_FAILED);
			pullListView.setEmptyView(adapter.getEmptyView());
			adapter.notifyDataSetChanged();
		}
	}

	@Override public void onConfigResult(BaseResponse response) {
		super.onConfigResult(response);
		if (response instanceof OrderListResponse) {
			OrderListResponse orderResponse = (OrderListResponse) response;
			adapter.setEmptyState(BaseListAdapter.EmptyState.LOADED);
			pullListView.setEmptyView(adapter.getEmptyView());
			// Page 1 replaces the rows. For example, page 1 with 10 orders enables pulling from
			// both ends and sets pageIndex to 2; page 1 with 7 orders shows the footer line and
			// leaves the pull mode as it was.
			if (orderResponse.pageInfo.page == 1) {
				if (orderResponse.orders.size() == 10) {
					pullListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					footerDivider.setVisibility(View.VISIBLE);
				}
				adapter.clear();
			}
			pageIndex = orderResponse.pageInfo.page + 1;
			// An empty page stops loading more. For example, an empty page 3 sets the mode back to
			// pull from the start only and shows the footer line, while pageIndex still becomes 4.
			if (orderResponse.orders.size() == 0) {
				pullListView.onRefreshComplete();
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				footerDivider.setVisibility(View.VISIBLE);
			}
			adapter.addAll(orderResponse.orders);
			adapter.notifyDataSetChanged();

			// Posts the unread count on the default EventBus as an ItemInfo; the last flag is true
			// only when the count is above zero.
			if (orderResponse.unreadCount > 0) {
				org.greenrobot.eventbus.EventBus.getDefault().post(new ItemInfo(5, String.valueOf(orderResponse.unreadCount), ItemInfo.ItemKind.VALUE_TWO, true));
			} else {
				org.greenrobot.eventbus.EventBus.getDefault().post(new ItemInfo(5, String.valueOf(orderResponse.unreadCount), ItemInfo.ItemKind.VALUE_TWO, false));
			}
		} else if (response instanceof RealTimeFlightResponse) {
			RealTimeFlightResponse rtfResult = (RealTimeFlightResponse) response;
			// The arguments are put on the controller before openDestination so the payment screen
			// can read them; order_id is the id stored by the last WAITPAY tap.
			getController().putStringArgument("order_id", selectedOrderId);
			getController().putSerializableArgument("realtime_flight_infos",
					(Serializable) rtfResult.flightInfos);
			getController().putSerializableArgument("passengers", (Serializable) rtfResult.passengers);
			getController().putStringArgument("channel", "all_order_list");
			getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
		}
	}

	/**
	 * Called back from the adapter's empty view.
	 */
	@Override public void onRetry() {
		this.refreshOrders();
	}

	/**
	 * Binds TicketOrder rows and uses view_list_empty_order as the layout shown when the list is
	 * empty.
	 */
	final class OrderListAdapter extends BaseListAdapter<TicketOrder> {

		public OrderListAdapter(Context context, NoNetworkRefreshView.RefreshListener callback) {
			super(context, R.layout.view_list_empty_order, callback);
		}

		/**
		 * Caches the row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		final class ViewHolder {

			public FrameLayout contentArea;
			public ImageView redDot;
			public FlightLineChart flightLineView;
			public HtmlTextView leftInfo;
			public TextView extraInfo;
			public TextView extraInfoTop;
			public HtmlTextView stateText;
			public TextView priceText;
			public ImageView tagImage;
			public ImageView titleImage;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			OrderListAdapter.ViewHolder holder;
			final TicketOrder order = getItem(position);

			// Inflates a row only when there is no recycled view; the transformation method on
			// leftInfo is cleared once, at that point.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_v22_order_list, parent,
						false);
				holder.contentArea = (FrameLayout) convertView.findViewById(R.id.content_area);
				holder.redDot = (ImageView) convertView.findViewById(R.id.red_point);
				holder.flightLineView = (FlightLineChart) convertView.findViewById(R.id.flightline);
				holder.leftInfo = (HtmlTextView) convertView.findViewById(R.id.left_info);
				holder.extraInfo = (TextView) convertView.findViewById(R.id.extrainfo);
				holder.extraInfoTop = (TextView) convertView.findViewById(R.id.extrainfo_top);
				holder.stateText = (HtmlTextView) convertView.findViewById(R.id.state_html_text);
				holder.leftInfo.setTransformationMethod(null);
				holder.priceText = (TextView) convertView.findViewById(R.id.price);
				holder.titleImage = (ImageView) convertView.findViewById(R.id.order_title);
				holder.tagImage = (ImageView) convertView.findViewById(R.id.order_tag);
				convertView.setTag(holder);
			} else {
				holder = (OrderListAdapter.ViewHolder) convertView.getTag();
			}

			// A new listener is set on every bind because it holds the order for this position; a
			// recycled row would otherwise open the order it showed before.
			holder.contentArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An order marked NEW queues a background request that reports the red-point
					// click; this happens before the routing below, whatever route is taken.
					DisplayUtil.TagType tagType = order.redPoint;
					if (DisplayUtil.TagType.NEW.equals(tagType)) {
						OrderQueryRequest orderQuery = new OrderQueryRequest(order.orderId);
						KeyedItem keyedReqestItem = new KeyedItem(ApiConstants.RequestType.ORDER_RED_POINT_CLICKED,
								orderQuery, EventDispatcher.EventType.ORDER_RED_POINT);
						BackgroundRequestManager.getInstance().enqueue(keyedReqestItem);
					}

					// Routing order: the WAITPAY status is checked first, then the OFFICIAL or
					// SPECIALSELL type, and anything else opens the native detail screen. A
					// SPECIALSELL order that is WAITPAY therefore takes the payment path.
					if ("WAITPAY".equalsIgnoreCase(order.status)) {

						selectedOrderId = order.orderId;
						ModifyOrderRequest request = new ModifyOrderRequest();
						request.orderId = selectedOrderId;
						getActivity();
						RequestEnvelope envelope = new RequestEnvelope(request);
						new NetworkRequest(getActivity(), OrderListFragment.this)
								.send(ApiConstants.RequestType.ORDER_GET_WAITING_PAY, envelope, getController().getPageData());
						// The loading state is stopped in onResponse2 when the
						// ORDER_GET_WAITING_PAY reply arrives.
						startLoading();
					} else if ("OFFICIAL".equalsIgnoreCase(order.type)
							|| "SPECIALSELL".equalsIgnoreCase(order.type)) {
						// Opens the web detail page only for an http or https URL; any other
						// detailUrl makes the tap do nothing apart from the red-point request.
						if (URLUtil.isHttpsUrl(order.detailUrl) || URLUtil.isHttpUrl(order.detailUrl)) {
							getController().putStringArgument("url", order.detailUrl);
							getController().putStringArgument("channel", "orderlist");
							getController().openDestination(BaseFlow.Destination.WEBVIEW_ORDER_DETAIL, false, null);
						}
					} else {
						getController().putStringArgument("order_id", order.orderId);
						getController().putStringArgument("channel", "orderlist");
						getController().openDestination(BaseFlow.Destination.ORDER_DETAIL, false, null);

						// Tracks the status of the tapped order only when the list shows all
						// statuses, that is, when statusFilter is the empty string.
						switch (order.status.toUpperCase()) {
							case "CANCEL":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"order_cancel_list", null);
								}
								break;
							case "FAILED":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"order_issue_fail_list", null);
								}
								break;
							case "PAYED":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"ordering_list", null);
								}
								break;
							case "TICKETING":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"order_issue_list", null);
								}
								break;
							case "SUCCEED":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"order_success_list", null);
								}
								break;
							case "STOP":
								if ("".equalsIgnoreCase(statusFilter)) {
									Analytics.trackEvent("all_order_list",
											"timeout_order", null);
								}
								break;
							default:
								break;
						}
					}
				}
			});

			// The title icon's width is set to 0 when loading starts. When loading completes, the
			// width is scaled to a 20dp height. For example, if dipToPx(20) gives 40, a 120x40
			// bitmap has a ratio of 3.0 and gets a width of 120. If loading fails, the width stays
			// 0.
			if (!StringUtil.isBlank(order.typeIconUrl)) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(order.typeIconUrl, holder.titleImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						view.getLayoutParams().width = 0;
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// The height check avoids dividing by zero when the width ratio is
						// computed.
						if (null != bitmap && bitmap.getHeight() > 0) {
							getActivity();
							float densityLogoHeight = DisplayUtil.dipToPx(20.0F);
							float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
							int logoWidth = (int) (densityLogoHeight * ratio);
							view.getLayoutParams().width = logoWidth;
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

			} else {
				// Clears the image so a recycled row does not keep the previous order's icon.
				holder.titleImage.setImageDrawable(null);
			}

			if (!StringUtil.isBlank(order.typeTagUrl)) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(order.typeTagUrl, holder.tagImage);
			} else {
				holder.tagImage.setImageDrawable(null);
			}


			// HTML status text from the server takes priority. Otherwise each known status gets a
			// fixed label and color, and an unknown status gets empty text.
			if (!StringUtil.isBlank(order.statusName)) {
				holder.stateText.setHtml(order.statusName);
			} else {
				switch (order.status.toUpperCase()) {
					case "CANCEL":
						holder.stateText.setText("已取消");
						holder.stateText.setTextColor(Color.argb(0xFF, 0x67, 0x5F, 0x6D));
						break;
					case "FAILED":
						holder.stateText.setText("出票失败");
						holder.stateText.setTextColor(Color.argb(0xFF, 0x67, 0x5F, 0x6D));
						break;
					case "PAYED":
						holder.stateText.setText("抢票中");
						holder.stateText.setTextColor(Color.argb(0xFF, 0xFD, 0x76, 0x88));
						break;
					case "TICKETING":
						holder.stateText.setText("出票中");
						holder.stateText.setTextColor(Color.argb(0xFF, 0xFD, 0x76, 0x88));
						break;
					case "SUCCEED":
					case "OFFICIAL_SUCCESS":
						holder.stateText.setText("购票成功");
						holder.stateText.setTextColor(Color.argb(0xFF, 0x32, 0xC4, 0x7C));
						break;
					case "STOP":
						holder.stateText.setText("暂停抢票");
						holder.stateText.setTextColor(Color.argb(0xFF, 0xFD, 0x76, 0x88));
						break;
					case "WAITPAY":
						holder.stateText.setText("待支付");
						holder.stateText.setTextColor(Color.argb(0xFF, 0xFD, 0x76, 0x88));
						break;
					default:
						holder.stateText.setText("");
				}
			}


			// This is the order's own type, not the fragment's orderType tab value.
			String orderType = order.type;

			holder.flightLineView.setIsOneWay(!order.roundTrip);

			holder.flightLineView.setDeptCity(order.fromLoc);
			holder.flightLineView.setArrCity(order.toLoc);

			if (DisplayUtil.TagType.NEW.equals(order.redPoint)) {
				holder.redDot.setVisibility(View.VISIBLE);
			} else {
				holder.redDot.setVisibility(View.GONE);
			}

			// SPECIALSELL orders show their ticketInfo HTML and the amount paid, and skip both
			// status switches below.
			if ("SPECIALSELL".equalsIgnoreCase(orderType)) {
				if (!StringUtil.isBlank(order.ticketInfo)) {
					holder.leftInfo.setHtml(order.ticketInfo);
				} else {
					holder.leftInfo.setText("");
				}
				holder.extraInfoTop.setText("订单总额");
				holder.priceText.setText(StringUtil.formatPrice(order.hasPayedMoney));
				holder.extraInfo.setText("查询详情");
			} else {
				// PAYED, CANCEL and STOP show a departure window. Local dates are used when both
				// date fields are set; otherwise the departure times are formatted for the
				// Shanghai zone. Round trips also show a duration: durationMin 3 and durationMax 5
				// print a 3~5 range, and equal values print a single number. Other statuses show
				// the icon text built from the same dates.
				switch (order.status.toUpperCase()) {
					case "PAYED":
					case "CANCEL":
					case "STOP": {
						String departureMin, departureMax;
						if (order.departureDateMin != null && order.departureDateMax != null) {
							departureMin = DateUtil.formatDateLocal(order.departureDateMin,
									"MM-dd");
							departureMax = DateUtil.formatDateLocal(order.departureDateMax,
									"MM-dd");
						} else {
							departureMin = DateUtil.formatDateShanghai(order.getDepartureTimeMin(),
									"MM-dd");
							departureMax = DateUtil.formatDateShanghai(order.getDepartureTimeMax(),
									"MM-dd");
						}
						StringBuilder sb = new StringBuilder();
						if (order.roundTrip) {
							sb.append(String.format("可出游时段 %s ~ %s", departureMin, departureMax));
							sb.append("\n");
							if (order.durationMin == order.durationMax) {
								sb.append(String.format("游玩天数 %d天", order.durationMin));
							} else {
								sb.append(String.format("游玩天数 %d~%d天", order.durationMin, order.durationMax));
							}
						} else {
							sb.append(String.format("出发时间段 %s ~ %s", departureMin, departureMax));
						}
						holder.leftInfo.setText(sb.toString());
					}
					break;
					default: {
						if (order.departureDateMin != null && order.departureDateMax != null) {
							holder.leftInfo
									.setText(StringUtil.buildIconText(
											DateUtil.formatDateLocal(order.departureDateMin,
													"MM-dd"),
											DateUtil.formatDateLocal(order.departureDateMax,
													"MM-dd"), order.roundTrip,
											getActivity()));
						} else {
							holder.leftInfo.setText(StringUtil.buildIconText(
									DateUtil.formatDateShanghai(order.getDepartureTimeMin(),
											"MM-dd"),
									DateUtil.formatDateShanghai(order.getDepartureTimeMax(),
											"MM-dd"), order.roundTrip, getActivity()));
						}
					}
					break;
				}

				// Picks the label, price and extra text for each status. CANCEL chooses its label
				// by payMode and shows the refund amount while a refund is DOING or DONE. PAYED
				// and STOP set extraInfo only for the ALLPAY and PREPAY pay modes.
				switch (order.status.toUpperCase()) {
					case "FAILED":
						holder.extraInfoTop.setText("订单总计");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						holder.extraInfo.setText("查询详情");
						break;
					case "CANCEL":
						if ("PREPAY".equalsIgnoreCase(order.payMode)) {
							holder.extraInfoTop.setText("监控费");
						} else {
							holder.extraInfoTop.setText("已支付");
						}
						holder.priceText.setText(StringUtil.formatPrice(order.hasPayedMoney));
						if ("DOING".equalsIgnoreCase(order.refund)) {
							holder.extraInfo.setText("退款中：" + StringUtil.formatPrice(order.refundMoney));
						} else if ("DONE".equalsIgnoreCase(order.refund)) {
							holder.extraInfo.setText("已退款：" + StringUtil.formatPrice(order.refundMoney));
						} else {
							holder.extraInfo.setText("查询详情");
						}
						break;
					case "OFFICIAL_SUCCESS":
						holder.extraInfoTop.setText("票价");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						holder.extraInfo.setText("");
						break;
					case "PAYED":
					case "STOP":
						holder.extraInfoTop.setText("总预算");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						if ("ALLPAY".equalsIgnoreCase(order.payMode)) {
							holder.extraInfo.setText("已支付：" + StringUtil.formatPrice(order.hasPayedMoney));
						} else if ("PREPAY".equalsIgnoreCase(order.payMode)) {
							holder.extraInfo.setText("查询详情");
						}
						break;
					case "SUCCEED":
						holder.extraInfoTop.setText("订单总计");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						holder.extraInfo.setText("已支付：" + StringUtil.formatPrice(order.hasPayedMoney));
						break;
					case "TICKETING":
						holder.extraInfoTop.setText("订单总额");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						holder.extraInfo.setText("已支付：" + StringUtil.formatPrice(order.hasPayedMoney));
						break;
					case "WAITPAY":
						holder.extraInfoTop.setText("订单总额");
						holder.priceText.setText(StringUtil.formatPrice(order.expectedPrice));
						holder.extraInfo.setText("待支付：" + StringUtil.formatPrice(order.expectedPrice));
						break;
					// An unknown status clears all three price fields, so a recycled row shows no
					// old amounts.
					default:
						holder.extraInfo.setText("");
						holder.priceText.setText("");
						holder.extraInfoTop.setText("");
						break;
				}
			}
			return convertView;
		}
	}
}
