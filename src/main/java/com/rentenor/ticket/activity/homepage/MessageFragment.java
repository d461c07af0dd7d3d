package com.rentenor.ticket.activity.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter.ViewState;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.widget.ExpandableTextView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView.RefreshListener;
import com.rentenor.ticket.dispatch.BackgroundTaskManager;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.entity.order.TicketRecord;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.notice.MessageList;
import com.rentenor.ticket.entity.notice.NoticeInfo;
import com.rentenor.ticket.entity.notice.ReminderInfo;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.message.EmptyMessageRequest;
import com.rentenor.ticket.entity.request.message.MessageIdRequest;
import com.rentenor.ticket.entity.request.message.TypedEmptyRequest;
import com.rentenor.ticket.entity.session.KeyedEntity;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.model.ItemInfo.ItemType;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

public final class MessageFragment extends BaseFragment implements RefreshListener, ResultCallback {
    public PullToRefreshListView listView;
    private MessageAdapter adapter;
    /** 第一页1 */
    private int page = 1;

    private View footerDivider;

    public MessageFragment() {
    }

    public MessageFragment(Screen prev) {
        super(prev);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.fragment_main_message, container, false);
        listView = (PullToRefreshListView) content.findViewById(R.id.ptr_listView);
        // Set up Interact Listener
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getController() != null) {
                    TypedEmptyRequest request = new TypedEmptyRequest();
                    request.setPageNumber(page);
                    SignedRequest<TypedEmptyRequest> signedRequest =
                            new SignedRequest<TypedEmptyRequest>(request);
                    new ApiRequester<TypedEmptyRequest>(AppContext.appContext, MessageFragment.this)
                            .send(RequestType.MSG_SYSTEM, signedRequest, getController()
                                    .getFragmentData());
                }
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void a(State state, Mode mode) {
                if (mode == Mode.PULL_FROM_START) {
                    if (null != state && state == State.REFRESHING) {
                        page = 1;
                        listView.setMode(Mode.PULL_FROM_START);
                        adapter.clear();
                        Analytics.trackEvent("message_list", "refresh", null);
                    }
                } else if (null != mode && mode == Mode.PULL_FROM_END) {
                    if (null != state && state == State.RELEASE_TO_REFRESH) {
                        Analytics.trackEvent("message_list", "load_more", null);
                    }
                }
            }
        });
        adapter = new MessageAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        ((ListView) listView.getRefreshableView()).setDividerHeight(1);
        ((ListView) listView.getRefreshableView())
                .setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setShowDividers(2);
        ((ListView) listView.getRefreshableView()).setFooterDividersEnabled(false);
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(false);
        footerDivider = new View(getActivity());
        footerDivider.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.split_line));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 1);
        footerDivider.setLayoutParams(params);
        ((ListView) listView.getRefreshableView()).addFooterView(footerDivider);
        footerDivider.setVisibility(View.GONE);

        page = 1;
        listView.onRefreshComplete();

        NavigationTopBar topbar = (NavigationTopBar) content.findViewById(R.id.topbar);
        topbar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        topbar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getController() != null) {

                    EmptyMessageRequest request = new EmptyMessageRequest();
                    getActivity();
                    SignedRequest<EmptyMessageRequest> signedRequest =
                            new SignedRequest<EmptyMessageRequest>(request);
                    new ApiRequester<EmptyMessageRequest>(getActivity(), MessageFragment.this)
                            .send(RequestType.MSG_MARK_ALL_READ, signedRequest, getController()
                                    .getFragmentData());
                    onRefresh();
                }

                Analytics.trackEvent("message_list", "all_read", null);
            }
        });

        ListenerRegistry.getInstance().register(ListenerType.MESSAGE_RED_POINT, this);

        return wrapView(content);
    }

    @Override
    protected String getPageName() {
        return "MessageFragment";
    }

    @Override
    protected String getPageId() {
        return "message_list";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldDelayRefresh) {
            scrollToTopAndRefresh(listView, 3500);
        } else {
            scrollToTopAndRefresh(listView, 200);
        }

        Analytics.trackEvent("message_list", "open_page", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ListenerRegistry.getInstance().unregister(ListenerType.MESSAGE_RED_POINT, this);
    }

    @Override
    public void onResponse2(JsonObject respData, RequestType reqId, Exception error) {
        super.onResponse2(respData, reqId, error);

        if (reqId == RequestType.MSG_SYSTEM) {
            // reqid是 MSG_SYSTEM是刷新
            listView.onRefreshComplete();
        } else if (reqId == RequestType.MSG_MARK_ALL_READ) {
            onCancel2();
        }
    }

    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);

        // 成功后针对不同类型需要作出不同反应
        if (response instanceof MessageList) {
            MessageList list = (MessageList) response;
            adapter.setState(ViewState.EMPTY);
            listView.setEmptyView(adapter.getContainerView());

            // 加入内容
            int size = list.messages.size();
            if (size > 0) {
                if (page == 1) {
                    if (list.messages.size() == 10) {
                        listView.setMode(Mode.BOTH);
                    } else {
                        footerDivider.setVisibility(View.VISIBLE);
                    }
                }

                page++;
                adapter.addAll(list.messages);
                adapter.notifyDataSetChanged();
            } else {
                listView.onRefreshComplete();
                listView.setMode(Mode.PULL_FROM_START);
                footerDivider.setVisibility(View.VISIBLE);
            }

            // 更新消息小红点
            if (list.redPoints > 0) {
                EventBus.getDefault().post(
                        new ItemInfo(6, String.valueOf(list.redPoints), ItemType.SECOND, true));
            } else {
                EventBus.getDefault().post(
                        new ItemInfo(6, String.valueOf(list.redPoints), ItemType.SECOND, false));
            }
        } else if (response instanceof NoticeInfo) {
            NoticeInfo info = (NoticeInfo) response;

            if (info.success && info.code == 0) {
                getController().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTopAndRefresh(listView, 0);
                    }
                }, 3000);
            }
        } else if (response instanceof ReminderInfo) {
            reloadList();
        }
    }

    @Override
    public void onConfigError(RequestType reqId, String errorMessage) {
        super.onConfigError(reqId, errorMessage);

        if (reqId == RequestType.MSG_SYSTEM) {
            listView.onRefreshComplete();
            listView.setMode(Mode.PULL_FROM_START);
            adapter.clear();
            adapter.setState(ViewState.NETWORK_ERROR);
            listView.setEmptyView(adapter.getContainerView());
            adapter.notifyDataSetChanged();
        }
    }

    public void reloadList() {
        if (listView != null) {
            scrollToTopAndRefresh(listView, 0);
        }
    }

    @Override
    public void onResult(JsonObject response, RequestType reqId, Exception error, Object extra) {
        if (reqId == RequestType.MSG_RED_POINT_CLICKED && error == null) {
            getController().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToTopAndRefresh(listView, 0);
                }
            }, 3000);
        }
    }

    // 消息页刷新的逻辑
    @Override
    public void onRefresh2() {
        reloadList();
    }

    public final class MessageAdapter extends StatefulArrayAdapter<TicketRecord> {

        public MessageAdapter(Context context, RefreshListener listener) {
            super(context, R.layout.empty_list_view_message, listener);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_message_list, null);
                holder = new MessageViewHolder();

                holder.content = (ExpandableTextView) convertView.findViewById(R.id.content);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.redPoint = convertView.findViewById(R.id.red_point);

                holder.messageArea = (RelativeLayout) convertView.findViewById(R.id.message_area);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            final TicketRecord item = getItem(position);

            holder.content.setText(item.url);
            holder.content.requestLayout();
            holder.title.setText(item.content);

            if (item.read) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }

            holder.date.setText(DateUtil.formatInShanghai(item.time, "yyyy-MM-dd"));
            final long recordId = item.recordId;
            final String title = item.title;
            final boolean read = item.read;

            holder.messageArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (read) {
                        MessageIdRequest request = new MessageIdRequest(recordId);

                        KeyedEntity<MessageIdRequest> entity =
                                new KeyedEntity<MessageIdRequest>(
                                        RequestType.MSG_RED_POINT_CLICKED, request,
                                        ListenerType.MESSAGE_RED_POINT);
                        BackgroundTaskManager.getInstance().enqueue(entity);
                    }

                    MessageFragment.this.openUri(title, true);
                    Analytics.trackEvent("message_list", "information_list", null);
                }
            });

            return convertView;
        }
    }

    final class MessageViewHolder {
        public TextView title;
        public ExpandableTextView content;
        public TextView date;
        public View redPoint;
        public RelativeLayout messageArea;
    }
}
