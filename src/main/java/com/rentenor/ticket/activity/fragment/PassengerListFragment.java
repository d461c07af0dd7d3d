/*
 * Lists passengers in a pull-to-refresh swipe list and, depending on launch arguments, lets them
 * be managed or picked for an order. onCreateView builds the list, the swipe delete menu, the
 * footer hint and the add button; onViewCreated reads the arguments, builds one adapter in
 * setupPassengerAdapter and schedules the first load. Pages are requested in the refresh listener
 * using curPage, and results return through onResponse2, onConfigResult and onConfigError, which
 * fill the adapter and switch the pull mode. Deletion runs from the swipe menu through a confirm
 * dialog to a request whose result removes the row recorded in deletingPassengerId, and selections
 * flow out via putPassengerArgs and back in via applyNewPassengerResult.
 */
package com.rentenor.ticket.activity.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.RefreshRunnable;
import com.rentenor.ticket.activity.passenger.BaseListAdapter.EmptyState;
import com.rentenor.ticket.activity.passenger.MinePassengerAdapter;
import com.rentenor.ticket.activity.passenger.ModifyOrderPassengerAdapter;
import com.rentenor.ticket.activity.passenger.OneYuanMatchPassengerAdapter;
import com.rentenor.ticket.activity.passenger.OrderPassengerAdapter;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode;
import com.rentenor.ticket.activity.passenger.PassengerItemListener;
import com.rentenor.ticket.activity.passenger.PassengerSelectAdapter;
import com.rentenor.ticket.activity.passenger.RealTimePassengerAdapter;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ItineraryRequest;
import com.rentenor.ticket.entity.request.order.PassengerIdRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.entity.booking.detail.BasicOrder;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.swipe.menu.SwipeMenu;
import com.swipe.menu.SwipeMenuItem;
import com.swipe.menu.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PassengerListFragment extends BaseFragment implements
        PassengerItemListener, NoNetworkRefreshView.RefreshListener, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Argument keys shared with the controller: the selected ids, the id-to-remark map, and the
     * real-time and one-yuan-match flags read in onViewCreated.
     */
    public static final String KEY_PASSENGER_TO_ADD = "key_passenger_to_add";
    public static final String KEY_PASSENGER_CREDENTIAL_MAP = "key_passenger_credential_map";
    public static final String KEY_IS_REAL_TIME = "key_is_real_time";
    public static final String KEY_IS_ONE_YUAN_MATCH = "key_is_one_yuan_match";
    public PullToRefreshSwipeListView passengerListView;
    public PassengerAdapterBase passengerAdapter;
    public boolean fromMine;
    /**
     * Set when a delete is confirmed and read when the delete response arrives, so only one
     * pending delete is tracked at a time; a second confirm before the first reply overwrites it.
     */
    int deletingPassengerId;
    private TextView hintFooter;
    private Button addPassengerButton;
    /**
     * Ids preselected from the arguments; applyNewPassengerResult creates it when null and grows
     * it up to four entries.
     */
    private ArrayList<Integer> selectedPassengerIds;
    private boolean modifyingOrder;
    private boolean realTimeMode;
    private SwipeMenu popupMenu;
    private boolean oneYuanMatch;
    private ArrayList<CredentialGroup> initCredentialTypes;
    /**
     * Next page to request. It is reset to 1 by onCreateView, by a pull from the top and by
     * scrollToTopDelayed, and set to the returned page plus one after each non-empty page.
     */
    private int curPage = 1;

    public PassengerListFragment() {
    }

    public PassengerListFragment(Destination destination) {
        super(destination);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list_passenger, container, false);
        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        passengerListView = (PullToRefreshSwipeListView) view.findViewById(R.id.ptr_listView);
        passengerListView.setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Without a controller no request can be sent, so the refresh indicator is ended
                // at once instead of being left spinning.
                if (getController() != null) {
                    ItineraryRequest itineraryRequest = new ItineraryRequest();
                    // The page comes from curPage, so the same listener serves both a reload from
                    // the top (curPage 1) and loading the next page from the bottom.
                    itineraryRequest.setPage(curPage);

                    String log = String.format("getPassengerList curpage:%d", curPage);
                    final RequestEnvelope<ItineraryRequest> requestRequestEnvelope = new RequestEnvelope<ItineraryRequest>(itineraryRequest);
                    // The I_PASSENGER_LIST result is handled in onResponse2, onConfigResult and
                    // onConfigError below.
                    new NetworkRequest<ItineraryRequest>(ApplicationHolder.appContext, PassengerListFragment.this).
                            send(ApiConstants.RequestType.I_PASSENGER_LIST, requestRequestEnvelope, getController().getPageData());
                } else if (passengerListView != null) {
                    passengerListView.onRefreshComplete();
                }
            }
        });

        passengerListView.setOnPullEventListener(new OnPullEventListener<SwipeMenuListView>() {

            @Override
            public void a(State state, Mode direction) {
                // Only a pull from the start that reaches release-to-refresh resets paging; pulls
                // from the end keep curPage so the next page is fetched.
                if (direction == Mode.PULL_FROM_START) {
                    if (state == State.RELEASE_TO_REFRESH) {
                        curPage = 1;

                        String log = String.format("setOnPullEventListener curpage:%d", curPage);
                        // Pulling from the end is turned off here and only turned back on by
                        // onConfigResult when page 1 returns ten rows.
                        passengerListView.setMode(Mode.PULL_FROM_START);
                    }
                }
            }
        });
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // One swipe menu holds a single delete item, shared by every row of the list.
        popupMenu = new SwipeMenu();
        SwipeMenuItem.Builder deleteItemBuilder = new SwipeMenuItem.Builder();
        deleteItemBuilder.width = DisplayUtil.dipToPx(40.0F);
        deleteItemBuilder.background = new ColorDrawable(Color.parseColor("#ff122f"));
        deleteItemBuilder.titleColor = Color.WHITE;
        deleteItemBuilder.titleSize = 14;
        deleteItemBuilder.title = "删除";
        // Direction -1 sends the item into the secondary list below, and onItemMenuClick acts only
        // on state -1 with button 0.
        deleteItemBuilder.direction = -1;
        SwipeMenuItem deleteItem = new SwipeMenuItem(deleteItemBuilder.width, deleteItemBuilder.title,
                deleteItemBuilder.titleSize, deleteItemBuilder.titleColor, deleteItemBuilder.icon,
                deleteItemBuilder.background, deleteItemBuilder.direction);
        // items are sorted into the menu's lists by their swipe direction
        if (deleteItem.direction == 1) {
            popupMenu.primaryItems.add(deleteItem);
        } else {
            popupMenu.secondaryItems.add(deleteItem);
        }
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setMenu(popupMenu);
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setOnMenuItemClickListener(this);
        // Footer hint under the last row telling the user that swiping left deletes a passenger.
        hintFooter = new TextView(getActivity());
        hintFooter.setBackgroundColor(Color.TRANSPARENT);
        hintFooter.setGravity(Gravity.CENTER);
        hintFooter.setPadding(0, DisplayUtil.dipToPx(10), 0, DisplayUtil.dipToPx(10));
        hintFooter.setText("左划可删除乘机人");
        hintFooter.setTextColor(Color.parseColor("#bdbdbd"));
        hintFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        hintFooter.setLayoutParams(params);
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setDividerHeight(1);
        ((SwipeMenuListView) passengerListView.getRefreshableView()).addFooterView(hintFooter);
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setFooterDividersEnabled(false);
        ((SwipeMenuListView) passengerListView.getRefreshableView()).setHeaderDividersEnabled(false);
        hintFooter.setVisibility(View.VISIBLE);
        curPage = 1;

        String log = String.format("onCreate curpage:%d", curPage);

        addPassengerButton = (Button) view.findViewById(R.id.add_passenger);
        addPassengerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Id 0 opens the edit page for a new passenger; from_channel is the adapter mode
                // minus one, so passengerAdapter must already be set by onViewCreated before this
                // click can run.
                getController().putIntArgument("passenger_id", 0);
                getController().putIntArgument("from_channel", passengerAdapter.getMode() - 1);
                getController().putSerializableArgument("init_credential_types", (Serializable) initCredentialTypes);
                getController().openDestination(Destination.EDIT_PASSENGER, false, null);
                // The analytics category depends on whether the list was opened while modifying an
                // order.
                if (modifyingOrder) {
                    Analytics.trackEvent("passenger", "add", null);
                } else {
                    Analytics.trackEvent("passengers_list", "add", null);
                }
            }
        });
        // Clearing the transformation method keeps the spanned label exactly as set, with no text
        // transformation applied.
        addPassengerButton.setTransformationMethod(null);
        SpannableString content = new SpannableString(getActivity().getResources().getString(R.string.mine_list_passenger_add));
        // The add icon replaces characters 0 to 3 of the label string, so the string resource must
        // be at least three characters long.
        content.setSpan(new ImageSpan(getActivity(), R.drawable.add, ImageSpan.ALIGN_BOTTOM), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addPassengerButton.setText(content);
        return wrapRootView(view);
    }

    /**
     * 把选择的乘机人id和它们的备注填入目标对象getArgument()中
     */
    public final void putPassengerArgs() {
        // Only picking flows write results: a list opened from the user's own page, or one without
        // a selection adapter, leaves the controller arguments untouched.
        if (!fromMine && getController() != null && passengerAdapter instanceof PassengerSelectAdapter) {
            getController().putIntegerListArgument(KEY_PASSENGER_TO_ADD, ((PassengerSelectAdapter) passengerAdapter).getSelectedIds());
            getController().putSerializableArgument(KEY_PASSENGER_CREDENTIAL_MAP, passengerAdapter.getRemarks());

            // After copying, this fragment's own arguments are emptied, so a later onViewCreated
            // finds none of the old flags, selections or remarks.
            getArguments().clear();
        }
    }

    @Override
    public String getPageName() {
        return "ListPassengerFragment";
    }

    /**
     * 为上传埋点查询页面来源而需继承的方法
     *
     * @return 来源声明
     */
    @Override
    protected final String getSourceName() {
        // Maps the adapter mode to an analytics source: order submission gives "passengers_list",
        // the three select modes give "passenger", and any other mode or a null adapter falls back
        // to "passengers_list".
        if (passengerAdapter != null) {
            switch (passengerAdapter.getMode()) {
                case PassengerMode.MODE_ORDER_SUBMIT:
                    return "passengers_list";
                case PassengerMode.MODE_SELECT_NEW:
                case PassengerMode.MODE_SELECT_EXISTING:
                case PassengerMode.MODE_SELECT_INVOLVED:
                    return "passenger";
            }
        }
        return "passengers_list";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two flags are reset before reading, so a bundle without the keys leaves them
        // false.
        modifyingOrder = false;
        fromMine = false;
        if (getArguments() != null) {
            modifyingOrder = getArguments().getBoolean("is_modify_order", false);
            selectedPassengerIds = getArguments().getIntegerArrayList("passengers_selected_ids");
            fromMine = getArguments().getBoolean("key_is_from_mine", false);
            realTimeMode = getArguments().getBoolean(KEY_IS_REAL_TIME, false);
            oneYuanMatch = getArguments().getBoolean(KEY_IS_ONE_YUAN_MATCH, false);
            // The credential types are copied into a new list, so changes to it do not reach the
            // bundle's list.
            if (getArguments().containsKey("init_credential_types")) {
                initCredentialTypes = new ArrayList<CredentialGroup>();
                initCredentialTypes.addAll((ArrayList<CredentialGroup>) getArguments().getSerializable("init_credential_types"));
            }
        }
        // setupPassengerAdapter reads the flags just set, so it must run after the arguments are
        // parsed.
        setupPassengerAdapter();
        // Saved remarks can only be restored once the adapter exists, which is why this follows
        // setupPassengerAdapter.
        if (getArguments() != null && getArguments().containsKey(KEY_PASSENGER_CREDENTIAL_MAP)
                && getArguments().get(KEY_PASSENGER_CREDENTIAL_MAP) != null) {
            HashMap<Integer, String> credentialBackup = (HashMap<Integer, String>) getArguments().get(KEY_PASSENGER_CREDENTIAL_MAP);
            passengerAdapter.setRemarks(credentialBackup);
        }
        passengerListView.setAdapter(passengerAdapter);
        // The first load is scheduled 600 ms later (500 plus the fixed 100).
        scrollToTopDelayed(500);
    }

    public void setupPassengerAdapter() {
        // The adapter is chosen in this order: the user's own list, then order modification, then
        // real-time (one-yuan match or plain), then a normal order; e.g. modifyingOrder and
        // realTimeMode both true give the modify-order adapter.
        if (fromMine) {
            passengerAdapter = new MinePassengerAdapter(getActivity(), this, this);
            Analytics.trackEvent("passengers_list", "open_page", null);
            passengerAdapter.setRules(initCredentialTypes);
        } else {
            if (modifyingOrder) {
                passengerAdapter = new ModifyOrderPassengerAdapter(getActivity(), this, this);
            } else if (realTimeMode) {
                if (oneYuanMatch) {
                    passengerAdapter = new OneYuanMatchPassengerAdapter(getActivity(), this, this);
                } else {
                    passengerAdapter = new RealTimePassengerAdapter(getActivity(), this, this);
                }
            } else {
                passengerAdapter = new OrderPassengerAdapter(getActivity(), this, this);
                Analytics.trackEvent("passenger", "open_page", null);
            }
            // Every non-mine branch builds a selection adapter, so the cast to
            // PassengerSelectAdapter holds here; selectedPassengerIds may still be null at this
            // point.
            passengerAdapter.setRules(initCredentialTypes);
            ((PassengerSelectAdapter) passengerAdapter).setSelectedIds(selectedPassengerIds);

            SpannableString spnStr = new SpannableString("确定");
            spnStr.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, spnStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spnStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spnStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Picking flows get a bold confirm button in the top bar that leaves the page the same
            // way as the back button.
            topBar.setRightBtnText(spnStr);
            topBar.setRightBtnLinstener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    /**
     * Jumps the list to its first row and posts a RefreshRunnable for this fragment and view delay
     * plus 100 ms later; e.g. 500 gives 600 ms and 100 gives 200 ms.
     */
    private void scrollToTopDelayed(int delay) {
        if (passengerListView != null) {
            final PullToRefreshSwipeListView totalView = passengerListView;
            if (totalView != null) {
                ((SwipeMenuListView) totalView.getRefreshableView()).setSelection(0);
                // The refresh from the top reloads from page 1, as a pull from the top does.
                curPage = 1;
                totalView.postDelayed(new RefreshRunnable(this, totalView), delay + 100);
            }
        }
    }

    /**
     * Applies results left in the controller's page arguments by the edit page: a newly added
     * passenger id and a credential type chosen for one passenger.
     */
    public final void applyNewPassengerResult() {
        if (getController() != null && getController().getPageArguments() != null
                && getController().getPageArguments().containsKey("new_add_passenger_id")) {
            int newAddPassengerId = getController().getPageArguments().getInt("new_add_passenger_id");
            if (selectedPassengerIds == null) {
                selectedPassengerIds = new ArrayList<Integer>();
            }
            // A new id is added only if it is not already selected and fewer than four are
            // selected; e.g. with [3, 5, 8, 9] selected, a new id 12 is dropped.
            if (!selectedPassengerIds.contains(newAddPassengerId) && selectedPassengerIds.size() < 4) {
                selectedPassengerIds.add(newAddPassengerId);
            }
            // The adapter is updated only in picking flows; the user's own list keeps no
            // selection.
            if (!fromMine && passengerAdapter instanceof PassengerSelectAdapter) {
                ((PassengerSelectAdapter) passengerAdapter).setSelectedIds(selectedPassengerIds);
            }
        }
        if (getController() != null && getController().getPageArguments() != null
                && getController().getPageArguments().containsKey("selected_credential_type")
                && getController().getPageArguments().containsKey("selected_credential_type_pid")) {
            String selectedCredentialType = getController().getPageArguments().getString("selected_credential_type");
            int passengerId = getController().getPageArguments().getInt("selected_credential_type_pid");
            // Outside order submission, the adapter's remark map is copied, the passenger's entry
            // is set or replaced, and the copy is handed back; the cast assumes a selection
            // adapter in these modes.
            if (passengerAdapter.getMode() != PassengerMode.MODE_ORDER_SUBMIT) {
                HashMap<Integer, String> credentialBackup = ((PassengerSelectAdapter) passengerAdapter).getRemarks();
                HashMap<Integer, String> credentialBackup2 = new HashMap<Integer, String>(credentialBackup);
                credentialBackup2.put(passengerId, selectedCredentialType);
                ((PassengerSelectAdapter) passengerAdapter).setRemarks(credentialBackup2);
            }
        }
        // Reloads from the top after applying results, 200 ms later.
        scrollToTopDelayed(100);
    }

    @Override
    public void onResponse2(JsonObject resultJo, ApiConstants.RequestType type, Exception e) {
        super.onResponse2(resultJo, type, e);
        // A list reply ends the pull indicator; a delete reply stops the loading state started in
        // the confirm dialog.
        if (ApiConstants.RequestType.I_PASSENGER_LIST.equals(type)) {
            passengerListView.onRefreshComplete();
        } else if (ApiConstants.RequestType.I_DELETE_PASSENGER.equals(type)) {
            stopLoading();
        }
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        // A passenger page comes back as ItemListBase; a delete reply comes back as BasicOrder.
        if (response instanceof ItemListBase) {
            ItemListBase list = (ItemListBase) response;
            // The empty view is switched to the plain empty state first, so a failed load earlier
            // is no longer shown once data arrives.
            passengerAdapter.setEmptyState(EmptyState.EMPTY);
            passengerListView.setEmptyView(passengerAdapter.getEmptyView());
            if (list.passengers.size() > 0) {
                // On page 1, ten rows enable pulling from the end for the next page, while fewer
                // end the refresh and allow only pulls from the start; a later short non-empty
                // page leaves the mode as it was.
                if (list.pageInfo.page == 1) {
                    if (list.passengers.size() == 10) {
                        passengerListView.setMode(Mode.BOTH);
                        String log = String.format("onHandleSuccess size == 10 curpage:%d", curPage);
                    } else {
                        passengerListView.onRefreshComplete();
                        passengerListView.setMode(Mode.PULL_FROM_START);

                        String log = String.format("onHandleSuccess size < 10 curpage:%d", curPage);
                    }
                    // Page 1 replaces the current rows; later pages are appended after them.
                    passengerAdapter.clear();
                }
                // E.g. a reply for page 2 sets curPage to 3 for the next pull from the end.
                curPage = list.pageInfo.page + 1;

                String log = String.format("onHandleSuccess curpage:%d", curPage);
                passengerAdapter.addAll(list.passengers);
            } else {
                // An empty page leaves curPage unchanged and stops paging from the end.
                passengerListView.onRefreshComplete();
                passengerListView.setMode(Mode.PULL_FROM_START);
            }
            passengerAdapter.notifyDataSetChanged();
        } else if (response instanceof BasicOrder) {
            ((SwipeMenuListView) passengerListView.getRefreshableView()).closeOpenedMenu();
            passengerAdapter.removeItem(deletingPassengerId);
            passengerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onConfigError(ApiConstants.RequestType requestType, String errMsg) {
        super.onConfigError(requestType, errMsg);
        // Only list failures are handled here: the rows are cleared and the failure empty view is
        // shown, with paging from the end turned off.
        if (requestType == ApiConstants.RequestType.I_PASSENGER_LIST) {
            passengerListView.onRefreshComplete();
            passengerListView.setMode(Mode.PULL_FROM_START);
            passengerAdapter.clear();
            passengerAdapter.setEmptyState(EmptyState.LOAD_FAILED);
            passengerListView.setEmptyView(passengerAdapter.getEmptyView());
            passengerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCredentialTypeSelected(int pid, boolean can_remove, int mode, ArrayList convert_from_type, String list_default_credential_type) {
        // Order submission stores the default credential type for the edit page; edit and order
        // change send the same analytics event; other modes only navigate.
        switch (mode) {
            case PassengerMode.MODE_ORDER_SUBMIT:
                getController().putStringArgument("list_default_credential_type", list_default_credential_type);
                break;
            case PassengerMode.MODE_EDIT:
                Analytics.trackEvent("setting", "passenger", null);
                break;
            case PassengerMode.MODE_ORDER_CHANGE:
                Analytics.trackEvent("setting", "passenger", null);
                break;
        }
        // The edit page is opened through the controller, which must be a NavigationController for
        // this cast to succeed.
        if (getController() != null) {
            ((NavigationController) getController()).openEditPassenger(pid, can_remove, mode, convert_from_type, list_default_credential_type);
        }
    }

    @Override
    public final int onItemMenuClick(int position, int button, int state) {
        // Only state -1 with button 0, the delete item, is acted on; any other combination does
        // nothing.
        switch (state) {
            case -1:
                switch (button) {
                    case 0:
                        // The position must be below the list adapter's count before the row is
                        // read as a PassengerInfo.
                        if (((SwipeMenuListView) passengerListView.getRefreshableView()).getAdapter().getCount() > position) {
                            final int passengerId = ((PassengerInfo) ((SwipeMenuListView) passengerListView.getRefreshableView()).getAdapter().
                                    getItem(position)).passengerId;
                            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                    getActivity().getResources().getString(R.string.delete_passenger_content),
                                    getActivity().getResources().getString(R.string.delete_passenger_ok),
                                    getActivity().getResources().getString(R.string.delete_passenger_close));
                            confirmDialog.setOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The id is recorded only on confirm, so cancelling the dialog
                                    // leaves any earlier pending delete untouched.
                                    deletingPassengerId = passengerId;
                                    PassengerIdRequest requestEntity = new PassengerIdRequest(passengerId);
                                    final RequestEnvelope<PassengerIdRequest> requestRequestEnvelope = new RequestEnvelope<PassengerIdRequest>(requestEntity);
                                    new NetworkRequest<PassengerIdRequest>(ApplicationHolder.appContext, PassengerListFragment.this).
                                            send(ApiConstants.RequestType.I_DELETE_PASSENGER, requestRequestEnvelope, getController().getPageData());
                                    // The loading state started here is stopped in onResponse2
                                    // when the delete reply arrives.
                                    startLoading();
                                    Analytics.trackEvent(getSourceName(), "delete", null);
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        }
                        break;
                }
                break;
        }
        // Always returns 0, whatever was clicked.
        return 0;
    }

    @Override
    public final void onRetry() {
        // A retry from the no-network view scrolls back to the top and reloads.
        scrollToTopDelayed(100);
    }
}
