/*
 * Shows a paged coupon list, redeems codes typed by the user and, in selectable mode, lets the
 * user pick one coupon. A pull on the list sends I_SELECT_COUPON with the order id when selectable
 * is true, or I_COUPONS otherwise, and always includes the current pageIndex. Replies arrive in
 * onConfigLoaded, which branches on the response type: CouponListResponse fills the adapter page
 * by page, ActionResponse reports the result of a redemption, and TripOrderDetail opens the
 * payment screen. pageIndex is shared by the pull listeners and the response handler, and the
 * selected coupon lives in selectedCouponId and selectedAmount, which the adapter's row clicks
 * toggle.
 */
package com.rentenor.ticket.activity.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.StatefulArrayAdapter;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.BaseFragment.DismissClickListener;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.SearchEditText;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.CdkeyRequest;
import com.rentenor.ticket.entity.request.common.OrderIdRequest;
import com.rentenor.ticket.entity.request.common.ProductTypeRequest;
import com.rentenor.ticket.entity.request.query.OrderKeyRequest;
import com.rentenor.ticket.entity.order.Coupon;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.response.ActionInfo;
import com.rentenor.ticket.entity.model.response.ActionResponse;
import com.rentenor.ticket.entity.model.response.CouponListResponse;
import com.rentenor.ticket.entity.flightdetail.TripOrderDetail;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import me.grantland.widget.AutofitTextView;

/**
 * Description: 优惠券列表
 */
public final class CouponListFragment extends BaseFragment implements NoNetworkRefreshView.RefreshListener {

    /**
     * Argument key for a CouponChannel value; when the key is absent, onCreateView falls back to
     * ONE_KEY.
     */
    public static String selectChannelKey = "select_coupon_channel";
    private CouponAdapter adapter;
    private Button exchangeButton;
    private SearchEditText exchangeInput;
    public PullToRefreshListView listView;
    /**
     * Read from the "orderId" argument and sent only with selectable-mode requests; it stays null
     * when the argument is missing.
     */
    private String orderId;

    public CouponListFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public CouponListFragment() {

    }


    /**
     * Number of the next page to request. A pull from the start resets it to 1, onConfigLoaded
     * raises it after each non-empty page, and replies for any other page are dropped.
     */
    private int pageIndex = 1; // 常用于分页

    public enum CouponChannel {ONE_KEY, ONE_YUAN_TO_ONE_KEY, REALTIME, SWITCH_ONE_YUAN}

    public CouponChannel channel2;

    // 列表页面的上方是否有一个了解优惠码的广告信息
    private FrameLayout adArea;
    private TextView adTitle;
    private TextView adContent;

