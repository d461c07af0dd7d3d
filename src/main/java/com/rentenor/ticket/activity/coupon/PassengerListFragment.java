/*
 * Lists the user's saved passengers with pull-to-refresh paging and swipe-to-delete, either for
 * managing them or for picking passengers for an order. onViewCreated reads the arguments,
 * setupAdapter picks one of five adapters, and each pull calls requestList, which asks for the
 * page held in pageNumber. onConfigLoaded receives each parsed page: the first page replaces the
 * rows and later pages are appended. A confirmed swipe delete sends a delete request, and the row
 * is removed when its reply arrives. onCreateView must run before onViewCreated, since
 * setupAdapter uses the top bar and the list view that onCreateView finds.
 */
package com.rentenor.ticket.activity.coupon;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.DirectMatchAdapter;
import com.rentenor.ticket.activity.adapter.PassengerActionListener;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter.PassengerListMode;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter2;
import com.rentenor.ticket.activity.adapter.PassengerSelectAdapter;
import com.rentenor.ticket.activity.adapter.PriceMatchAdapter;
import com.rentenor.ticket.activity.adapter.SimplePassengerSelectAdapter;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter.ViewState;
import com.rentenor.ticket.activity.adapter.TimeMatchAdapter;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.BaseFragment.RefreshRunnable;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.response.PassengerList;
import com.rentenor.ticket.entity.model.response.SimpleResponse;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.PassengerIdRequest;
import com.rentenor.ticket.entity.request.common.PassengerIdsRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import java.io.Serializable;
import java.util.ArrayList;

public class PassengerListFragment extends BaseFragment implements PassengerActionListener, NoNetworkRefreshView.RefreshListener, com.swipe.menu.SwipeMenuListView.OnMenuItemClickListener {
	public PassengerListFragment() {
	}

	public PassengerListFragment(NavigationController.Screen screen) {
		super(screen);
	}

