/*
 * A fragment that lists the user's coupons page by page and lets them redeem a code for a new
 * coupon; in select mode it instead lists coupons for one order and lets the user pick one.
 * Pull-to-refresh sends either the I_SELECT_COUPON or the I_COUPONS request for the current page,
 * and onConfigResult merges each page into CouponAdapter and adjusts the pull mode. The exchange
 * button sends a redeem request, and its ActionOrder reply can chain into an ORDER_GET_WAITING_PAY
 * request whose RealTimeFlightResponse opens the payment screen. The selection is left in
 * selectedCouponId and selectedCouponAmount for the caller to read after goBack.
 */
package com.rentenor.ticket.activity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.SearchEditText;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Coupon;
import com.rentenor.ticket.entity.booking.detail.Action;
import com.rentenor.ticket.entity.booking.detail.ActionOrder;
import com.rentenor.ticket.entity.booking.detail.ItemListEntity;
import com.rentenor.ticket.entity.order.RealTimeFlightResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.CdkeyRequest;
import com.rentenor.ticket.entity.request.order.OrderReferenceRequest;
import com.rentenor.ticket.entity.request.order.TypedOrderRequest;
import com.rentenor.ticket.entity.request.search.ModifyOrderRequest;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import me.grantland.widget.AutofitTextView;

public final class CouponListFragment extends BaseFragment implements NoNetworkRefreshView.RefreshListener {
	
	public static String ARG_SELECT_CHANNEL = "select_coupon_channel";

	public PullToRefreshListView listView;

	/**
	 * Holds the page number of the next request, not the last one received, because onConfigResult
	 * increments it after each non-empty page. A pull from the start resets it to 1.
	 */
	private int pageNo = 1;//当前处于第几页
	
	private CouponAdapter adapter;
	
	public boolean selectMode;
	/**
	 * Read from the ARG_SELECT_CHANNEL argument in onCreateView, and ONE_KEY when that argument is
	 * absent.
	 */
	public CouponSelectMode mode;
	private FrameLayout exchangeLayout;
	/**
	 * 0 means no coupon is selected. It is cleared in onCreateView and then taken from the
	 * "select_coupon_id" argument when that is present.
	 */
	public int selectedCouponId;
	private SearchEditText searchEditText;
	
	private Button exchangeButton;
	private String orderId;
	/**
	 * Set from a successful exchange reply and read later when the RealTimeFlightResponse arrives,
	 * so the ORDER_GET_WAITING_PAY reply must come after the exchange that set it.
	 */
	private String exchangeOrderId;
	/**
	 * Kept in step with selectedCouponId by the row click handler: it holds the picked coupon's
	 * amount, or 0 once the selection is cleared.
	 */
	public int selectedCouponAmount;
	private FrameLayout adArea;
	private TextView adTitleView;
	private TextView adContentView;
	public enum CouponSelectMode {
		ONE_KEY, ONE_YUAN_TO_ONE_KEY, REALTIME, SWITCH_ONE_YUAN;
	}

	public CouponListFragment() {
		super();
	}