    /**
     * When true, a refresh asks for coupons that can be used on orderId, and tapping a "got"
     * coupon toggles the selection.
     */
    public boolean selectable;
    /**
     * 0 means nothing is selected; onCreateView clears it and then restores it from the
     * "select_coupon_id" argument.
     */
    public int selectedCouponId;
    /**
     * Set together with selectedCouponId from the tapped coupon's amount, and cleared to 0 with
     * it.
     */
    public int selectedAmount;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_coupon_list, container, false);
        // The field is cleared before the arguments are read below, so a recreated view keeps a
        // selection only if the argument supplies it again.
        selectedCouponId = 0;
        final NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CouponListFragment.this.refresh();
            }
        });

        topBar.setRightBtnLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The url argument is stored on the controller before startScreen is called.
                getController().putArgument("url", AppConfig.getApiUrl() + "/instr/coupon");
                getController().startScreen(NavigationController.Screen.COUPON_INSTRUCTION, false, null);
                Analytics.trackEvent(getPageId(), "rules", null);
            }
        });

        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a controller no request can be sent, so the spinner is stopped here;
                // otherwise it would stay visible.
                if (getController() != null) {
                    // Selectable mode asks for coupons usable on this order; otherwise the plain
                    // coupon list is fetched. Both requests use pageIndex as it stands when the
                    // pull is released.
                    if (selectable) {
                        OrderIdRequest request = new OrderIdRequest();
                        request.orderId = orderId;
                        request.setPageNumber(pageIndex);
                        new ApiRequester(AppContext.appContext, CouponListFragment.this).send(RequestCodes.RequestType.I_SELECT_COUPON,
                                new SignedRequest(request), getController().getFragmentData());
                    } else {
                        ProductTypeRequest request = new ProductTypeRequest();
                        request.setPageNumber(pageIndex);
                        new ApiRequester(AppContext.appContext, CouponListFragment.this).send(RequestCodes.RequestType.I_COUPONS,
                                new SignedRequest(request), getController().getFragmentData());
                    }
                } else if(listView != null){
                    listView.onRefreshComplete();
                }
            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void a(PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
                // RELEASE_TO_REFRESH is reached while the user is still pulling, so the reset to
                // page 1 happens before onRefresh builds its request. The mode drops back to
                // start-only until a full first page turns paging on again.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START && state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    pageIndex = 1;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    Analytics.trackEvent(getPageId(), "refresh", null);
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END && state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    Analytics.trackEvent(getPageId(), "load_more", null);
                }
            }
        });
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉listView的上下阴影
        // The fragment is passed to the adapter as its refresh listener; the fragment answers
        // through onRefresh2, which calls reload.
        adapter = new CouponAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        pageIndex = 1;
        listView.onRefreshComplete();

        // Because this is cleared here, onViewCreated takes its 200 ms branch unless something
        // sets the flag again between the two callbacks.
        shouldDelayRefresh = false;

        exchangeInput = (SearchEditText) view.findViewById(R.id.exchange_coupon_et);
        exchangeInput.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Analytics.trackEvent(getPageId(), "input_box", null);
                }
                // Returning false lets the touch continue to the EditText, so focus and the cursor
                // still work; only ACTION_DOWN is logged, once per touch.
                return false;
            }
        });

        exchangeButton = (Button) view.findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank entry shows a toast and sends nothing. Otherwise the code is sent
                // exactly as typed, and the reply comes back as an ActionResponse in
                // onConfigLoaded.
                if (!StringUtil.isBlank(exchangeInput.getEditText().getText().toString())) {
                    String couponCode = exchangeInput.getEditText().getText().toString();
                    new ApiRequester(getActivity(), CouponListFragment.this).send(RequestCodes.RequestType.I_EXCHANGE_COUPON, new SignedRequest(new CdkeyRequest(couponCode)), getController().getFragmentData());
                    getController().showLoading("正在兑换，请耐心等候!");
                } else {
                    Toast.makeText(AppContext.appContext, "请输入代金券兑换码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 优惠券广告
        adArea = (FrameLayout) view.findViewById(R.id.coupon_ad_area);
        adTitle = (TextView) view.findViewById(R.id.coupon_ad_title);
        adContent = (TextView) view.findViewById(R.id.coupon_ad_content);

        // The advert strip is shown only when AD_TITLE is not blank; AD_CONTENT is then set
        // without any check.
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("COUPON_PAGE", "AD_TITLE"))) {
            adArea.setVisibility(View.VISIBLE);
            adTitle.setText(ConfigManager.getInstance().channelConfig.getValue("COUPON_PAGE", "AD_TITLE"));
            adContent.setText(ConfigManager.getInstance().channelConfig.getValue("COUPON_PAGE", "AD_CONTENT"));
            adArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getController().startScreen(NavigationController.Screen.COUPON_AD, false, null);
                }
            });
        } else {
            adArea.setVisibility(View.GONE);
        }

        // Missing arguments, or a missing key, fall back to ONE_KEY.
        if (getArguments() != null && getArguments().containsKey(selectChannelKey)) {
            channel2 = (CouponChannel) getArguments().getSerializable(selectChannelKey);
        } else {
            channel2 = CouponChannel.ONE_KEY;
        }
        if (getArguments() != null && getArguments().containsKey("orderId")) {
            orderId = getArguments().getString("orderId");
        }

        if (getArguments() != null && getArguments().containsKey("select_coupon_id")) {
            selectedCouponId = getArguments().getInt("select_coupon_id");
        }
        return wrapContentView(view);
    }

    @Override
    protected String getPageName() {
        return "CouponListFragment";
    }

    @Override
    protected String getPageId() {
        return "voucher_list";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The 1500 ms delay is used only when shouldDelayRefresh is still true at this point.
        if (shouldDelayRefresh) {
            scrollToTopAndRefresh(listView, 1500);
        } else {
            scrollToTopAndRefresh(listView, 200);
        }
        Analytics.trackEvent(getPageId(), "open_page", null);
    }

    /**
     * Scrolls to the top and refreshes after 200 ms; onRefresh2 and the redemption dialog both use
     * this path.
     */
    public void reload() {
        scrollToTopAndRefresh(listView, 200);
    }

    /**
     * Holds the action data from a successful coupon action. It is later sent as the order id for
     * ORDER_GET_WAITING_PAY and passed on as "order_id" to the payment screen.
     */
    private String pendingCouponCode;
    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);
        if (response instanceof CouponListResponse) {
            CouponListResponse data = (CouponListResponse) response;
            // The empty view switches to the empty state before any check, so a dropped response
            // also leaves it showing as empty.
            adapter.setState(StatefulArrayAdapter.ViewState.EMPTY);
            listView.setEmptyView(adapter.getContainerView());
            // A reply without pageInfo cannot be matched to a page, so it is dropped.
            if (data.pageInfo == null) {
                return;
            }

            // Only a reply for the page that was asked for is used. For example, if pageIndex is
            // already 3, a late reply with instanceCount 2 is ignored, so no rows are added twice.
            if (data.pageInfo != null && data.pageInfo.instanceCount != pageIndex) {
                return;
            }
            // A first-page reply clears the existing rows, so a pull from the start replaces the
            // list instead of appending to it.
            if (data.pageInfo.instanceCount == 1) {
                adapter.clear();
            }

            if (data.coupons.size() > 0) {
                // A page holds at most 10 items. A full first page turns on BOTH modes so the user
                // can pull from the end for more, and a full later page leaves the mode as it is.
                // For example, pages of 10, 10 and 4 give BOTH, BOTH, and then PULL_FROM_START,
                // leaving pageIndex at 4.
                if (pageIndex == 1 && data.coupons.size() == 10) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else if (data.coupons.size() < 10) { // 判断代金券列表是否加载完整
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // The page number advances only when the page had items, so after an empty page
                // the same page number is requested next time.
                pageIndex++;
                adapter.addAll(data.coupons);
            } else {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof ActionResponse) {
            // Code 0 is success, and code 20205 shows a failure dialog with the server's message.
            // Any other code gets no handling here beyond the base class.
            if (response.code == 0) {
                ActionResponse actionResponse = (ActionResponse) response;

                // A coupon action with non-blank data offers to go straight to buying. Any other
                // success shows the "redeemed" dialog instead. Both cases log exchange_success.
                if (actionResponse.action != null && actionResponse.action.type == ActionInfo.ACTION_COUPON &&!StringUtil.isBlank(actionResponse.action.data)) {
                    pendingCouponCode = actionResponse.action.data;

                    showOneButtonDialog("领取成功！马上去购票",
                            "立刻前往",
                            "我知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The TripOrderDetail reply to this request opens the payment screen
                            // through the branch at the end of onConfigLoaded.
                            OrderKeyRequest request = new OrderKeyRequest();
                            request.orderId = pendingCouponCode;
                            new ApiRequester(getActivity(), CouponListFragment.this).send(RequestCodes.RequestType.ORDER_GET_WAITING_PAY,
                                    new SignedRequest(request), getController().getFragmentData());
                            CouponListFragment.this.onRefresh();

                        }
                    });
                } else {
                    SpannableString title = new SpannableString("兑换成功");
                    // The span covers the whole title, from 0 to its length.
                    title.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), "您已成功兑换该优惠码!",
                            "关闭");
                    dialog.setOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ((ListView) listView.getRefreshableView()).setSelection(0);
                            // setSelection(0) jumps to the first row at once, and the list reload
                            // follows after a 200 ms delay.
                            scrollToTopAndRefresh(listView, 200);
                            dialog.dismiss();
                        }
                    });
                    dialog.setSpannableTitle(title);
                    dialog.show();
                }
                Analytics.trackEvent(getPageId(), "exchange_success", null);
            } else if (response.code == 20205) {
                SpannableString title = new SpannableString("兑换失败");
                title.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFB6075")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), response.msg, "关闭");
                dialog.setOkClickListener(new DismissClickListener(this, dialog));
                dialog.setSpannableTitle(title);
                dialog.setDividerVisible(true);
                dialog.show();
                Analytics.trackEvent(getPageId(), "exchange_failed", null);
            }
        } else if (response instanceof TripOrderDetail) {
            TripOrderDetail data = (TripOrderDetail) response;

            // The casts below need data.flights and data.passengers to be Serializable at runtime;
            // otherwise they throw ClassCastException.
            getController().putArgument("order_id", pendingCouponCode);
            getController().putArgument("realtime_flight_infos", (Serializable)data.flights);
            getController().putArgument("passengers", (Serializable)data.passengers);
            getController().putArgument("channel", getPageId());
            getController().startScreen(NavigationController.Screen.REAL_TIME_PAY, false, null);
        }
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag so that recycled
     * rows skip the findViewById calls.
     */
    final class CouponItemHolder {
        public TextView status;
        public AutofitTextView amount;
        public TextView unit;
        public TextView count;
        public TextView tag;
        public TextView title;
        public TextView desc;
        public LinearLayout container;
    }

    @Override
    public void onConfigError(RequestCodes.RequestType action, String errorMsg) {
        super.onConfigError(action, errorMsg);
        // Only a failed I_COUPONS request clears the list and shows the network-error state;
        // errors for other request types leave the list unchanged here.
        if (action == RequestCodes.RequestType.I_COUPONS) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.clear();
            adapter.setState(StatefulArrayAdapter.ViewState.NETWORK_ERROR);
            listView.setEmptyView(adapter.getContainerView());
            adapter.notifyDataSetChanged();
        }
    }

    public final class CouponAdapter extends StatefulArrayAdapter<Coupon> {

        public CouponAdapter(Context context, NoNetworkRefreshView.RefreshListener listener) {
            super(context, R.layout.empty_list_coupon, listener);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            // A null item gets the adapter's container view instead of a coupon row.
            if (getItem(position) == null) {
                return getContainerView();
            }
            CouponItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_list, null);
                holder = new CouponItemHolder();
                holder.amount = (AutofitTextView) view.findViewById(R.id.amount);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                holder.tag = (TextView) view.findViewById(R.id.tag);
                holder.container = (LinearLayout) view.findViewById(R.id.container);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.unit = (TextView) view.findViewById(R.id.unit);
                holder.count = (TextView) view.findViewById(R.id.count);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (CouponItemHolder) view.getTag();
            }
            final Coupon coupon = getItem(position);
            int contentColor;
            int titleColor;
            // Status "got", in any letter case, marks an available coupon. It shows the count,
            // leaves the status blank, and uses a 40 dp right margin on the amount so the count
            // has room. Every other status shows statusText in the coupon's colour, with a 5 dp
            // margin.
            if ("got".equalsIgnoreCase(coupon.status)) {
                contentColor = getContext().getResources().getColor(R.color.mine_coupon_available_instruction_content);
                titleColor = getContext().getResources().getColor(R.color.mine_coupon_available_instruction_title);
                holder.status.setText("");
                // For example, a count of 3 is shown as "(3张)".
                holder.count.setText(String.format("(%d张)", coupon.count));
                ((FrameLayout.LayoutParams) holder.amount.getLayoutParams()).rightMargin = ViewUtil.dpToPx(40.0F);
            } else {    // 已失效的券的颜色
                contentColor = getContext().getResources().getColor(R.color.mine_coupon_used_instruction);
                titleColor = contentColor;
                holder.status.setText(coupon.statusText);
                holder.status.setTextColor(Color.parseColor(coupon.color));
                holder.count.setText("");
                ((FrameLayout.LayoutParams) holder.amount.getLayoutParams()).rightMargin = ViewUtil.dpToPx(5.0F);
            }

            {
                // coupon.color must be a string that Color.parseColor accepts; otherwise it throws
                // and the row cannot be drawn.
                holder.unit.setTextColor(Color.parseColor(coupon.color));
                holder.amount.setTextColor(Color.parseColor(coupon.color));
                //代金券背景底框
                GradientDrawable stateDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffffffff, 0xffffffff});
                stateDrawable.setCornerRadius(ViewUtil.dpToPx(4.0F));
                //左侧色条
                GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(coupon.color), Color.parseColor(coupon.color)});
                int dp = ViewUtil.dpToPx(4.0F);
                // The radii come in pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the left corners of the bar are rounded.
                bar.setCornerRadii(new float[]{dp, dp, 0, 0, 0, 0, dp, dp});
                bar.setSize(ViewUtil.dpToPx(10.0F), ViewUtil.dpToPx(110.0F));
                //合并drawable
                Drawable[] layers = {stateDrawable, bar};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // The bar layer is inset from the right by the screen width minus 30 dp. On a 1080
                // px screen at 3x density, 30 dp is 90 px, so the inset is 990 px and only a strip
                // along the left edge shows the colour.
                layerDrawable.setLayerInset(1, 0, 0, ViewUtil.screenWidth - ViewUtil.dpToPx(30.0F), 0);
                holder.container.setBackgroundDrawable(layerDrawable);
            }
            holder.amount.setText(String.valueOf(coupon.amount));

            // The values are copied into finals for the click listener. A new listener is set on
            // every bind, so a recycled row always acts on the coupon it currently shows.
            final int couponId = coupon.id;
            final String status = coupon.status;
            final int price = coupon.amount;
            if (selectedCouponId == couponId) {
                holder.container.setSelected(true);
            } else {
                holder.container.setSelected(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do something only in selectable mode and on "got" coupons. Tapping the
                    // selected coupon clears both fields to 0, and tapping another coupon moves
                    // the selection to it. notifyDataSetChanged then redraws the rows so at most
                    // one row is marked selected.
                    if (selectable && "got".equalsIgnoreCase(status)) {
                        if (selectedCouponId == couponId) {
                            selectedCouponId = 0;
                            selectedAmount = 0;
                        } else {
                            selectedCouponId = couponId;
                            selectedAmount = price;
                        }

                        notifyDataSetChanged();
                    }
                }
            });

            holder.title.setTextColor(titleColor);

            // A blank tag hides the label. Otherwise the label gets a transparent fill and a 1 px
            // outline in the coupon's colour.
            if (StringUtil.isBlank(coupon.tag)) {
                holder.tag.setVisibility(View.GONE);
            } else {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(coupon.tag);
                holder.tag.setTextColor(Color.parseColor(coupon.color));
                {
                    //绘制标签框
                    GradientDrawable stateDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, 0});
                    stateDrawable.setCornerRadius(ViewUtil.dpToPx(2.5F));
                    stateDrawable.setStroke(1, Color.parseColor(coupon.color));
                    holder.tag.setBackground(stateDrawable);
                }
            }
            holder.desc.setTextColor(contentColor);
            // The description is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            holder.desc.setText(Html.fromHtml(coupon.description));
            return view;
        }
    }

    /**
     * Before onCreateView the adapter is null and only the flag is stored. The request type
     * changes only on the next refresh.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse2(JsonObject data, RequestCodes.RequestType action, Exception error) {
        // Whatever the action or error, the pull-to-refresh spinner is stopped before onCancel2 is
        // called.
        super.onResponse2(data, action, error);
        listView.onRefreshComplete();
        onCancel2();
    }

    @Override
    public void onRefresh2() {
        reload();
    }
}