	/**
	 * Created by setupAdapter; its mode drives the page id and the from_channel value sent when
	 * adding a passenger.
	 */
	public PassengerListAdapter adapter;
	public PullToRefreshSwipeListView pullRefreshList;
	public NavigationTopBar topBar;
	/**
	 * Set from the key_is_from_mine argument; when true, the manage adapter is used, no confirm
	 * button is added and returnSelection does nothing.
	 */
	public boolean isFromMine;
	/**
	 * Holds the passenger id set when a delete is confirmed, and is passed to adapter.removeItem
	 * once the delete reply arrives.
	 */
	int deletingPosition;
    private Button addButton;
    private com.swipe.menu.SwipeMenu swipeMenu;
    private TextView emptyFooter;
    private boolean isModifyOrder;
    private boolean isRealTime;
    /**
     * Preselected ids from the arguments, possibly null; onPassengerAdded creates the list if
     * needed and grows it to at most four ids.
     */
    private ArrayList<Integer> selectedIds;
    private boolean isOneYuanMatch;
    /**
     * Next page to request, starting at 1; reset to 1 when a pull from the top is released, and
     * set to the returned page plus one after each non-empty page.
     */
    private int pageNumber = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_list_passenger, container, false);
        this.topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
		topBar.setBackBtnListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				refresh();
			}
		});
        this.pullRefreshList = (PullToRefreshSwipeListView) view.findViewById(R.id.ptr_listView);
        // Pulls in either direction end up here, so which page is fetched depends only on
        // pageNumber at that moment.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<com.swipe.menu.SwipeMenuListView>() {
            @Override
            public final void onRefresh(final PullToRefreshBase<com.swipe.menu.SwipeMenuListView> refreshView) {
                PassengerListFragment.this.requestList();
            }
        });
        // On releasing a pull from the top, paging restarts at page 1 and pull-up is switched off
        // until onConfigLoaded sees a full first page again.
        pullRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<com.swipe.menu.SwipeMenuListView>() {
            @Override
            public final void a(final PullToRefreshBase.State state, final PullToRefreshBase.Mode direction) {
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                        pageNumber = 1;
                        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });

        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Builds the single swipe menu item, a 40 dp red delete button.
        swipeMenu = new com.swipe.menu.SwipeMenu();
        com.swipe.menu.SwipeMenuItem.Builder deleteItem = new com.swipe.menu.SwipeMenuItem.Builder();
        deleteItem.width = ViewUtil.dpToPx(40.0F);

        deleteItem.background = new ColorDrawable(Color.parseColor("#ff122f"));
        deleteItem.titleColor = Color.WHITE;
        deleteItem.titleSize = 14;
        deleteItem.title = "删除";
        // Any direction other than 1 puts the item into secondaryItems below; -1 is also the
        // direction onItemMenuClick answers to.
        deleteItem.direction = -1;
        com.swipe.menu.SwipeMenuItem item6 = new com.swipe.menu.SwipeMenuItem(deleteItem.width, deleteItem.title, deleteItem.titleSize, deleteItem.titleColor, deleteItem.icon, deleteItem.background, deleteItem.direction);
        // 按滑动方向放入对应的菜单列表
        if (item6.direction == 1) {
            swipeMenu.primaryItems.add(item6);
        } else {
            swipeMenu.secondaryItems.add(item6);
        }
        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setMenu(swipeMenu);

        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setOnMenuItemClickListener(this);

        // Footer hint row under the list; dividers around headers and footers are turned off so it
        // sits without a separator line.
        emptyFooter = new TextView(getActivity());
        emptyFooter.setBackgroundColor(Color.TRANSPARENT);
        emptyFooter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        emptyFooter.setPadding(0, ViewUtil.dpToPx(10.0F), 0, ViewUtil.dpToPx(10.0F));
        emptyFooter.setText("左划可删除乘机人");
        emptyFooter.setTextColor(Color.parseColor("#bdbdbd"));
        emptyFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyFooter.setLayoutParams(lp);
        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setDividerHeight(1);
        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).addFooterView(emptyFooter);
        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setFooterDividersEnabled(false);
        ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).setHeaderDividersEnabled(false);
        emptyFooter.setVisibility(View.VISIBLE);

        // Each new view starts fetching from page 1.
        pageNumber = 1;

        this.addButton = (Button) view.findViewById(R.id.add_passenger);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
				// Id 0 is passed for a new passenger. The adapter is read only when the button is
				// clicked, and by then onViewCreated has set it; a mode of 2 would be sent as
				// from_channel 1.
				getController().putInt("passenger_id", 0);
				getController().putInt("from_channel", adapter.getMode() - 1);
				getController().putSerializable("init_credential_types", (Serializable) adapter.getRequiredFieldKeys());
				getController().navigateTo(NavigationController.Screen.EDIT_PASSENGER, false, null);

				if (isModifyOrder) {
                    Analytics.trackEvent("passenger", "add", null);
                } else {
					Analytics.trackEvent("passengers_list", "add", null);
				}
            }
        });
        // With no transformation method, the button shows the spanned text exactly as set.
        addButton.setTransformationMethod(null);
		SpannableString addPassengerText = new SpannableString(getActivity().getResources().getString(R.string.mine_list_passenger_add));
		// The drawable replaces the first three characters of the string resource, so that string
		// must be at least three characters long or setSpan throws.
		addPassengerText.setSpan(new ImageSpan(getActivity(), R.drawable.add), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addButton.setText(addPassengerText);

        return wrapRootView(view);
    }

    // 刷新列表数据
    private void requestList() {
        // Without a controller, nothing is sent and the pull indicator is simply stopped so it
        // does not keep spinning.
        if (getController() != null) {
			// The request carries only the page number; onResponse2 and onConfigLoaded act on the
			// reply.
			final PassengerIdsRequest passengerIdsRequest = new PassengerIdsRequest();
			passengerIdsRequest.setPageNumber(pageNumber);

			final SignedRequest<PassengerIdsRequest> signedRequest = new SignedRequest<>(passengerIdsRequest);
			new ApiRequester<>(AppContext.appContext, this).send(RequestCodes.RequestType.I_PASSENGER_LIST, signedRequest, getController().getFragmentData());
        } else if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }
    }

    //返回选中的乘机人
    public final void returnSelection() {
        // Only selection modes hand back a result. The adapter's selected positions go under
        // key_passenger_to_add, and the arguments are cleared, so a later onViewCreated reads the
        // defaults: isFromMine false and selectedIds null.
        if (!isFromMine) {
            if (getController() != null && adapter instanceof PassengerSelectAdapter) {
                getController().putSerializable("key_passenger_to_add", ((PassengerSelectAdapter) adapter).getSelectedPositions());
                getArguments().clear();
            }
        }
    }

    @Override
    public String getPageName() {
        return "ListPassengerFragment";
    }

    @Override
    protected final String getPageId() {
        // Manage mode and a missing adapter map to "passengers_list", the three select modes map
        // to "passenger", and any other mode falls back to "passengers_list".
        if (null != adapter) {
			final int mode = adapter.getMode();
			if (mode == PassengerListMode.MANAGE) {
				return "passengers_list";
			} else if (mode == PassengerListMode.SELECT_FIRST
					|| mode == PassengerListMode.SELECT_SECOND
					|| mode == PassengerListMode.SELECT_THIRD) {
				return "passenger";
			}
        }

        return "passengers_list";
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two flags are reset first so that a view created without arguments does not keep
        // values from an earlier view.
        isModifyOrder = false;
        isFromMine = false;
        if (null != getArguments()) {
            // 处理修改订单跳转过来的逻辑
            isModifyOrder = getArguments().getBoolean("is_modify_order", false);
            selectedIds = getArguments().getIntegerArrayList("passengers_selected_ids");
            isFromMine = getArguments().getBoolean("key_is_from_mine", false);
            isRealTime = getArguments().getBoolean("key_is_real_time", false);
            isOneYuanMatch = getArguments().getBoolean("key_is_one_yuan_match", false);
        }
        // The adapter must exist before it is set on the list; scrollToTop(500) then posts the
        // refresh 600 ms later.
        setupAdapter();
        pullRefreshList.setAdapter(adapter);
        scrollToTop(500);
    }

    public void setupAdapter() {
        // Choice order: isFromMine wins, then isModifyOrder, then isRealTime split by
        // isOneYuanMatch, and otherwise the simple select adapter. For example, isModifyOrder and
        // isRealTime both true give PriceMatchAdapter.
        if (isFromMine) {
            adapter = new PassengerListAdapter2(getActivity(), this, this);

			Analytics.trackEvent("passengers_list", "open_page", null);
        } else {
            if (isModifyOrder) {
                adapter = new PriceMatchAdapter(getActivity(), this, this);
            } else if (isRealTime) {
                if (isOneYuanMatch) {
                    adapter = new TimeMatchAdapter(getActivity(), this, this);
                } else {
                    adapter = new DirectMatchAdapter(getActivity(), this, this);
                }
            } else {
                adapter = new SimplePassengerSelectAdapter(this.getActivity(), this, this);

				Analytics.trackEvent("passenger", "open_page", null);
            }
            ((PassengerSelectAdapter) adapter).setSelectedPositions(selectedIds);
            // Selection modes get a green bold confirm button on the top bar, and tapping it runs
            // the inherited refresh().
            final SpannableString s = new SpannableString("确定");
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            topBar.setRightBtnText(s);
            topBar.setRightBtnLinstener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    refresh();
                }
            });
        }
    }

    /**
     * Jumps the list to its first row and posts a RefreshRunnable delayMillis + 100 ms later, for
     * example 200 ms for a delay of 100.
     */
    private void scrollToTop(final int delayMillis) {
        if (pullRefreshList != null) {
            PullToRefreshSwipeListView iPullToHeaderListView = pullRefreshList;
            if (iPullToHeaderListView != null) {
                ((com.swipe.menu.SwipeMenuListView)iPullToHeaderListView.getRefreshableView()).setSelection(0);
                iPullToHeaderListView.postDelayed(new RefreshRunnable(this, iPullToHeaderListView), delayMillis + 100);
            }
        }
    }

    public final void onPassengerAdded() {
        // Runs only when the controller's fragment arguments carry new_add_passenger_id; the
        // scroll and refresh at the end run either way.
        if (getController() != null && null != getController().getFragmentArguments() && getController().getFragmentArguments().containsKey("new_add_passenger_id")) {
            final int passengerId = getController().getFragmentArguments().getInt("new_add_passenger_id");
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            // Duplicates are skipped and the selection stays capped at four: [5, 7] plus 9 gives
            // [5, 7, 9], while a full [5, 7, 9, 11] ignores 12.
            if (!selectedIds.contains(passengerId) && selectedIds.size() < 4) {
                selectedIds.add(passengerId);
            }
            // The new selection is pushed to the adapter only in selection modes; in manage mode
            // the id is just recorded.
            if (!isFromMine) {
                if (adapter instanceof PassengerSelectAdapter) {
                    ((PassengerSelectAdapter) adapter).setSelectedPositions(selectedIds);
                }
            }
        }
        scrollToTop(100);
    }

    @Override
    public void onResponse2(JsonObject jsonObject, RequestCodes.RequestType requestType, Exception exception) {
        super.onResponse2(jsonObject, requestType, exception);
        // The pull indicator is stopped for every list reply, failed ones included, since this
        // check does not look at the exception.
        if (RequestCodes.RequestType.I_PASSENGER_LIST.equals(requestType)) {
            pullRefreshList.onRefreshComplete();
        } else if (RequestCodes.RequestType.I_DELETE_PASSENGER.equals(requestType)) {
            onCancel2();
        }
    }

	@Override
	public void onConfigLoaded(final UserResponse response) {
		super.onConfigLoaded(response);
		// Page replies and delete replies are told apart by the class of the parsed response.
		if (response instanceof PassengerList) {
			final PassengerList pResponse = (PassengerList) response;
			// The EMPTY state view is set as the list's empty view each time; it shows only while
			// the adapter has no rows.
			adapter.setState(ViewState.EMPTY);
			pullRefreshList.setEmptyView(adapter.getContainerView());
			if (pResponse.passengers.size() > 0) {
				// Worked case: page 1 with 10 rows enables pull-up (BOTH) and sets pageNumber to
				// 2. A page 2 of 4 rows is appended and the mode is left as BOTH. The next pull-up
				// gets an empty list, which falls to the else branch and allows only pull-down.
				if (pResponse.pageInfo.pageNumber == 1) {
					if (pResponse.passengers.size() == 10) {
						pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						pullRefreshList.onRefreshComplete();
						pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapter.clear();
				}
				pageNumber = pResponse.pageInfo.pageNumber + 1;
				adapter.addAll(pResponse.passengers);
			} else {
				pullRefreshList.onRefreshComplete();
				pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.notifyDataSetChanged();
		} else if (response instanceof SimpleResponse) {
			((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).closeOpenedMenu();
			adapter.removeItem(deletingPosition);
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public final void onConfigError(final RequestCodes.RequestType requestType, final String why) {
        super.onConfigError(requestType, why);
        // Only a failed list request changes the view: the rows are cleared, pull-up is turned
        // off, and the network error state becomes the empty view.
        if (requestType == RequestCodes.RequestType.I_PASSENGER_LIST) {
            pullRefreshList.onRefreshComplete();
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.clear();
            adapter.setState(ViewState.NETWORK_ERROR);
            pullRefreshList.setEmptyView(adapter.getContainerView());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPassengerAction(final int passengerId, final boolean successHint, final int mode, final ArrayList selectedPositions) {
        // Settings and wait-for-pay modes log one extra event before the edit screen opens.
        if (mode == PassengerListMode.SETTING || mode == PassengerListMode.WAIT_FOR_PAY) {
            Analytics.trackEvent("setting", "passenger", null);
        }
        // The controller is cast to NavigationController2, so this path needs that controller
        // type.
        if (null != getController()) {
            ((NavigationController2) getController()).openEditPassenger(passengerId, successHint, mode, selectedPositions);
        }
    }

    @Override
    public final void onRefresh2() {
        scrollToTop(100);
    }

    // 侧滑菜单项点击：删除乘机人
    @Override
    public final int onItemMenuClick(int position, int index, int direction) {
        // Stays 0 on every path, so the returned value is the same whatever is clicked.
        int closeOption = 0;
        switch (direction) {
            // Direction -1 and index 0 match the single delete item built in onCreateView
            // (direction = -1).
            case -1:
                switch (index) {
                    case 0:
                        // The position is checked against the list view's own adapter count before
                        // its item is read as a Passenger.
                        if (((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).getAdapter().getCount() > position) {
                            final int passengerId = ((Passenger) ((com.swipe.menu.SwipeMenuListView)pullRefreshList.getRefreshableView()).getAdapter().getItem(position)).passengerId;
                            final ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                                    getActivity().getResources().getString(R.string.delete_passenger_content),
                                    getActivity().getResources().getString(R.string.delete_passenger_ok),
                                    getActivity().getResources().getString(R.string.delete_passenger_close));
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(final View v) {
                                    deletingPosition = passengerId;

									final PassengerIdRequest passengerIdRequest = new PassengerIdRequest(passengerId);
									final SignedRequest<PassengerIdRequest> signedRequest = new SignedRequest<>(passengerIdRequest);
									new ApiRequester<>(AppContext.appContext, PassengerListFragment.this).send(RequestCodes.RequestType.I_DELETE_PASSENGER, signedRequest, getController().getFragmentData());

                                    // onRefresh() runs right after the request is sent, without
                                    // waiting for the delete reply.
                                    onRefresh();

									// The event category comes from getPageId, so it follows the
									// adapter's mode.
									Analytics.trackEvent(getPageId(), "delete", null);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    default:
                }
                break;
            default:
        }
        return closeOption;
    }
}