	public CouponListFragment(BaseFlow.Destination dest) {
		super(dest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_coupon_list, container, false);

		selectedCouponId = 0;

		NavigationTopBar topBar = (NavigationTopBar) rootView.findViewById(R.id.topbar);//获取NavigationTopBar
		topBar.setBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		// The right top-bar button opens the coupon instructions page, passing the base URL plus
		// "/instr/coupon" as the "url" argument.
		topBar.setRightBtnLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getController().putStringArgument("url", AppConfig.getBaseUrl() + "/instr/coupon");
				getController().openDestination(BaseFlow.Destination.COUPON_INSTRUCTION, false, null);
				Analytics.trackEvent("voucher_list", "rules",null);
			}
		});

		listView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_listView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If the controller is gone, no request can be sent, so the spinner is stopped
				// here to keep it from spinning forever.
				if(getController() != null) {
					if (selectMode) {
						OrderReferenceRequest request = new OrderReferenceRequest();
						request.orderId = orderId;
						request.setPage(pageNo);
						// In select mode the list is scoped to orderId, which comes from the
						// "orderId" argument and stays null when that argument is absent.
						new NetworkRequest(ApplicationHolder.appContext, CouponListFragment.this).send(ApiConstants.RequestType.I_SELECT_COUPON, new RequestEnvelope<>(request), getController().getPageData());
					} else {
						TypedOrderRequest request2 = new TypedOrderRequest();
						request2.setPage(pageNo);
						new NetworkRequest(ApplicationHolder.appContext, CouponListFragment.this).send(ApiConstants.RequestType.I_COUPONS, new RequestEnvelope<>(request2), getController().getPageData());
					}
				} else {
					if (listView != null) {
						listView.onRefreshComplete();
					}
				}
			}
		});
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void a(State state, Mode direction) {
				if (direction == Mode.PULL_FROM_START) {
					if (state == State.RELEASE_TO_REFRESH) {
						// Resetting to page 1 on a top pull makes the next reply replace the list.
						// Switching to PULL_FROM_START stops bottom loading until page 1 comes
						// back full again.
						pageNo = 1;
						listView.setMode(Mode.PULL_FROM_START);
						Analytics.trackEvent("voucher_list", "refresh",null);
					}
				} else if (direction == Mode.PULL_FROM_END) {
					if (state == State.RELEASE_TO_REFRESH) {
						Analytics.trackEvent("voucher_list", "load_more",null);
					}
				}
			}
		});
		((ListView)listView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
		// This fragment is the adapter's RefreshListener. onRetry scrolls to the top and reloads.
		adapter = new CouponAdapter(getActivity(), this);
		// The list starts empty and on page 1. The first load is started from onViewCreated, not
		// here.
		listView.setAdapter(adapter);
		pageNo = 1;
		listView.onRefreshComplete();
		shouldDelayRefresh = false;
		searchEditText = (SearchEditText) rootView.findViewById(R.id.exchange_coupon_et);
		searchEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent("voucher_list", "input_box",null);
				}
				// Returning false lets the edit text still handle the touch, so the tap is only
				// tracked.
				return false;
			}
		});
		exchangeButton = (Button) rootView.findViewById(R.id.exchange);
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input shows a toast and sends nothing. Any other text is sent exactly as
				// typed, and the reply comes back to onConfigResult as an ActionOrder.
				if (!StringUtil.isBlank(searchEditText.getEditText().getText().toString())) {
					String cdkey = searchEditText.getEditText().getText().toString();

					CdkeyRequest request = new CdkeyRequest(cdkey);
					new NetworkRequest(getActivity(), CouponListFragment.this).send(ApiConstants.RequestType.I_EXCHANGE_COUPON, new RequestEnvelope<>(request), getController().getPageData());

					getController().showMessage("正在兑换，请耐心等候!");
				} else {
					Toast.makeText(ApplicationHolder.appContext, "请输入代金券兑换码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		adArea = (FrameLayout) rootView.findViewById(R.id.coupon_ad_area);
		adTitleView = (TextView) rootView.findViewById(R.id.coupon_ad_title);
		adContentView = (TextView) rootView.findViewById(R.id.coupon_ad_content);
		// selectMode is read here and again for exchangeLayout, so it must be set with
		// setSelectMode before the view is created. Setting it later only refreshes the rows. The
		// ad area is shown only when the city config has a non-blank AD_TITLE.
		if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getValue("COUPON_PAGE", "AD_TITLE"))
				&& !selectMode) {
			adArea.setVisibility(View.VISIBLE);
			adTitleView.setText(ConfigManager.getInstance().cityConfig.getValue("COUPON_PAGE", "AD_TITLE"));
			adContentView.setText(ConfigManager.getInstance().cityConfig.getValue("COUPON_PAGE", "AD_CONTENT"));
			adArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getController().putStringArgument("channel", "couponSelect");
					getController().openDestination(BaseFlow.Destination.COUPON_AD, false, null);
				}
			});
		} else {
			adArea.setVisibility(View.GONE);
		}
		
		if (getArguments() != null && getArguments().containsKey(ARG_SELECT_CHANNEL)) {
			mode = (CouponSelectMode) getArguments().getSerializable(ARG_SELECT_CHANNEL);
		} else {
			mode = CouponSelectMode.ONE_KEY;
		}
		if (getArguments() != null && getArguments().containsKey("orderId")) {
			orderId = getArguments().getString("orderId");
		}
		if (getArguments() != null && getArguments().containsKey("select_coupon_id")) {
			selectedCouponId = getArguments().getInt("select_coupon_id");
		}
		exchangeLayout = (FrameLayout) rootView.findViewById(R.id.exchange_layout);
		if (selectMode) {
			exchangeLayout.setVisibility(View.GONE);
		}
		// The inflated layout is passed through wrapRootView rather than returned directly.
		return wrapRootView(rootView);
	}

	@Override
	protected String getPageName() {
		return "CouponListFragment";
	}

	@Override
	protected String getSourceName() {
		return "voucher_list";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both branches scroll to the top and load page 1; only the delay argument differs, 1500
		// when shouldDelayRefresh is set and 200 otherwise.
		if (shouldDelayRefresh) {
			scrollToTopAndRefresh(listView, 1500);
		} else {
			scrollToTopAndRefresh(listView, 200);
		}
		Analytics.trackEvent("voucher_list", "open_page",null);
		PushManager.clearNotifications(PushManager.Type.COUPON, ApplicationHolder.appContext);
	}

	public void refreshList() {
		scrollToTopAndRefresh(listView, 200);
	}

	@Override
	public void onConfigResult(BaseResponse result) {
		super.onConfigResult(result);
		// A reply is applied only when its pageInfo.page equals pageNo, so a late reply for an
		// older page is dropped. For example, page 1 with 10 items switches to Mode.BOTH and sets
		// pageNo to 2; page 2 with 4 items ends paging and sets pageNo to 3. A later page with
		// exactly 10 items leaves the mode unchanged.
		if(result instanceof ItemListEntity) {//获取优惠券列表
			ItemListEntity itemListEntity = (ItemListEntity)result;
			// The empty state is set to EMPTY even if the page is then dropped, which replaces a
			// NO_NETWORK state left by an earlier error.
			adapter.setEmptyState(BaseListAdapter.EmptyState.EMPTY);
			listView.setEmptyView(adapter.getEmptyView());
			if (itemListEntity.pageInfo != null && itemListEntity.pageInfo.page == pageNo) {
				if (itemListEntity.pageInfo.page == 1) {
					adapter.clear();
				}
				if(itemListEntity.items.size() > 0) {
					if (pageNo == 1 && itemListEntity.items.size() == 10) {
						listView.setMode(Mode.BOTH);
					} else if (itemListEntity.items.size() < 10) {
						listView.onRefreshComplete();
						listView.setMode(Mode.PULL_FROM_START);
					}
					// The page counter advances only when items arrived, so an empty reply keeps
					// pageNo and the next bottom pull would ask for the same page again.
					pageNo++;
					adapter.addAll(itemListEntity.items);
				}else {
					listView.onRefreshComplete();
					listView.setMode(Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (result instanceof ActionOrder) {//兑换返回
			// Only code 0 and code 20205 show a dialog here. Any other code is handled only by the
			// superclass.
			if (result.code == 0) {
				ActionOrder action = (ActionOrder) result;
				// A counter action with non-blank data means the exchange produced an order to pay
				// for, and its id is kept in exchangeOrderId. Any other successful reply just
				// refreshes the list.
				if (action.action != null && action.action.type == Action.counter && !StringUtil.isBlank(action.action.data)) {
					exchangeOrderId = action.action.data;
					showOneButtonDialog("领取成功！马上去购票", "立刻前往", "我知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ModifyOrderRequest request = new ModifyOrderRequest();
							request.orderId = exchangeOrderId;
							// The reply to this request arrives as a RealTimeFlightResponse in the
							// branch below. startLoading is matched by stopLoading in onResponse2.
							new NetworkRequest(getActivity(), CouponListFragment.this).send(ApiConstants.RequestType.ORDER_GET_WAITING_PAY, new RequestEnvelope<>(request), getController().getPageData());

							startLoading();
						}
					});
				} else {
					final SpannableString spannableString = new SpannableString("兑换成功");
					spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), "您已成功兑换该优惠码!", "关闭");
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ListView) listView.getRefreshableView()).setSelection(0);
							// The page counter is reset before reloading so that page 1 is
							// accepted and replaces the current rows, which brings in the newly
							// redeemed coupon.
							pageNo = 1;
							scrollToTopAndRefresh(listView, 200);
							dialog.dismiss();
						}
					});
					dialog.setSpannableTitle(spannableString);
					dialog.show();
				}
				Analytics.trackEvent("voucher_list", "exchange_success",null);
			} else if (result.code == 20205) {
				// For code 20205 the server's message is shown as the dialog text.
				final SpannableString spannableString = new SpannableString("兑换失败");
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFB6075")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), result.message, "关闭");
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setSpannableTitle(spannableString);
				dialog.show();
				Analytics.trackEvent("voucher_list", "exchange_failed",null);
			}
		} else if (result instanceof RealTimeFlightResponse) {
			// Copies the order id, flight infos and passengers into controller arguments and then
			// opens REAL_TIME_PAY. The arguments must be set before openDestination runs.
			RealTimeFlightResponse response = (RealTimeFlightResponse) result;
			getController().putStringArgument("order_id", exchangeOrderId);
			getController().putSerializableArgument("realtime_flight_infos", (Serializable)response.flightInfos);
			getController().putSerializableArgument("passengers", (Serializable)response.passengers);
			getController().putStringArgument("channel", "voucher_list");
			getController().openDestination(BaseFlow.Destination.REAL_TIME_PAY, false, null);
		}
	}

	@Override
	public void onConfigError(ApiConstants.RequestType requestType, String errorInfo) {
		super.onConfigError(requestType, errorInfo);
		// Only I_COUPONS errors clear the list and show the no-network empty view. That view's
		// retry calls onRetry, which reloads from the top.
		if (requestType == ApiConstants.RequestType.I_COUPONS) {
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_FROM_START);
			adapter.clear();
			adapter.setEmptyState(BaseListAdapter.EmptyState.NO_NETWORK);
			listView.setEmptyView(adapter.getEmptyView());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches one row's views in the row's tag, so a recycled row skips findViewById.
	 */
	final class CouponViewHolder {
		public LinearLayout containerView;
		public TextView statusView;
		public TextView countView;
		public TextView unitView;
		public AutofitTextView amountView;
		public TextView titleView;
		public TextView tagView;
		public TextView descView;
	}

	/**
	 * Each row shows one Coupon, and its colors all come from coupon.color. That string must be
	 * valid for Color.parseColor, or getView throws.
	 */
	public final class CouponAdapter extends BaseListAdapter<Coupon> {
		public CouponAdapter(Context context, NoNetworkRefreshView.RefreshListener callback) {
			super(context, R.layout.empty_list_coupon, callback);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			// A null item renders the adapter's empty view instead of a coupon row.
			if (getItem(position) == null) {
				return getEmptyView();
			}

			final CouponViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_list, null);
				holder = new CouponViewHolder();
				holder.amountView = (AutofitTextView) view.findViewById(R.id.amount);
				holder.descView = (TextView) view.findViewById(R.id.desc);
				holder.tagView = (TextView) view.findViewById(R.id.tag);
				holder.containerView = (LinearLayout) view.findViewById(R.id.container);
				holder.statusView = (TextView) view.findViewById(R.id.status);
				holder.unitView = (TextView) view.findViewById(R.id.unit);
				holder.countView = (TextView) view.findViewById(R.id.count);
				holder.titleView = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (CouponViewHolder) view.getTag();
			}
			// A row is bound in this order: the status text, the colored background, the amount,
			// the selection state, the click handler, the tag and the description.
			Coupon coupon = getItem(position);

			final int titleTextColor;
			final int contentTextColor;
			// Only "got" coupons, compared without regard to case, show a count and use a 40dp
			// right margin on the amount. Every other status shows statusText with a 5dp margin.
			if ("got".equalsIgnoreCase(coupon.status)) {
				titleTextColor = getContext().getResources().getColor(R.color.mine_coupon_available_instruction_title);
				contentTextColor = getContext().getResources().getColor(R.color.mine_coupon_available_instruction_content);
				holder.statusView.setText("");
				holder.countView.setText(String.format("(%d张)", coupon.count));
				
				// The margin is changed directly on the existing LayoutParams object, and
				// requestLayout is not called.
				FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams) holder.amountView.getLayoutParams();  
				layoutParams.rightMargin = DisplayUtil.dipToPx(40);
			} else {
				titleTextColor = getContext().getResources().getColor(R.color.mine_coupon_used_instruction);
				contentTextColor = getContext().getResources().getColor(R.color.mine_coupon_used_instruction);
				holder.statusView.setText(coupon.statusText);
				holder.statusView.setTextColor(Color.parseColor(coupon.color));
				holder.countView.setText("");
				FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams) holder.amountView.getLayoutParams();  
				layoutParams.rightMargin = DisplayUtil.dipToPx(5);
			}
			holder.unitView.setTextColor(Color.parseColor(coupon.color));
			holder.amountView.setTextColor(Color.parseColor(coupon.color));
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.WHITE});
			gradientDrawable.setCornerRadius(DisplayUtil.dipToPx(4));
			GradientDrawable childDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(coupon.color), Color.parseColor(coupon.color)});

			// The radii are set as corner pairs in the order top-left, top-right, bottom-right,
			// bottom-left, so {r,r,0,0,0,0,r,r} rounds only the two left corners of the colored
			// strip.
			int radius = DisplayUtil.dipToPx(4);
			childDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
			childDrawable.setSize(DisplayUtil.dipToPx(10), DisplayUtil.dipToPx(110));
			// Layer 0 is a white rounded card. Layer 1 is drawn over it, so the strip sits on the
			// card's left edge.
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, childDrawable});
			// Only layer 1 is inset, and only on its right side, by DisplayUtil.screenWidth minus
			// 30dp.
			layerDrawable.setLayerInset(1, 0, 0, DisplayUtil.screenWidth - DisplayUtil.dipToPx(30), 0);

			// A new LayerDrawable is built on every bind, so a recycled row never keeps the
			// previous coupon's color.
			holder.containerView.setBackgroundDrawable(layerDrawable);

			holder.amountView.setText(String.valueOf(coupon.amount));
			
			// These values are copied into finals so the click handler captures this coupon, not
			// the holder, whose content changes when the row is recycled.
			final String status = coupon.status;
			final int couponId = coupon.id;
			final int amount = coupon.amount;

			// The selected state is applied on every bind, so after notifyDataSetChanged only the
			// row whose id equals selectedCouponId shows as selected.
			if (CouponListFragment.this.selectedCouponId == couponId) {
				holder.containerView.setSelected(true);
			} else {
				holder.containerView.setSelected(false);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps matter only in select mode and only for "got" coupons. Tapping the
					// selected coupon clears the id and amount to 0. Tapping another coupon
					// selects it and calls goBack, while deselecting does not go back.
					if (selectMode && "got".equalsIgnoreCase(status)) {
						if (CouponListFragment.this.selectedCouponId == couponId) {
							CouponListFragment.this.selectedCouponId = 0;
							
							selectedCouponAmount = 0;
						} else {
							CouponListFragment.this.selectedCouponId = couponId;
							
							selectedCouponAmount = amount;
							goBack();
						}
						notifyDataSetChanged();
					}
				}
			});

			holder.titleView.setTextColor(titleTextColor);
			// A blank tag hides the tag view. Otherwise the tag gets a transparent rounded
			// background with a 1-pixel border in the coupon color.
			if (StringUtil.isBlank(coupon.tag)) {
				holder.tagView.setVisibility(View.GONE);
			} else {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setText(coupon.tag);
				holder.tagView.setTextColor(Color.parseColor(coupon.color));
				GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
				drawable.setCornerRadius(DisplayUtil.dipToPx(2.5f));
				drawable.setStroke(1, Color.parseColor(coupon.color));
				holder.tagView.setBackground(drawable);
			}
			holder.descView.setTextColor(contentTextColor);
			// The description is parsed as HTML, so markup in coupon.description is rendered
			// rather than shown as text.
			holder.descView.setText(Html.fromHtml(coupon.description));
			return view;
		}
	}

	@Override
	public void onResponse2(JsonObject result, ApiConstants.RequestType requestType, Exception error) {
		super.onResponse2(result, requestType, error);
		// Runs for every response, including exchange and order requests, so the pull spinner and
		// the loading indicator are both stopped whatever the reply.
		listView.onRefreshComplete();
		stopLoading();
	}

	@Override
	public void onRetry() {
		refreshList();
	}

	/**
	 * After the view exists, this only rebinds the rows. The ad area and the exchange layout keep
	 * the visibility chosen in onCreateView.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
