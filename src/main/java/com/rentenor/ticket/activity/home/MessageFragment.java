package com.rentenor.ticket.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.calendarlistview.library.CalendarDay;
import com.andexert.calendarlistview.library.CalendarUtils;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.passenger.BaseListAdapter.EmptyState;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView.RefreshListener;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.RedPointItem;
import com.rentenor.ticket.entity.message.CouponMessage;
import com.rentenor.ticket.entity.message.MessageList;
import com.rentenor.ticket.entity.message.NoticeMessage;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.message.BasicMessageRequest;
import com.rentenor.ticket.entity.request.message.FromRequest;
import com.rentenor.ticket.entity.request.message.MsgIdRequest;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.model.ItemInfo.ItemKind;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

/**
 * Paged message list with pull-to-refresh at both ends. pageOffset is the "from" cursor sent with
 * each MSG_SYSTEM request and is replaced by each MessageList response.
 */
public final class MessageFragment extends BaseFragment implements RefreshListener, EventListener{

	private PullToRefreshListView pullRefreshList;
	private int pageOffset = 0;
	private MessageAdapter messageAdapter;
	private View footerDivider;
	private FrameLayout unreadLayout;
	private TextView unreadText;

	public MessageFragment() {
		super();
	}

	public MessageFragment(Destination destination) {
		super(destination);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_message,
				container, false);
		pullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.ptr_listView);
		pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request tag comes from the controller, so with no controller the refresh
				// sends nothing.
				if (getController() != null){
					FromRequest request = new FromRequest();
					request.from = pageOffset;
					RequestEnvelope<FromRequest> requestEnvelope = new RequestEnvelope<FromRequest>(
							request);
					NetworkRequest<RequestEnvelope<FromRequest>> networkRequest = new NetworkRequest<RequestEnvelope<FromRequest>>(
							ApplicationHolder.appContext, MessageFragment.this);
					networkRequest.send(RequestType.MSG_SYSTEM, requestEnvelope,
							getController().getPageData());
				}
			}
		});
		pullRefreshList
				.setOnPullEventListener(new OnPullEventListener<ListView>() {

					@Override
					public void a(State state,
							Mode mode) {
						// A refresh from the top restarts at offset 0. The adapter is cleared here
						// so the next response replaces the list rather than appending to it, and
						// load-more stays off until a response sets Mode.BOTH again.
						if (mode == Mode.PULL_FROM_START
								&& state == State.REFRESHING) {
							pageOffset = 0;
							pullRefreshList.setMode(Mode.PULL_FROM_START);
							messageAdapter.clear();
							unreadLayout.setVisibility(View.GONE);
							Analytics.trackEvent(
									"message_list",
									"refresh", null);
						} else if(mode == Mode.PULL_FROM_END
								&& state == State.RELEASE_TO_REFRESH){
							Analytics.trackEvent(
									"message_list",
									"load_more", null);
						}

					}
				});
		messageAdapter = new MessageAdapter(getActivity(), this);
		pullRefreshList.setAdapter(messageAdapter);
		((ListView) pullRefreshList.getRefreshableView()).setDividerHeight(0);
		((ListView) pullRefreshList.getRefreshableView())
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullRefreshList.setShowDividers(PullToRefreshListView.SHOW_DIVIDER_MIDDLE);
		((ListView) pullRefreshList.getRefreshableView())
				.setFooterDividersEnabled(false);
		((ListView) pullRefreshList.getRefreshableView())
				.setHeaderDividersEnabled(false);
		// A 1-pixel split-line footer, added hidden.
		footerDivider = new View(getActivity());
		footerDivider.setBackgroundColor(getActivity().getResources().getColor(
				R.color.split_line));
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		footerDivider.setLayoutParams(params);
		((ListView) pullRefreshList.getRefreshableView())
				.addFooterView(footerDivider);
		footerDivider.setVisibility(View.GONE);
		pageOffset = 0;
		pullRefreshList.onRefreshComplete();
		unreadLayout = (FrameLayout) view.findViewById(R.id.unread_layout);
		pullRefreshList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Once the first row at firstUnreadPosition reaches the top while the banner
				// shows, the banner is dismissed and all messages are marked read.
				if(unreadLayout.getVisibility() == View.VISIBLE){
					if (firstVisibleItem == messageAdapter.firstUnreadPosition) {
						unreadLayout.setVisibility(View.GONE);
						markAllRead();
					}
				}

			}
		});
		unreadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means no position is set, so the banner jumps only to a known row.
				if(messageAdapter.firstUnreadPosition >= 0){
					((ListView) pullRefreshList.getRefreshableView()).setSelection(messageAdapter.firstUnreadPosition);
					markAllRead();
					unreadLayout.setVisibility(View.GONE);
				}
			}
		});
		unreadText = (TextView) view.findViewById(R.id.unread_text);
		final NavigationTopBar navigationTopBar = (NavigationTopBar) view.findViewById(R.id.topbar);
		// The back button takes the page's back route.
		navigationTopBar.setBackBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Unregistered in onDestroyView, so the registration lasts only as long as the view.
		EventDispatcher.getInstance().register(EventType.MESSAGE_RED_POINT, this);
		return wrapRootView(view);
	}

	private void markAllRead(){
		if (getController() != null){
			BasicMessageRequest request = new BasicMessageRequest();
			getActivity();
			RequestEnvelope<BasicMessageRequest> requestEnvelope = new RequestEnvelope<BasicMessageRequest>(
					request);
			NetworkRequest<RequestEnvelope<BasicMessageRequest>> networkRequest = new NetworkRequest<RequestEnvelope<BasicMessageRequest>>(
					getActivity(), MessageFragment.this);
			networkRequest.send(RequestType.MSG_MARK_ALL_READ, requestEnvelope,
					getController().getPageData());
		}

	}

	@Override
	protected String getPageName() {
		return "MessageFragment";
	}

	@Override
	protected String getSourceName() {
		return "message_list";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// shouldDelayRefresh makes the first scroll-and-refresh wait 3500 instead of 200.
		if (shouldDelayRefresh) {
			scrollToTopAndRefresh(pullRefreshList, 3500);
		} else {
			scrollToTopAndRefresh(pullRefreshList, 200);
		}
		Analytics.trackEvent("message_list",
				"open_page", null);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventDispatcher.getInstance().unregister(EventType.MESSAGE_RED_POINT, this);
	}

	@Override
	public void onResponse2(JsonObject jsonObject, RequestType requestType,
			Exception e) {
		super.onResponse2(jsonObject, requestType, e);
		if(requestType == RequestType.MSG_SYSTEM){
			pullRefreshList.onRefreshComplete();
		}else if(requestType == RequestType.MSG_MARK_ALL_READ){
			stopLoading();
		}
	}

	@Override
	public void onConfigResult(BaseResponse response) {
		super.onConfigResult(response);
		if (response instanceof MessageList) {
			MessageList list = (MessageList) response;
			// Resets any ERROR state left by onConfigError.
			messageAdapter.setEmptyState(EmptyState.EMPTY);
			pullRefreshList.setEmptyView(messageAdapter.getEmptyView());
			int size = list.reads.size() + list.unreads.size();
			pageOffset = list.from;
			if (size > 0) {
				pullRefreshList.setMode(Mode.BOTH);
				// Unreads are added before reads, so on the first page they take positions 0 to
				// unreads-1. For example, 3 unreads give firstUnreadPosition 3, the first read
				// row. It is set only once until clear() makes it -1 again.
				messageAdapter.addAll(list.unreads);
				messageAdapter.addAll(list.reads);
				if(list.unreads.size() > 0 && messageAdapter.firstUnreadPosition == -1){
					messageAdapter.firstUnreadPosition = list.unreads.size();
				}
				messageAdapter.notifyDataSetChanged();
			}
			// With from 0, pageOffset is now 0 and a load-more would ask for the first page again,
			// so only pull-from-start stays enabled. An empty page also ends paging.
			if (size == 0 || list.from == 0) {
				pullRefreshList.onRefreshComplete();
				pullRefreshList.setMode(Mode.PULL_FROM_START);
			}
			// The banner shows only when the unread rows reach past the last visible row. Showing
			// it also marks everything read.
			if (((ListView)pullRefreshList.getRefreshableView()).getLastVisiblePosition() < list.unreads.size()) {
				if(list.unreads.size() > 0){
					unreadText.setText(String.format("%d条未读消息", list.unreads.size()));
					unreadLayout.setVisibility(View.VISIBLE);
					markAllRead();
				}
			}
			// The two branches differ only in the last flag, which is true when redPoints is
			// positive.
			if(list.redPoints > 0){
				EventBus.getDefault().post(new ItemInfo(6, String.valueOf(list.redPoints), ItemKind.VALUE_TWO, true));
			}else {
				EventBus.getDefault().post(new ItemInfo(6, String.valueOf(list.redPoints), ItemKind.VALUE_TWO, false));
			}
		}else if(response instanceof NoticeMessage){

		}else if(response instanceof CouponMessage){
			EventBus.getDefault().post(new ItemInfo(6, "0", ItemKind.VALUE_TWO, false));
		}
	}

	@Override
	public void onConfigError(RequestType requestType, String errMsg) {
		super.onConfigError(requestType, errMsg);
		// A failed page load drops every item and shows the error empty view; only pull-from-start
		// or onRetry loads again.
		if (requestType == RequestType.MSG_SYSTEM) {
			pullRefreshList.onRefreshComplete();
			pullRefreshList.setMode(Mode.PULL_FROM_START);
			messageAdapter.clear();
			messageAdapter.setEmptyState(EmptyState.ERROR);
			pullRefreshList.setEmptyView(messageAdapter.getEmptyView());
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing until onCreateView has created the list.
	 */
	public void scrollToTop() {
		if (pullRefreshList != null) {
			scrollToTopAndRefresh(pullRefreshList, 0);
		}
	}

	@Override
	public void onRetry() {
		scrollToTop();
	}

	/**
	 * Rows are RedPointItem. firstUnreadPosition is -1 while unset, and clear() restores that.
	 */
	public final class MessageAdapter extends BaseListAdapter<RedPointItem> {
		int firstUnreadPosition = -1;
		public MessageAdapter(Context context, RefreshListener refreshCallback) {
			super(context, R.layout.empty_list_view_message, refreshCallback);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MessageViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_message_list_new, null);
				holder = new MessageViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.redPoint = convertView.findViewById(R.id.red_point);
				holder.unreadLayout = (TextView) convertView.findViewById(R.id.unread_layout);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			RedPointItem message = (RedPointItem) getItem(position);
			holder.content.setText(message.remark);
			holder.title.setText(message.subtitle);
			if(message.newFlag){
				holder.redPoint.setVisibility(View.VISIBLE);
			}else {
				holder.redPoint.setVisibility(View.GONE);
			}
			// Only the row at firstUnreadPosition shows the in-row unread marker; binding that row
			// also requests mark-all-read.
			if(firstUnreadPosition == position){
				holder.unreadLayout.setVisibility(View.VISIBLE);
				markAllRead();
			}else {
				holder.unreadLayout.setVisibility(View.GONE);
			}
			// After subtracting 1, days 0 shows only the time, 1 and 2 add a day label, and any
			// other value shows the full date. All are formatted in Shanghai time.
			int days = DateUtil.dayDifference(CalendarDay.fromCalendar(CalendarUtils.getToday()), CalendarDay.from(message.date)) - 1;
			if(days == 0){
				//今天
				holder.date.setText(DateUtil.formatDateShanghai(
						message.date, "HH:mm:ss"));
			}else if(days == 1){
				holder.date.setText(DateUtil.formatDateShanghai(
						message.date, "昨天 HH:mm:ss"));
			}else if(days == 2){
				holder.date.setText(DateUtil.formatDateShanghai(
						message.date, "前天 HH:mm:ss"));
			}else{
				holder.date.setText(DateUtil.formatDateShanghai(
						message.date, "yyyy-MM-dd HH:mm:ss"));
			}
			// These values are copied so the listener uses the message bound now, even after the
			// recycled row is rebound with a new listener.
			final long ticketId = message.ticketId;
			final String title = message.title;
			final boolean newFlag = message.newFlag;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a new message, the click is queued as a background request. The first
					// item with the same ticketId gets setNewFlag("SCANNED") and the list redraws,
					// with no reload.
					if(newFlag){
						MsgIdRequest msgIdRequest = new MsgIdRequest(ticketId);
						KeyedItem<MsgIdRequest> keyedItem = new KeyedItem<MsgIdRequest>(RequestType.MSG_RED_POINT_CLICKED, msgIdRequest, EventType.MESSAGE_RED_POINT);
						BackgroundRequestManager.getInstance().enqueue(keyedItem);
						for (int i = 0; i < getCount(); i++) {
							RedPointItem item = (RedPointItem)getItem(i);
							if(item.ticketId == ticketId){
								item.setNewFlag("SCANNED");
								notifyDataSetChanged();
								break;
							}
						}
					}
					openUri(title, true);
					Analytics.trackEvent("message_list",
							"information_list", null);
				}
			});
			return convertView;
		}

		@Override
		public void clear() {
			super.clear();
			firstUnreadPosition = -1;
		}

	}

	@Override
	public void onEvent(JsonObject entityJson, RequestType type,
			Exception error, Object extraInfo) {

	}

	final class MessageViewHolder {
		public TextView content;
		public TextView date;
		public TextView title;
		public View redPoint;
		public TextView unreadLayout;
	}
}
